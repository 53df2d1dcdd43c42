package dispatch;

import kotlinx.coroutines.MainCoroutineDispatcher;

/** The dispatcher of the main thread. */
public final class MainDispatcher {
  public final MainCoroutineDispatcher dispatcher;

  public MainDispatcher(MainCoroutineDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }
}
