/*
 * At fraction 0.25 with a linear interpolator, each coordinate should be start + (end − start) ×
 * 0.25, so from zero to (10, −4, 2) the result is (2.5, −1, 0.5). These floats are exact, so a
 * delta of 0 holds.
 */
package app.evaluator;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VectorEvaluatorTest {
  @Test
  public void animatesEachCoordinateBetweenTwoVectors() {
    Vector start = new Vector();
    Vector end = new Vector();
    end.x = 10f;
    end.y = -4f;
    end.z = 2f;
    ValueAnimator animator = ValueAnimator.ofObject(VectorEvaluator.INSTANCE, start, end);
    animator.setInterpolator(new LinearInterpolator());
    animator.setCurrentFraction(0.25f);
    Vector value = (Vector) animator.getAnimatedValue();
    assertEquals(2.5f, value.x, 0f);
    assertEquals(-1f, value.y, 0f);
    assertEquals(0.5f, value.z, 0f);
  }
}
