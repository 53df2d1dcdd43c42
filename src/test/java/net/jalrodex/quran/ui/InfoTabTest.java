/*
 * Tests the InfoTab of this package with the open and page helpers of the InfoTabTest above; this
 * screen keeps its selected language in currentLang and its tab count in tabCount, and uses other
 * toolbar, menu and check box ids. The tests cover opening on the launching action's tab, search
 * within one page, and a language box storing its flag and setting or cancelling its alarm.
 */
package net.jalrodex.quran.ui;

import static com.garvalix.labs.androidquran.ui.InfoTabTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;

import com.garvalix.labs.androidquran.ui.MessageService;

import java.util.Map;

import net.jalrodex.quran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {
  private static InfoTab open(String action) {
    return com.garvalix.labs.androidquran.ui.InfoTabTest.open(InfoTab.class, action);
  }

  @Test
  public void opensWithItsSettingsTabsOnTheLaunchingActionsTab() {
    // With MessageEs stored there are three tabs, and the _ES action selects es as the third page.
    RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        .edit().putBoolean("MessageEs", true).apply();
    InfoTab activity = open("net.jalrodex.quran.MESSAGE_RECEIVED_ES");
    assertEquals(3, activity.tabCount);
    assertEquals("es", activity.currentLang);
    assertEquals(2, activity.viewPager.getCurrentItem());
    // Selecting a tab moves currentLang along with it.
    activity.tabLayout.selectTab(activity.tabTn);
    assertEquals("tn", activity.currentLang);
  }

  @Test
  public void searchNarrowsTheSelectedTabAndEnqueuesTheQuery() {
    ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    InfoTab activity = open("net.jalrodex.quran.MESSAGE_RECEIVED_TN");
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    ((SearchView) toolbar.getMenu().findItem(R.id.searchInfo).getActionView()).setQuery("علما", true);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, page(activity, "tn").adapter.getCount());
    // The search narrows only the selected tn page; ar keeps all three entries.
    assertEquals(3, page(activity, "ar").adapter.getCount());
    assertEquals(MessageService.class.getName(),
        activity.getSystemService(JobScheduler.class).getPendingJob(MessageService.JOB_ID).getService().getClassName());
  }

  @Test
  public void settingsBoxesStoreScheduleAndCancel() {
    // No flag is stored in this test, so es starts unticked and the first click ticks it.
    InfoTab activity = open(null);
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    toolbar.getMenu().performIdentifierAction(R.id.message_set, 0);
    CheckBox es = ShadowDialog.getLatestDialog().findViewById(R.id.EsMessage);
    es.performClick();
    assertTrue(activity.prefs.getBoolean("MessageEs", false));
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    AlarmManager alarms = activity.getSystemService(AlarmManager.class);
    assertEquals("net.jalrodex.quran.MESSAGE_RECEIVED_ES",
        shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());

    // A second click clears the flag and cancels the alarm, leaving none scheduled.
    es.performClick();
    assertFalse(activity.prefs.getBoolean("MessageEs", true));
    assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
  }
}
