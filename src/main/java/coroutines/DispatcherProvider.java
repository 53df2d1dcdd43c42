package coroutines;

import dispatch.MainDispatcher;

import kotlinx.coroutines.Dispatchers;

public final class DispatcherProvider {
  public static final MainDispatcher MAIN = new MainDispatcher(Dispatchers.getMain());

  private DispatcherProvider() {
  }
}
