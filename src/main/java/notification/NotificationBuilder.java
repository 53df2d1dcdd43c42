package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import style.MediaNotificationStyle;

/** Gathers a notification's parts and builds it with NotificationCompat.Builder. */
public final class NotificationBuilder {
  private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

  public final Notification notification = new Notification();
  public int color;
  public CharSequence contentTitle;
  public int visibility;
  public int priority;
  public PendingIntent contentIntent;

  private final NotificationCompat.Builder builder;

  public NotificationBuilder(Context context, String channelId) {
    builder = new NotificationCompat.Builder(context, channelId);
  }

  public static CharSequence limitCharSequenceLength(CharSequence text) {
    if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
      return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }
    return text;
  }

  public void setLargeIcon(Bitmap icon) {
    builder.setLargeIcon(icon);
  }

  public void setFlag(int flag, boolean value) {
    if (value) {
      notification.flags |= flag;
    } else {
      notification.flags &= ~flag;
    }
  }

  public void addAction(int icon, CharSequence title, PendingIntent intent) {
    builder.addAction(icon, title, intent);
  }

  public void setStyle(MediaNotificationStyle style) {
    style.setShowActionsInCompactView(style.compactViewActions).setMediaSession(style.sessionToken);
    builder.setStyle(style);
  }

  public Notification build() {
    return builder.setSmallIcon(notification.icon)
        .setColor(color)
        .setContentTitle(contentTitle)
        .setVisibility(visibility)
        .setPriority(priority)
        .setContentIntent(contentIntent)
        .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
        .build();
  }
}
