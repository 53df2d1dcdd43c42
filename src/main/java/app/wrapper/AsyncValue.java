/*
 * Wraps an asynchronous getter so that any synchronous read fails with instructions for
 * configuring SQLDelight to generate async code, while equality, hashing and text form all follow
 * the wrapped delegate.
 */
package app.wrapper;

import async.AsyncGetter;

public final class AsyncValue implements AsyncSource {
  public final AsyncGetter delegate;

  public AsyncValue(AsyncGetter delegate) {
    this.delegate = delegate;
  }

  /**
   * Never returns a value and never consults the delegate.
   */
  @Override public Object getValue() {
    throw new IllegalStateException(
        "The driver used with SQLDelight is asynchronous, so SQLDelight should be configured for\n"
            + "asynchronous usage:\n"
            + "\n"
            + "sqldelight {\n"
            + "  databases {\n"
            + "    MyDatabase {\n"
            + "      generateAsync = true\n"
            + "    }\n"
            + "  }\n"
            + "}");
  }

  @Override public boolean equals(Object o) {
    return o instanceof AsyncValue && delegate.equals(((AsyncValue) o).delegate);
  }

  @Override public int hashCode() {
    return delegate.hashCode();
  }

  @Override public String toString() {
    return "AsyncValue(getter=" + delegate + ")";
  }
}
