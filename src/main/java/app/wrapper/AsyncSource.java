/*
 * Callers get an untyped Object from getValue and must cast it.
 */
package app.wrapper;

/** A value that is read when asked for. */
public interface AsyncSource {
  Object getValue();
}
