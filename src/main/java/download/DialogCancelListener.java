/*
 * Tells only the receiver's DownloadListener, and with no callback set the cancel is dropped; the
 * platform has already closed the dialog when onCancel runs.
 */
package download;

import android.content.DialogInterface;

import net.jalrodex.quran.service.util.DefaultDownloadReceiver;

/** The user cancelled the download dialog; the receiver's callback is told. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
  public final DefaultDownloadReceiver receiver;

  public DialogCancelListener(DefaultDownloadReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (receiver.callback != null) {
      receiver.callback.onDownloadCancelled();
    }
  }
}
