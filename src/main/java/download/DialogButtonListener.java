/*
 * Any button it is attached to, whatever which says, reaches DialogCancelListener.onCancel, so the
 * callback hears of a cancel either way.
 */
package download;

import android.content.DialogInterface;

import net.jalrodex.quran.service.util.DefaultDownloadReceiver;

/** The download dialog's Cancel button, which cancels as the dialog's cancel does. */
public final class DialogButtonListener extends DialogCancelListener implements DialogInterface.OnClickListener {
  public DialogButtonListener(DefaultDownloadReceiver receiver) {
    super(receiver);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    onCancel(dialog);
  }
}
