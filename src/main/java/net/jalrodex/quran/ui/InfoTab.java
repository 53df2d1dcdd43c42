/*
 * Shows an information screen whose pager tabs are two fixed tabs tagged tn and ar, plus one per
 * language that is either the stored language or has messages enabled in the MyPrefs preferences.
 * Each tab's tag is a language code, and currentLang tracks the selected tab's tag; the launching
 * intent's action can preselect a tab. The options menu offers search and a dialog of per-language
 * message checkboxes. broadcastMessage sends a query under the action for currentLang, locally and
 * optionally to MessageService. scheduleDailyAlarm registers a daily repeating broadcast to
 * MessageReceiver.
 */
package net.jalrodex.quran.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.garvalix.labs.androidquran.ui.MessageReceiver;
import com.garvalix.labs.androidquran.ui.MessageService;

import info.InfoPagerAdapter;
import info.MessageCheckedListener;

import java.util.Calendar;

import net.jalrodex.quran.R;

import search.QueryTextListener;

public class InfoTab extends AppCompatActivity {
  public static final int NONE = 0;
  /**
   * Boxed flags: each langX says whether the language equals that code, and each messageX mirrors
   * its MessageX preference; onCreate derives langX from the stored lang, while the settings menu
   * derives it from the lang_app string.
   */
  public Boolean langFr, langEn, langEs, messageAr, messageFr, messageEn, messageEs;
  public String lang, currentLang, appLang;
  // Declare TabLayout & ViewPager
  public TabLayout tabLayout;
  public ViewPager viewPager;
  public final String prefsName = "MyPrefs";
  public SharedPreferences prefs;
  public SharedPreferences.Editor prefsEditor;
  /**
   * -1 means the launching intent carried no surah or ayah extra; both values are only logged
   * here.
   */
  public int surahNumber = -1;
  public int ayahNumber = -1;

  public PendingIntent alarmIntent;
  public CheckBox arCheck, frCheck, enCheck, esCheck;
  // Tabs
  public TabLayout.Tab tabAr, tabTn, tabFr, tabEn, tabEs;
  /**
   * Tab count after the optional language tabs are added, from 2 to 5.
   */
  public int tabCount = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_tab);
    // Set toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Get ActionBar and set back button on ActionBar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
    appLang = getString(R.string.lang_app);
    currentLang = appLang;
    // Falls back to the app's own language string when no lang has been stored.
    lang = prefs.getString("lang", appLang);
    langFr = lang.equals("fr");
    langEn = lang.equals("en");
    langEs = lang.equals("es");

    messageAr = prefs.getBoolean("MessageAr", false);
    messageFr = prefs.getBoolean("MessageFr", false);
    messageEn = prefs.getBoolean("MessageEn", false);
    messageEs = prefs.getBoolean("MessageEs", false);

    InfoPagerAdapter adapter = new InfoPagerAdapter(InfoTab.this, getSupportFragmentManager(), 0);
    // Initialize the ViewPager and set an adapter
    viewPager = findViewById(R.id.container);
    viewPager.setAdapter(adapter);
    // Set the ViewPager to the TabLayout
    tabLayout = findViewById(R.id.tabs);
    // These two listeners keep the pager page and the selected tab in step in both directions.
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    tabLayout.addOnTabSelectedListener(
        new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    // Tab order is tn, ar, then fr, en, es. Each tab's tag holds the language code later read
    // into currentLang.
    tabTn = tabLayout.newTab();
    tabTn.setText("أدعية");
    tabTn.setTag("tn");
    tabLayout.addTab(tabTn);

    tabAr = tabLayout.newTab();
    tabAr.setText("دروس");
    tabAr.setTag("ar");
    tabLayout.addTab(tabAr);

    // A language tab appears when it is the stored language or its messages are on; for example,
    // lang "en" with MessageFr true gives tabs tn, ar, FR, EN.
    if (langFr || messageFr) {
      tabFr = tabLayout.newTab();
      tabFr.setText("FR");
      tabFr.setTag("fr");
      tabLayout.addTab(tabFr);
    }
    if (langEn || messageEn) {
      tabEn = tabLayout.newTab();
      tabEn.setText("EN");
      tabEn.setTag("en");
      tabLayout.addTab(tabEn);
    }
    if (langEs || messageEs) {
      tabEs = tabLayout.newTab();
      tabEs.setText("ES");
      tabEs.setTag("es");
      tabLayout.addTab(tabEs);
    } else {
      if (tabEs != null) {
        // Remove the Spanish tab and renumber the remaining tabs
        tabLayout.removeTab(tabEs);
      }
    }

    tabCount = tabLayout.getTabCount();
    viewPager.setAdapter(adapter);
    // Tab 0 is always the tn tab, so currentLang starts as "tn" unless the launching action
    // overrides it below.
    currentLang = String.valueOf(tabLayout.getTabAt(0).getTag());

    Intent intent = getIntent();
    // Select the tab matching the launching action
    String action = intent.getAction();
    surahNumber = getIntent().getIntExtra("surah", -1);
    ayahNumber = getIntent().getIntExtra("ayah", -1);
    Log.d("Surah InfoTab", String.valueOf(surahNumber));
    Log.d("Ayah Info Tab", String.valueOf(ayahNumber));
    // These selections happen before the tag listener below is attached, so each case sets
    // currentLang by hand; the ViewPagerOnTabSelectedListener added earlier still moves the pager.
    // The tf action has no tab of its own and selects none.
    if(action != null) {
      switch (action) {
        case "net.jalrodex.quran.MESSAGE_RECEIVED":
          currentLang = "ar";
          tabLayout.selectTab(tabAr, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_FR":
          currentLang = "fr";
          tabLayout.selectTab(tabFr, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_EN":
          currentLang = "en";
          tabLayout.selectTab(tabEn, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_ES":
          currentLang = "es";
          tabLayout.selectTab(tabEs, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_TN":
          currentLang = "tn";
          tabLayout.selectTab(tabTn, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_TF":
          currentLang = "tf";
          tabLayout.selectTab(null, true);
          break;
      }
    }

    // Keeps currentLang equal to the selected tab's tag from here on; String.valueOf turns a
    // missing tag into the text "null".
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        currentLang = String.valueOf(tab.getTag());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_info_tab, menu);
    MenuItem searchItem = menu.findItem(R.id.searchInfo);
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

    SearchView searchView = (SearchView) searchItem.getActionView();
    if (searchManager != null) {
      if (searchView != null) {
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
      }
    }
    // Returning false when the item has no SearchView keeps the menu from being shown.
    if (searchView == null) {
      return false;
    }

    searchView.setOnQueryTextListener(new QueryTextListener(this));
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      super.onBackPressed();
      return true;
    }

    // Builds a fresh settings view each time and re-reads the preferences so the checkboxes show
    // the saved state.
    if (id == R.id.message_set) {
      //Initialize Shared prefs
      prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
      prefsEditor = prefs.edit();

      LayoutInflater inflater = getLayoutInflater();
      final View settingsView = inflater.inflate(R.layout.settings, null);

      arCheck = settingsView.findViewById(R.id.ArMessage);
      frCheck = settingsView.findViewById(R.id.FrMessage);
      enCheck = settingsView.findViewById(R.id.EnMessage);
      esCheck = settingsView.findViewById(R.id.EsMessage);

      appLang = getString(R.string.lang_app);
      langFr = appLang.equals("fr");
      langEn = appLang.equals("en");
      langEs = appLang.equals("es");
      messageAr = prefs.getBoolean("MessageAr", false);
      messageFr = prefs.getBoolean("MessageFr", false);
      messageEn = prefs.getBoolean("MessageEn", false);
      messageEs = prefs.getBoolean("MessageEs", false);
      lang = prefs.getString("lang", appLang);
      // The boxes are filled before their listeners are attached, so loading the saved state does
      // not fire MessageCheckedListener; the listeners then get indexes 0 to 3 in the order ar,
      // fr, en, es.
      arCheck.setChecked(messageAr);
      frCheck.setChecked(messageFr);
      enCheck.setChecked(messageEn);
      esCheck.setChecked(messageEs);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setView(settingsView).setCancelable(true);

      arCheck.setOnCheckedChangeListener(new MessageCheckedListener(this, 0));
      frCheck.setOnCheckedChangeListener(new MessageCheckedListener(this, 1));
      enCheck.setOnCheckedChangeListener(new MessageCheckedListener(this, 2));
      esCheck.setOnCheckedChangeListener(new MessageCheckedListener(this, 3));

      // create alert dialog and show it
      builder.create().show();

      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public final void requestNotificationPermission() {
    // Requests POST_NOTIFICATIONS with request code 111 when not yet granted, and shows the toast
    // at the same moment rather than after the user answers.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.POST_NOTIFICATIONS},
          111);
      Toast.makeText(this, "Please grant Notification permission from App Settings", Toast.LENGTH_LONG).show();
    }
  }

  public final void broadcastMessage(String query, boolean enqueue) {
    // This local alarmIntent shadows the PendingIntent field of the same name; it carries the
    // query to receivers registered with LocalBroadcastManager.
    Intent alarmIntent = new Intent();
    alarmIntent.putExtra("query", query);

    Intent receiver = new Intent(this, MessageReceiver.class);
    receiver.putExtra("query", query);

    // Both intents get the same action chosen from currentLang; an unrecognised code leaves both
    // without an action.
    switch (currentLang) {
      case "ar" -> {
        alarmIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED");
        receiver.setAction("net.jalrodex.quran.MESSAGE_RECEIVED");
      }
      case "fr" -> {
        alarmIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_FR");
        receiver.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_FR");
      }
      case "en" -> {
        alarmIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_EN");
        receiver.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_EN");
      }
      case "es" -> {
        alarmIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_ES");
        receiver.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_ES");
      }
      case "tn" -> {
        alarmIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TN");
        receiver.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TN");
      }
      case "tf" -> {
        alarmIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TF");
        receiver.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TF");
      }
      default -> {
      }
    }

    // Broadcast the Intent using LocalBroadcastManager
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    localBroadcastManager.sendBroadcast(alarmIntent);
    // With enqueue false, the query reaches only in-process receivers registered with
    // LocalBroadcastManager.
    if (enqueue) {
      MessageService.enqueueWork(this, receiver);
    }
  }

  /**
   * Enqueues MessageService work for the action at once, then registers a broadcast to
   * MessageReceiver that repeats every day from the next 19:00.
   */
  public final void scheduleDailyAlarm(String action) {
    Intent receiver = new Intent(this, MessageReceiver.class);
    receiver.setAction(action);

    // Set the alarm to start at 19:00
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    // Only hour and minute are set, so the seconds and milliseconds of the current time carry
    // over: at 18:30:42 the trigger is 19:00:42 today, and at 20:15:10 it is 19:00:10 tomorrow.
    calendar.set(Calendar.HOUR_OF_DAY, 19);
    calendar.set(Calendar.MINUTE, 0);
    // once 19:00 has passed today, the first alarm is tomorrow's
    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    // trigger time in milliseconds
    long triggerTime = calendar.getTimeInMillis();

    Log.d("MessageReceiver", action);
    MessageService.enqueueWork(this, receiver);

    // Create a new PendingIntent and add it to the AlarmManager
    alarmIntent = PendingIntent.getBroadcast(this, 6, receiver, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    if (am != null) {
      // RTC_WAKEUP fires on wall-clock time and wakes the device; the system may batch repeating
      // alarms, so delivery is not exact.
      am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, alarmIntent);
    }
  }
}
