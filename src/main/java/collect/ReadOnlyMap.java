package collect;

import com.google.common.collect.ImmutableMap;

/** A map that can't be changed. */
public final class ReadOnlyMap {
  public static final ReadOnlyMap EMPTY = new ReadOnlyMap(ImmutableMap.of());

  public final ImmutableMap<Object, Object> entries;

  public ReadOnlyMap(ImmutableMap<Object, Object> entries) {
    this.entries = entries;
  }
}
