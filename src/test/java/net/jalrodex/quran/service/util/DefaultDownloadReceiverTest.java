/*
 * Tests DefaultDownloadReceiver registered on a plain activity for download type 2. Each test
 * broadcasts intents carrying a download type, a state and a progress value, then reads the
 * receiver's progress dialog and the events the listener logged in heard, in order.
 */
package net.jalrodex.quran.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultDownloadReceiverTest {
  /**
   * Only intents with this action reach the receiver, as it is registered before each test.
   */
  private static final String ACTION = "net.jalrodex.quran.download.ProgressUpdate";
  private final List<String> heard = new ArrayList<>();
  private Activity screen;
  private DefaultDownloadReceiver receiver;

  private final DownloadListener listener = new DownloadListener() {
    @Override
    public void onDownloadProgress(int progress) {
      heard.add("progress " + progress);
    }

    @Override
    public void onDownloadSuccess() {
      heard.add("success");
    }

    @Override
    public void onDownloadFailure() {
      heard.add("failure");
    }

    @Override
    public void onDownloadCancelled() {
      heard.add("cancelled");
    }
  };

  /** As a screen uses it: registered for its download type, with a callback. */
  @Before
  public void register() {
    screen = Robolectric.setupActivity(Activity.class);
    // 2 is the download type this receiver answers; broadcasts with type 3 are dropped below.
    receiver = new DefaultDownloadReceiver(screen, 2);
    receiver.cancelable = true;
    screen.registerReceiver(receiver, new IntentFilter(ACTION), Activity.RECEIVER_NOT_EXPORTED);
    receiver.setCallback(listener);
  }

  private void send(int type, String state, int progress) {
    // setPackage keeps the broadcast inside this app, matching the not-exported registration;
    // idling delivers it before the caller checks.
    screen.sendBroadcast(new Intent(ACTION).setPackage(screen.getPackageName())
        .putExtra("downloadType", type).putExtra("state", state).putExtra("progress", progress));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void progressShowsTheDialogAndTheEndDismissesIt() {
    send(2, "progress", 40);
    assertTrue(receiver.progressDialog.isShowing());
    assertEquals(40, receiver.progressDialog.getProgress());
    send(2, "success", 100);
    assertFalse(receiver.progressDialog.isShowing());
    // A finished download does not stop the receiver: a later progress and a failure still reach
    // the listener.
    send(2, "progress", 10);
    send(2, "failure", 0);
    assertEquals(List.of("progress 40", "success", "progress 10", "failure"), heard);
  }

  @Test
  public void otherTypesAndStatelessBroadcastsAreIgnored() {
    send(3, "progress", 40);
    // A broadcast without a state is ignored even when its type matches.
    send(2, null, 40);
    assertFalse(receiver.received);
    assertTrue(heard.isEmpty());
  }

  @Test
  public void cancellingTellsTheCallbackAndNoCallbackDropsTheDialog() {
    send(2, "progress", 40);
    // The negative button and a direct cancel each report cancelled, so the listener hears it
    // twice.
    receiver.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    receiver.progressDialog.cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("progress 40", "cancelled", "cancelled"), heard);

    // Clearing the callback also sets progressDialog to null.
    receiver.setCallback(null);
    assertNull(receiver.progressDialog);
  }
}
