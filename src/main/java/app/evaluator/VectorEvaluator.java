/*
 * Interpolates two vectors axis by axis for property animations, writing every result into one
 * vector owned by the evaluator.
 */
package app.evaluator;

import android.animation.TypeEvaluator;

import math.MathUtils;

public final class VectorEvaluator implements TypeEvaluator {

  public static final VectorEvaluator INSTANCE = new VectorEvaluator();

  // reused for every result, so callers must copy it if they keep it
  public final Vector result;

  public VectorEvaluator() {
    result = new Vector();
  }

  /**
   * All three axes are computed into locals before result is written, so start or end may be
   * result itself without skewing later axes.
   */
  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    Vector start = (Vector) startValue;
    Vector end = (Vector) endValue;

    float x = MathUtils.lerp(start.x, end.x, fraction);
    float y = MathUtils.lerp(start.y, end.y, fraction);
    float z = MathUtils.lerp(start.z, end.z, fraction);

    result.x = x;
    result.y = y;
    result.z = z;

    return result;
  }
}
