/*
 * Drives the InfoTab screen under Robolectric: its tabs follow the stored language flags and the
 * launching action, search filters one page and hands the query to MessageService, the language
 * check boxes store a flag and set or cancel an alarm, and MessageReceiver with MessageService
 * turns an alarm into a notification that reopens the screen. Flags are written to MyPrefs before
 * open, since the screen reads them while it is set up.
 */
package com.garvalix.labs.androidquran.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvalix.labs.androidquran.R;

import org.robolectric.RuntimeEnvironment;

import infotab.MessagesFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {
  /** Opens the screen as a launch with this action does. */
  public static <T extends FragmentActivity> T open(Class<T> screen, String action) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).setAction(action);
    T activity = Robolectric.buildActivity(screen, intent).setup().get();
    // setup has already taken the screen through create, start and resume; idling the main looper
    // runs what those steps posted, so pages exist when the caller inspects them.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static InfoTab open(String action) {
    return open(InfoTab.class, action);
  }

  /**
   * Scans the fragments the screen's manager holds and casts each to MessagesFragment, so a
   * fragment of any other kind fails with ClassCastException instead of being skipped.
   */
  public static MessagesFragment page(FragmentActivity activity, String lang) {
    for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
      if (lang.equals(((MessagesFragment) page).lang)) {
        return (MessagesFragment) page;
      }
    }
    throw new AssertionError("no page for " + lang);
  }

  /**
   * JobIntentService caches its work enqueuers in a static map; clearing it keeps an enqueuer tied
   * to an earlier test's JobScheduler from being reused, so the pending-job checks see this test's
   * scheduler.
   */
  @Before
  public void forgetTheLastTestsJobScheduler() {
    ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
  }

  @Test
  public void opensWithTheTabsItsSettingsCallFor() {
    // apply is enough here: the in-memory preferences show the new flag to the screen at once,
    // before the write reaches disk.
    RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        .edit().putBoolean("MessageEn", true).apply();
    InfoTab activity = open(null);
    assertEquals(3, activity.tabLayout.getTabCount());
    assertEquals("en", activity.tabLayout.getTabAt(2).getTag());
    assertEquals(3, activity.viewPager.getAdapter().getCount());
    assertEquals(3, page(activity, "tn").adapter.getCount());
  }

  @Test
  public void launchingActionSelectsItsTab() {
    // The bare MESSAGE_RECEIVED action selects ar, the second page, with no language flag stored.
    InfoTab activity = open("net.jalrodex.quran.MESSAGE_RECEIVED");
    assertEquals("ar", activity.currentTab);
    assertEquals(1, activity.viewPager.getCurrentItem());
  }

  @Test
  public void searchNarrowsTheSelectedTabAndEnqueuesTheQuery() {
    InfoTab activity = open("net.jalrodex.quran.MESSAGE_RECEIVED");
    Toolbar toolbar = activity.findViewById(R.id.info_toolbar);
    ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("العلم", true);
    // setQuery with submit true fires the query listener; idling lets anything it posted finish
    // before the page's adapter is counted.
    shadowOf(Looper.getMainLooper()).idle();
    MessagesFragment arPage = page(activity, "ar");
    assertEquals(1, arPage.adapter.getCount());
    assertEquals("طلب العلم فريضة على كل مسلم", arPage.adapter.getItem(0));
    // The query is also enqueued as JobIntentService work, which shows up as a pending
    // JobScheduler job under MessageService.JOB_ID naming MessageService.
    assertEquals(MessageService.class.getName(),
        activity.getSystemService(JobScheduler.class).getPendingJob(MessageService.JOB_ID).getService().getClassName());
  }

  @Test
  public void messageLanguageBoxesStoreScheduleAndCancel() {
    RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        .edit().putBoolean("MessageAr", true).apply();
    InfoTab activity = open(null);
    Toolbar toolbar = activity.findViewById(R.id.info_toolbar);
    // The settings item opens a dialog; getLatestDialog returns the one just shown, whose ar box
    // reflects the flag stored before opening.
    toolbar.getMenu().performIdentifierAction(R.id.showMessageSettings, 0);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(((CheckBox) dialog.findViewById(R.id.arCheckBox)).isChecked());
    CheckBox fr = dialog.findViewById(R.id.frCheckBox);
    // One click ticks fr: it stores MessageFr, asks for POST_NOTIFICATIONS and sets an alarm aimed
    // at MessageReceiver with the fr action.
    fr.performClick();
    assertTrue(activity.prefs.getBoolean("MessageFr", false));
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    AlarmManager alarms = activity.getSystemService(AlarmManager.class);
    // The alarm's operation is a PendingIntent; its shadow gives back the Intent it was built
    // from.
    Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    assertEquals("net.jalrodex.quran.MESSAGE_RECEIVED_FR", alarm.getAction());
    assertEquals(MessageReceiver.class.getName(), alarm.getComponent().getClassName());

    fr.performClick();
    assertFalse(activity.prefs.getBoolean("MessageFr", true));
    // The list is empty after cancelling fr, so opening with MessageAr stored set no alarm of its
    // own.
    assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
  }

  @Test
  public void dailyMessageIsPostedAndOpensItsTab() {
    Application app = RuntimeEnvironment.getApplication();
    // Fires the receiver as the en alarm would; it enqueues MessageService work rather than
    // posting anything itself.
    new MessageReceiver().onReceive(app, new Intent("net.jalrodex.quran.MESSAGE_RECEIVED_EN"));
    assertEquals(MessageService.class.getName(),
        app.getSystemService(JobScheduler.class).getPendingJob(MessageService.JOB_ID).getService().getClassName());

    MessageService service = Robolectric.setupService(MessageService.class);
    // onHandleWork is called directly instead of running the pending job; the query extra picks
    // the text, and the action is carried into the notification's tap.
    service.onHandleWork(new Intent("net.jalrodex.quran.MESSAGE_RECEIVED_EN").putExtra("query", "Patience"));
    Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    assertEquals("Patience is the key to relief.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // Tapping relaunches InfoTab with the same _EN action, which, like the launches above, selects
    // that language's tab.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("net.jalrodex.quran.MESSAGE_RECEIVED_EN", tap.getAction());
    assertEquals(InfoTab.class.getName(), tap.getComponent().getClassName());
  }
}
