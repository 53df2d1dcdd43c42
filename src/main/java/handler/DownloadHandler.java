/*
 * Bound to the main looper whatever thread builds it, so dialog and callback calls run on the UI
 * thread; each Message must carry the broadcast Intent as obj.
 */
package handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.jalrodex.quran.service.util.DefaultDownloadReceiver;

/**
 * Handles on the main thread each download broadcast that the receiver takes, by its "state":
 * progress shows and updates the dialog, success or failure dismisses it; the callback is told.
 */
public final class DownloadHandler extends Handler {
  public static final String STATE_PROGRESS = "progress";
  public static final String STATE_SUCCESS = "success";
  public static final String STATE_FAILURE = "failure";

  public final DefaultDownloadReceiver receiver;

  public DownloadHandler(DefaultDownloadReceiver receiver) {
    super(Looper.getMainLooper());
    this.receiver = receiver;
  }

  @Override
  public void handleMessage(Message message) {
    // With no callback the whole message is dropped, including any dismissal of the dialog.
    if (receiver.callback == null) {
      return;
    }
    Intent intent = (Intent) message.obj;
    // States other than the three constants are ignored.
    String state = intent.getStringExtra("state");
    if (STATE_PROGRESS.equals(state)) {
      int progress = intent.getIntExtra("progress", 0);
      // Runs before show and setProgress, which both use receiver.progressDialog.
      receiver.ensureDialog();
      // A ProgressDialog takes its progress only once it is shown.
      receiver.progressDialog.show();
      receiver.progressDialog.setProgress(progress);
      receiver.callback.onDownloadProgress(progress);
    } else if (STATE_SUCCESS.equals(state) || STATE_FAILURE.equals(state)) {
      // Both end states dismiss the dialog before the callback learns the outcome.
      receiver.progressDialog.dismiss();
      if (STATE_SUCCESS.equals(state)) {
        receiver.callback.onDownloadSuccess();
      } else {
        receiver.callback.onDownloadFailure();
      }
    }
  }
}
