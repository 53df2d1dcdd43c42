package style;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.app.NotificationCompat;

/** The media style of a notification: its compact-view actions and the session it controls. */
public final class MediaNotificationStyle extends NotificationCompat.MediaStyle {
  public int[] compactViewActions;
  public MediaSessionCompat.Token sessionToken;
}
