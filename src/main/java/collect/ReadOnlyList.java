package collect;

import com.google.common.collect.ImmutableList;

/** A list that can't be changed. */
public final class ReadOnlyList {
  public final ImmutableList<Object> items;

  public ReadOnlyList(ImmutableList<Object> items) {
    this.items = items;
  }
}
