/*
 * Always media3's UNSET live configuration, which leaves the media's own live settings in effect.
 */
package catalog;

import androidx.media3.common.MediaItem;

/** A catalog item's live playback settings. */
public final class Config {
  public final MediaItem.LiveConfiguration configuration;

  public Config(ConfigBuilder builder) {
    configuration = MediaItem.LiveConfiguration.UNSET;
  }
}
