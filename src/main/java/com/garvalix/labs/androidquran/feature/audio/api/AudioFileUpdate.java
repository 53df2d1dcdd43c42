/*
 * An immutable pair of a changed file's name and md5 sum, set only in the constructor; the
 * JsonClass annotation asks Moshi to generate its JSON adapter at compile time.
 */
package com.garvalix.labs.androidquran.feature.audio.api;

import com.squareup.moshi.JsonClass;

/** An audio file changed on the server, with the md5 sum of its new bytes. */
@JsonClass(generateAdapter = true)
public final class AudioFileUpdate {
  private final String filename;
  private final String md5sum;

  public AudioFileUpdate(String filename, String md5sum) {
    this.filename = filename;
    this.md5sum = md5sum;
  }

  public String getFilename() {
    return filename;
  }

  public String getMd5sum() {
    return md5sum;
  }
}
