package di;

import kotlin.jvm.functions.Function0;

/** Builds a value on demand; as a Kotlin function it can back a lazy value. */
public interface Factory extends Function0<Object> {
  Object create();

  @Override
  default Object invoke() {
    return create();
  }
}
