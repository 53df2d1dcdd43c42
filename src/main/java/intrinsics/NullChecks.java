package intrinsics;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's checks that a value is not null. */
public final class NullChecks {
  private NullChecks() {
  }

  public static void checkNotNull(Object value) {
    Intrinsics.checkNotNull(value);
  }

  public static void checkNotNullValue(Object value, String expression) {
    Intrinsics.checkNotNullExpressionValue(value, expression);
  }
}
