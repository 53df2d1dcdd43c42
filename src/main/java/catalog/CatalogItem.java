/*
 * Wraps the five catalog parts into one built MediaItem; each part contributes its media3 object,
 * and the local configuration contributes only its URI.
 */
package catalog;

import androidx.media3.common.MediaItem;

/** A node of the media catalog, as the media3 MediaItem that a session hands to controllers. */
public final class CatalogItem {
  public final MediaItem mediaItem;

  /** A null localConfiguration makes a node with nothing to play itself. */
  public CatalogItem(String id, Clipping clipping, MediaItem.LocalConfiguration localConfiguration, Config config,
      Metadata metadata, RequestInfo requestInfo) {
    // Only the URI is taken from localConfiguration; with a null URI, media3 builds the item with
    // no local configuration.
    mediaItem = new MediaItem.Builder()
        .setMediaId(id)
        .setClippingConfiguration(clipping.configuration)
        .setUri(localConfiguration != null ? localConfiguration.uri : null)
        .setLiveConfiguration(config.configuration)
        .setMediaMetadata(metadata.metadata)
        .setRequestMetadata(requestInfo.metadata)
        .build();
  }
}
