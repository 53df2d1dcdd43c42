package json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import config.FactoryConfig;

/** Makes the Moshi adapters that read and write the app's JSON. */
public final class JsonFactory {
  public final FactoryConfig config;
  private final Moshi moshi = new Moshi.Builder().build();

  public JsonFactory(FactoryConfig config) {
    this.config = config;
  }

  public <T> JsonAdapter<T> adapter(Class<T> type) {
    return moshi.adapter(type);
  }
}
