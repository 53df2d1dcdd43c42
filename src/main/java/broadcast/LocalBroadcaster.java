package broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Sends an intent to this process's receivers through LocalBroadcastManager. */
public final class LocalBroadcaster {
  private final LocalBroadcastManager manager;

  private LocalBroadcaster(LocalBroadcastManager manager) {
    this.manager = manager;
  }

  public static LocalBroadcaster getInstance(Context context) {
    return new LocalBroadcaster(LocalBroadcastManager.getInstance(context));
  }

  public void send(Intent intent) {
    manager.sendBroadcast(intent);
  }
}
