package fallback;

/** The value that provider 6 builds. */
public final class FallbackValue {
}
