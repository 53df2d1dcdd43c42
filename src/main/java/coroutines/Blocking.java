/*
 * Adding Dispatchers.Main to the context replaces any dispatcher it had, so the task runs on the
 * main thread while runBlocking holds the calling thread until the result is ready.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/** Runs a task on the main thread and blocks the calling thread until it is done. */
public final class Blocking {
  private Blocking() {
  }

  public static Object run(CoroutineContext context,
      Function2<? super CoroutineScope, ? super Continuation<? super Object>, ?> task) {
    try {
      return BuildersKt.runBlocking(context.plus(Dispatchers.getMain()), task);
    } catch (InterruptedException e) {
      // The interrupt flag is set again before the exception is rethrown unchecked.
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    }
  }
}
