/*
 * Converts between a JSON object with "filename" and "md5" keys and an AudioFileUpdate, using one
 * Moshi String adapter for both values. Reading accepts the keys in any order, skips unknown ones
 * and fails on a null or missing value, while writing always emits both keys in a fixed order.
 */
package com.garvalix.labs.androidquran.feature.audio.api;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Set;

public final class AudioFileUpdateJsonAdapter extends JsonAdapter<AudioFileUpdate> {
  /**
   * Index order matters: selectName returns 0 for "filename" and 1 for "md5", matching the switch
   * cases in fromJson.
   */
  private final JsonReader.Options options = JsonReader.Options.of("filename", "md5");

  private final JsonAdapter<String> stringAdapter;

  public AudioFileUpdateJsonAdapter(Moshi moshi) {
    Set<Annotation> emptySet = Collections.emptySet();
    this.stringAdapter = moshi.adapter(String.class, emptySet, "filename");
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(37);
    sb.append("GeneratedJsonAdapter(");
    sb.append("AudioFileUpdate");
    sb.append(')');
    return sb.toString();
  }

  @Override
  public AudioFileUpdate fromJson(JsonReader reader) throws IOException {
    String filename = null;
    String md5sum = null;
    reader.beginObject();
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last one wins; -1 means a name not in
      // options, and its value is skipped whole.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          continue;
        case 0:
          filename = this.stringAdapter.fromJson(reader);
          if (filename == null) {
            throw Util.unexpectedNull("filename", "filename", reader);
          }
          break;
        case 1:
          md5sum = this.stringAdapter.fromJson(reader);
          if (md5sum == null) {
            throw Util.unexpectedNull("md5sum", "md5", reader);
          }
          break;
        default:
          break;
      }
    }
    reader.endObject();
    // Both checks run only after the object closes; for {"filename":"a.mp3"} the first passes and
    // the second throws, naming property md5sum and JSON key md5.
    if (filename == null) {
      throw Util.missingProperty("filename", "filename", reader);
    }
    if (md5sum == null) {
      throw Util.missingProperty("md5sum", "md5", reader);
    }

    return new AudioFileUpdate(filename, md5sum);
  }

  @Override
  public void toJson(JsonWriter writer, AudioFileUpdate value_) throws IOException {
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    writer.beginObject();
    writer.name("filename");
    this.stringAdapter.toJson(writer, value_.getFilename());
    writer.name("md5");
    this.stringAdapter.toJson(writer, value_.getMd5sum());
    writer.endObject();
  }
}
