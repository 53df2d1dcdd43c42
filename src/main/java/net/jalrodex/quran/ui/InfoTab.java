package net.jalrodex.quran.ui;

import Y5.f_2;
import Y5.g_2;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.b_2;

import info.InfoPagerAdapter;
import info.MessageCheckedListener;

import j.j_2;

import java.util.ArrayList;
import java.util.Calendar;

import net.jalrodex.quran.R;

import search.QueryTextListener;

/**
 * Info tabs: the tn and ar tabs always exist, and fr, en and es tabs are added per stored
 * settings.
 */
public class InfoTab extends AppCompatActivity {
  public static final int NONE = 0;
  public Boolean langFr, langEn, langEs, messageAr, messageFr, messageEn, messageEs;
  public String lang, currentLang, appLang;
  // Declare TabLayout & ViewPager
  public TabLayout tabLayout;
  public ViewPager viewPager;
  public final String prefsName = "MyPrefs";
  public SharedPreferences prefs;
  public SharedPreferences.Editor prefsEditor;
  public int surahNumber = -1;
  public int ayahNumber = -1;

  public PendingIntent alarmIntent;
  public CheckBox arCheck, frCheck, enCheck, esCheck;
  // Tabs
  public b_2 tabAr, tabTn, tabFr, tabEn, tabEs;
  public int tabCount = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_tab);
    // Set toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    w(toolbar);

    // Get ActionBar and set back button on ActionBar
    v().P(true);

    prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
    appLang = getString(R.string.lang_app);
    currentLang = appLang;
    // Falls back to the app language when no language is stored.
    lang = prefs.getString("lang", appLang);
    langFr = lang.equals("fr");
    lang.equals("ar");
    langEn = lang.equals("en");
    langEs = lang.equals("es");
    lang.equals("tr");

    messageAr = prefs.getBoolean("MessageAr", false);
    messageFr = prefs.getBoolean("MessageFr", false);
    messageEn = prefs.getBoolean("MessageEn", false);
    messageEs = prefs.getBoolean("MessageEs", false);
    prefs.getBoolean("MessageTr", false);

    InfoPagerAdapter adapter = new InfoPagerAdapter(InfoTab.this, r(), 0);
    // Initialize the ViewPager and set an adapter
    viewPager = findViewById(R.id.container);
    viewPager.setAdapter(adapter);
    // Set the ViewPager to the TabLayout
    tabLayout = findViewById(R.id.tabs);
    viewPager.b(new f_2(tabLayout));
    tabLayout.a(
        new g_2(viewPager, 0));

    // Tab order is tn, ar, then fr, en, es. Each tab's a field holds the language code later read
    // into currentLang.
    tabTn = tabLayout.k();
    tabTn.a("أدعية");
    tabTn.a = "tn";
    tabLayout.b(tabTn);

    tabAr = tabLayout.k();
    tabAr.a("دروس");
    tabAr.a = "ar";
    tabLayout.b(tabAr);

    // Shown when French is the chosen language or French messages are enabled; the same rule
    // applies to EN and ES below.
    if (langFr || messageFr) {
      tabFr = tabLayout.k();
      tabFr.a("FR");
      tabFr.a = "fr";
      tabLayout.b(tabFr);
    }
    if (langEn || messageEn) {
      tabEn = tabLayout.k();
      tabEn.a("EN");
      tabEn.a = "en";
      tabLayout.b(tabEn);
    }
    if (langEs || messageEs) {
      tabEs = tabLayout.k();
      tabEs.a("ES");
      tabEs.a = "es";
      tabLayout.b(tabEs);
    } else {
      if (tabEs != null) {
        // Remove the Spanish tab and renumber the remaining tabs
        if (tabEs.g != tabLayout) {
          throw new IllegalArgumentException("Tab does not belong to this TabLayout.");
        }
        int position = tabEs.e;
        b_2 selectedTab = tabLayout.z;
        int selectedPosition = selectedTab != null ? selectedTab.e : 0;
        tabLayout.m(position);
        ArrayList tabs = tabLayout.y;
        b_2 removedTab = (b_2) tabs.remove(position);
        if (removedTab != null) {
          removedTab.g = null;
          removedTab.h = null;
          removedTab.a = null;
          removedTab.b = null;
          removedTab.c = null;
          removedTab.d = null;
          removedTab.e = -1;
          removedTab.f = null;
          TabLayout.w0.c(removedTab);
        }
        int newSelectedPosition = -1;
        int size = tabs.size();
        for (int index = position; index < size; index++) {
          if (((b_2) tabs.get(index)).e == tabLayout.x) {
            newSelectedPosition = index;
          }
          ((b_2) tabs.get(index)).e = index;
        }
        tabLayout.x = newSelectedPosition;
        if (selectedPosition == position) {
          tabLayout.n(tabs.isEmpty() ? null : (b_2) tabs.get(Math.max(0, position - 1)), true);
        }
      }
    }

    tabCount = tabLayout.getTabCount();
    viewPager.setAdapter(adapter);
    currentLang = String.valueOf(tabLayout.j(0).a);

    Intent intent = getIntent();
    // Select the tab matching the launching action
    String action = intent.getAction();
    // Stays -1 when the launching intent carries no surah or ayah.
    surahNumber = getIntent().getIntExtra("surah", -1);
    ayahNumber = getIntent().getIntExtra("ayah", -1);
    Log.d("Surah InfoTab", String.valueOf(surahNumber));
    Log.d("Ayah Info Tab", String.valueOf(ayahNumber));
    // tabFr, tabEn and tabEs stay null when their tab was not added, so those cases then pass
    // null, as the TF case does.
    if(action != null) {
      switch (action) {
        case "net.jalrodex.quran.MESSAGE_RECEIVED":
          currentLang = "ar";
          tabLayout.n(tabAr, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_FR":
          currentLang = "fr";
          tabLayout.n(tabFr, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_EN":
          currentLang = "en";
          tabLayout.n(tabEn, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_ES":
          currentLang = "es";
          tabLayout.n(tabEs, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_TN":
          currentLang = "tn";
          tabLayout.n(tabTn, true);
          break;
        case "net.jalrodex.quran.MESSAGE_RECEIVED_TF":
          currentLang = "tf";
          tabLayout.n(null, true);
          break;
      }
    }

    tabLayout.a(new g_2(this, 1));
  }

  /**
   * Returning false hides the menu when the search item has no action view.
   */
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
    if (searchView == null) {
      return false;
    }

    searchView.setOnQueryTextListener(new QueryTextListener(10, this));
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      super.onBackPressed();
      return true;
    }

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
      arCheck.setChecked(messageAr);
      frCheck.setChecked(messageFr);
      enCheck.setChecked(messageEn);
      esCheck.setChecked(messageEs);
      j_2 builder = new j_2(this);
      builder.setView(settingsView).a.k = true;

      // Listeners are attached after setChecked, so loading the stored state does not fire them.
      // Index 0 to 3 maps to ar, fr, en, es.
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
    // The toast is shown together with every request made while the permission is missing. Request
    // code is 111.
    if (u1.f_2.a(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      u1.f_2.j(this,
          new String[]{Manifest.permission.POST_NOTIFICATIONS},
          111);
      Toast.makeText(this, "Please grant Notification permission from App Settings", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The action follows currentLang. An unknown value leaves both intents without an action, and
   * they are still sent. The local alarmIntent hides the PendingIntent field of the same name,
   * which is left untouched here.
   */
  public final void broadcastMessage(String query, boolean enqueue) {
    Intent alarmIntent = new Intent();
    alarmIntent.putExtra("query", query);

    Intent receiver = new Intent(this, MessageReceiver.class);
    receiver.putExtra("query", query);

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
    k2.b_2 localBroadcastManager = k2.b_2.a(this);
    localBroadcastManager.c(alarmIntent);
    // Only the local broadcast is sent unless enqueue is true.
    if (enqueue) {
      MessageService.enqueueWork(this, receiver);
    }
  }

  public final void scheduleDailyAlarm(String message_received) {
    Intent receiver = new Intent(this, MessageReceiver.class);
    receiver.setAction(message_received);

    // Set the alarm to start at 19:00
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.set(Calendar.HOUR_OF_DAY, 19);
    calendar.set(Calendar.MINUTE, 0);

    // trigger time in milliseconds
    long now = calendar.getTimeInMillis();

    Log.d("MessageReceiver", message_received);
    // Work is enqueued at once, independent of the alarm.
    MessageService.enqueueWork(this, receiver);

    // Create a new PendingIntent and add it to the AlarmManager
    alarmIntent = PendingIntent.getBroadcast(this, 6, receiver, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    if (am != null) {
      // Repeating alarms are inexact since API 19, so delivery near 19:00 can drift.
      am.setRepeating(AlarmManager.RTC_WAKEUP, now, AlarmManager.INTERVAL_DAY, alarmIntent);
    }
  }
}
