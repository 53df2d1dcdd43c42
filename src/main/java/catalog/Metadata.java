/*
 * Copies the builder's three fields into an immutable media3 MediaMetadata; the test's root node
 * comes out browsable, not playable and of mixed type.
 */
package catalog;

import androidx.media3.common.MediaMetadata;

/** What a catalog item is: whether it can be browsed or played, and its media type. */
public final class Metadata {
  public final MediaMetadata metadata;

  public Metadata(MetadataBuilder builder) {
    metadata = new MediaMetadata.Builder()
        .setIsBrowsable(builder.browsable)
        .setIsPlayable(builder.playable)
        .setMediaType(builder.mediaType)
        .build();
  }
}
