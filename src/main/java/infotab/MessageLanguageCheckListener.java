/*
 * Keeps each language's preference flag and daily alarm in step with its checkbox. KEYS and LANGS
 * are parallel, so one index picks both the preference key and the language whose action names the
 * alarm. cancelDailyMessage is static, so code that has no listener can cancel too.
 */
package infotab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.garvalix.labs.androidquran.ui.InfoTab;
import com.garvalix.labs.androidquran.ui.MessageReceiver;
import com.garvalix.labs.androidquran.ui.MessageService;

/**
 * The message-language checkbox at index 0 to 3 (ar, fr, en, es): stores its flag; checked, asks
 * for the notification permission and schedules that language's daily message; unchecked, cancels
 * it.
 */
public final class MessageLanguageCheckListener implements CompoundButton.OnCheckedChangeListener {
  public static final String[] KEYS = {"MessageAr", "MessageFr", "MessageEn", "MessageEs"};
  public static final String[] LANGS = {"ar", "fr", "en", "es"};

  public final InfoTab activity;
  public final int index;

  public MessageLanguageCheckListener(InfoTab activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    activity.prefsEditor.putBoolean(KEYS[index], checked).apply();
    String action = MessageService.actionOf(LANGS[index]);
    if (checked) {
      activity.requestNotificationPermission();
      activity.scheduleDailyMessage(action);
    } else {
      cancelDailyMessage(activity, action);
    }
  }

  /** Cancels the alarm that scheduleDailyMessage set for this action. */
  public static void cancelDailyMessage(Context context, String action) {
    Intent intent = new Intent(context, MessageReceiver.class).setAction(action);
    // FLAG_NO_CREATE only looks up an existing PendingIntent with request code 6 and an intent
    // with the same component and action, and returns null when there is none; extras play no part
    // in the match.
    PendingIntent alarm = PendingIntent.getBroadcast(context, 6, intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
    if (alarm != null) {
      context.getSystemService(AlarmManager.class).cancel(alarm);
      // Cancelling the PendingIntent as well makes later FLAG_NO_CREATE lookups return null.
      alarm.cancel();
    }
  }
}
