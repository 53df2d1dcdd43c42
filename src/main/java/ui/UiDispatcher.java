/*
 * dispatch only posts to the handler, so a block runs after the main thread's current work, in
 * posting order. FrameClock carries the choreographer in the coroutine context under KEY, and
 * context.get finds it only by that key object's identity.
 */
package ui;

import android.os.Handler;
import android.view.Choreographer;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

/** Runs coroutines on the main thread through its handler; frameClock paces them by frames. */
public final class UiDispatcher extends CoroutineDispatcher {
  public final Handler handler;
  public final FrameClock frameClock;

  public UiDispatcher(Choreographer choreographer, Handler handler) {
    this.handler = handler;
    this.frameClock = new FrameClock(choreographer);
  }

  @Override
  public void dispatch(CoroutineContext context, Runnable block) {
    handler.post(block);
  }

  /** The main thread's choreographer, as an element of a coroutine context. */
  public static final class FrameClock extends AbstractCoroutineContextElement {
    public static final CoroutineContext.Key<FrameClock> KEY = new CoroutineContext.Key<FrameClock>() {
    };

    public final Choreographer choreographer;

    public FrameClock(Choreographer choreographer) {
      super(KEY);
      this.choreographer = choreographer;
    }
  }
}
