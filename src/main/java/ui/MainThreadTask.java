/*
 * Choreographer.getInstance is per thread and needs a Looper, so when this runs on the main
 * dispatcher, as with Blocking.run, it returns the main thread's choreographer even if a worker
 * thread asked.
 */
package ui;

import android.view.Choreographer;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** Gets the choreographer of the thread it runs on, which is to be the main thread. */
public final class MainThreadTask implements Function2<CoroutineScope, Continuation<? super Object>, Object> {
  @Override
  public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
    return Choreographer.getInstance();
  }
}
