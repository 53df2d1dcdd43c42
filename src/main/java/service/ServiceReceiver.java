/*
 * The intent is not examined, so what triggers a pause depends on the filter the receiver is
 * registered with; the pause goes through onStartCommand, as ACTION_PAUSE intents do.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvalix.labs.androidquran.ui.ServiceAudio;

/** Kind 1: audio becoming noisy pauses playback, as ACTION_PAUSE does. Kind 0 does nothing. */
public final class ServiceReceiver extends BroadcastReceiver {
  public final ServiceAudio service;
  public final int kind;

  public ServiceReceiver(ServiceAudio service, int kind) {
    this.service = service;
    this.kind = kind;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (kind == 1) {
      service.onStartCommand(new Intent(ServiceAudio.ACTION_PAUSE), 0, 0);
    }
  }
}
