package config;

/** The kind of JSON factory to make. */
public final class FactoryConfig {
  public final int kind;

  public FactoryConfig(int kind) {
    this.kind = kind;
  }
}
