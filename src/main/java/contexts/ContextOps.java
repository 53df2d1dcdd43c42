package contexts;

import kotlin.coroutines.CoroutineContext;

public final class ContextOps {
  private ContextOps() {
  }

  /** One context with the elements of both; those of the second win where their keys meet. */
  public static CoroutineContext plus(CoroutineContext first, CoroutineContext second) {
    return first.plus(second);
  }
}
