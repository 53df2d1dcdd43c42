/*
 * Returns Object; QuranApplication narrows the return type to ApplicationComponent.
 */
package component;

/** An application that provides the app's component. */
public interface ComponentProvider {
  Object getApplicationComponent();
}
