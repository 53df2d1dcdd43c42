/*
 * Wraps media3 request metadata; EMPTY shares media3's own empty instance, so items without a
 * request carry no extra object.
 */
package catalog;

import androidx.media3.common.MediaItem;

/** How a catalog item was requested; EMPTY for none. */
public final class RequestInfo {
  public static final RequestInfo EMPTY = new RequestInfo(MediaItem.RequestMetadata.EMPTY);

  public final MediaItem.RequestMetadata metadata;

  public RequestInfo(MediaItem.RequestMetadata metadata) {
    this.metadata = metadata;
  }
}
