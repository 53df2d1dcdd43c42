/*
 * Index 1, for example, stores "MessageFr" and works on the action ending in "_FR". KEYS and LANGS
 * come from MessageLanguageCheckListener, so both listeners share the same preference keys and
 * alarms.
 */
package info;

import android.widget.CompoundButton;

import com.garvalix.labs.androidquran.ui.MessageService;

import infotab.MessageLanguageCheckListener;

import net.jalrodex.quran.ui.InfoTab;

/**
 * The settings checkbox at index 0 to 3 (ar, fr, en, es): stores its flag; checked, asks for the
 * notification permission and schedules that language's daily message; unchecked, cancels it.
 */
public final class MessageCheckedListener implements CompoundButton.OnCheckedChangeListener {
  public final InfoTab activity;
  public final int index;

  public MessageCheckedListener(InfoTab activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    // apply updates the in-memory preferences at once and writes to disk in the background.
    activity.prefsEditor.putBoolean(MessageLanguageCheckListener.KEYS[index], checked).apply();
    String action = MessageService.actionOf(MessageLanguageCheckListener.LANGS[index]);
    if (checked) {
      activity.requestNotificationPermission();
      activity.scheduleDailyAlarm(action);
    } else {
      MessageLanguageCheckListener.cancelDailyMessage(activity, action);
    }
  }
}
