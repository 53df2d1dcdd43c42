package async;

/** What reads a value asynchronously. */
public interface AsyncGetter {
}
