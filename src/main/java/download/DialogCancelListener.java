package download;

import android.content.DialogInterface;

import net.jalrodex.quran.service.util.DefaultDownloadReceiver;

/** Kind 0: the user cancelled the download dialog; the receiver's callback is told. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
  public final int kind;
  public final DefaultDownloadReceiver receiver;

  public DialogCancelListener(int kind, DefaultDownloadReceiver receiver) {
    this.kind = kind;
    this.receiver = receiver;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (receiver.callback != null) {
      receiver.callback.onDownloadCancelled();
    }
  }
}
