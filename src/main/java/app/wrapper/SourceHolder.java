/*
 * Holds one Source reference, set once at construction and never changed.
 */
package app.wrapper;

import input.Source;

public final class SourceHolder {
  public final Source source;

  public SourceHolder(Source source) {
    this.source = source;
  }
}
