/*
 * Checks AsyncValue around one shared anonymous AsyncGetter: getValue fails with a hint naming
 * generateAsync = true, and two wrappers are equal and hash alike exactly when they hold the same
 * getter instance.
 */
package app.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import async.AsyncGetter;

import org.junit.Test;

public class AsyncValueTest {
  private final AsyncGetter getter = new AsyncGetter() {
  };

  @Test
  public void getValueTellsHowToConfigureAsynchronousUse() {
    IllegalStateException e = assertThrows(IllegalStateException.class, () -> new AsyncValue(getter).getValue());
    assertTrue(e.getMessage().contains("generateAsync = true"));
  }

  @Test
  public void equalExactlyWhenTheGettersAre() {
    assertEquals(new AsyncValue(getter), new AsyncValue(getter));
    assertEquals(new AsyncValue(getter).hashCode(), new AsyncValue(getter).hashCode());
    // A second anonymous getter is another instance, so its wrapper differs even though both
    // getters are empty.
    assertNotEquals(new AsyncValue(getter), new AsyncValue(new AsyncGetter() {
    }));
  }
}
