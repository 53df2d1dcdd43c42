package defaults;

/** The value that providers 0 and 1 build. */
public final class DefaultValue {
}
