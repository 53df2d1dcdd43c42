/*
 * Builds and configures the low-importance playback channel, whose id, name and description are
 * all ServiceAudio.NOTIFICATION_CHANNEL. All three methods must run before the channel is
 * registered, because the platform keeps the user's settings for a registered channel and ignores
 * most later changes the app makes.
 */
package channels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.garvalix.labs.androidquran.ui.ServiceAudio;

/** The notification channel of the message audio player. */
public final class ChannelHelper {
  private ChannelHelper() {
  }

  public static NotificationChannel createChannel() {
    return new NotificationChannel(ServiceAudio.NOTIFICATION_CHANNEL, ServiceAudio.NOTIFICATION_CHANNEL,
        NotificationManager.IMPORTANCE_LOW);
  }

  public static void configureChannel(NotificationChannel channel) {
    channel.setDescription(ServiceAudio.NOTIFICATION_CHANNEL);
    channel.setShowBadge(false);
  }

  /** Playback controls show on the lock screen, and the channel makes no sound. */
  public static void configureChannelExtras(NotificationChannel channel) {
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    channel.setSound(null, null);
  }
}
