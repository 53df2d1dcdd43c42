/*
 * A client's onServiceConnected casts the IBinder to this class to reach the service, which works
 * only in the same process.
 */
package service;

import android.os.Binder;

import com.garvalix.labs.androidquran.ui.ServiceAudio;

/** What ServiceAudio's onBind returns: it hands the service to a client in this process. */
public final class LocalBinder extends Binder {
  public final ServiceAudio service;

  public LocalBinder(ServiceAudio service) {
    this.service = service;
  }
}
