/*
 * Always UNSET whatever the builder holds, which media3 treats as playing the media from start to
 * end.
 */
package catalog;

import androidx.media3.common.MediaItem;

/** The part of the media that a catalog item plays. */
public final class Clipping {
  public final MediaItem.ClippingConfiguration configuration;

  public Clipping(ClippingBuilder builder) {
    configuration = MediaItem.ClippingConfiguration.UNSET;
  }
}
