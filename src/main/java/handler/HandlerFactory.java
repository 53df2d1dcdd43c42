package handler;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

public final class HandlerFactory {
  private HandlerFactory() {
  }

  /** A handler whose messages are not held back by the looper's sync barriers. */
  public static Handler createAsync(Looper looper) {
    return HandlerCompat.createAsync(looper);
  }
}
