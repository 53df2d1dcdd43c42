/*
 * Listens for download broadcasts of one download type and hands each matching intent to a
 * DownloadHandler built around this receiver. It also keeps a progress dialog whose lifetime
 * follows the registered listener: setting a listener creates the dialog, and clearing it
 * dismisses and drops the dialog.
 */
package net.jalrodex.quran.service.util;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import download.DialogButtonListener;
import download.DialogCancelListener;
import download.DownloadListener;

import handler.DownloadHandler;

import net.jalrodex.quran.R;

public class DefaultDownloadReceiver extends BroadcastReceiver {
  public static final int NONE = 0;
  public final int downloadType;
  public final Context context;

  public ProgressDialog progressDialog;
  public DownloadListener callback;
  /**
   * Read only when the dialog is first built, so it must be set before setCallback or ensureDialog
   * to take effect.
   */
  public boolean cancelable = false;
  public boolean received = false;

  public final DownloadHandler handler;
  public DefaultDownloadReceiver(Context context, int downloadType) {
    this.context = context;
    this.downloadType = downloadType;

    this.handler = new DownloadHandler(this);
  }

  public final void ensureDialog() {
    // Builds the dialog once and does not show it; later calls keep the existing instance and its
    // settings.
    if (this.progressDialog == null) {
      ProgressDialog dialog;
      this.progressDialog = new ProgressDialog(this.context);
      dialog = this.progressDialog;
      dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      dialog.setCancelable(this.cancelable);
      dialog.setCanceledOnTouchOutside(false);
      if (this.cancelable) {
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.cancel), new DialogButtonListener(this));
      }
      dialog.setTitle(R.string.downloading);
      dialog.setMessage(this.context.getString(R.string.downloading_message));
    }
  }

  public final void setCallback(DownloadListener callback) {
    this.callback = callback;
    if (callback == null && this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    } else if (callback != null) {
      this.ensureDialog();
    }
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    // An intent without a downloadType extra reads as 0, so it matches only a receiver created
    // with type 0; an intent with no state string is ignored.
    int downloadTypeIntent = intent.getIntExtra("downloadType", 0);
    String state = intent.getStringExtra("state");
    if (this.downloadType == downloadTypeIntent && state != null) {
      this.received = true;
      Message message = this.handler.obtainMessage();
      message.obj = intent;
      // Pending messages are cleared and the new one goes to the front, so only the latest
      // matching intent is handled; two broadcasts arriving before the handler runs leave just the
      // second.
      this.handler.removeCallbacksAndMessages(null);
      this.handler.sendMessageAtFrontOfQueue(message);
    }
  }
}
