/*
 * Three mutable float coordinates, each zero until a caller sets it.
 */
package app.evaluator;

/** A point or direction in three dimensions. */
public final class Vector {
  public float x;
  public float y;
  public float z;
}
