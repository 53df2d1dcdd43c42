package collect;

import com.google.common.collect.ImmutableList;

public final class ReadOnlyLists {
  public static final ReadOnlyList EMPTY = new ReadOnlyList(ImmutableList.of());

  private ReadOnlyLists() {
  }
}
