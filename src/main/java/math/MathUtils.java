/*
 * A t outside 0 to 1 extrapolates; lerp(0, 10, 0.25) gives 2.5.
 */
package math;

public final class MathUtils {
  private MathUtils() {
  }

  /** The value at fraction t of the way from a to b. */
  public static float lerp(float a, float b, float t) {
    return a + (b - a) * t;
  }
}
