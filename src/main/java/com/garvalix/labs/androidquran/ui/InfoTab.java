/*
 * Shows a tabbed screen of message pages whose tab set depends on the saved language and the
 * per-language message preferences, and turns a search submission into a broadcast plus queued
 * MessageService work for the selected tab. onCreate builds the tabs, picks the starting tab from
 * the launching intent's action and keeps currentTab in step with selection; sendQueryMessage
 * later maps that tag back to an action. The options menu opens a dialog of four language
 * checkboxes wired to MessageLanguageCheckListener, and helper methods schedule a daily 19:00
 * alarm to MessageReceiver and ask for notification permission. The SharedPreferences file
 * "MyPrefs" holds the "lang" string and the "MessageAr/Fr/En/Es" flags read here.
 */
package com.garvalix.labs.androidquran.ui;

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
import android.view.Menu;
import android.view.MenuInflater;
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

import com.garvalix.labs.androidquran.R;
import com.google.android.material.tabs.TabLayout;

import infotab.InfoTabPagerAdapter;
import infotab.MessageLanguageCheckListener;

import java.util.Calendar;

public class InfoTab extends AppCompatActivity {

    public String lang;
    public String defaultLang;
    /**
     * Tag of the tab treated as selected ("tn", "ar", "fr", "en", "es" or "tf"); sendQueryMessage
     * chooses its action from it, and any other value leaves the action unset.
     */
    public String currentTab;
    /**
     * PendingIntent from the latest scheduleDailyMessage call.
     */
    public PendingIntent alarmIntent;
    public static final int INITIAL_TAB = 0;
    public final String PREFS_NAME = "MyPrefs";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public CheckBox arCheckBox;
    public CheckBox frCheckBox;
    public CheckBox enCheckBox;
    public CheckBox esCheckBox;
    public Boolean isEnglishLang;
    public Boolean isSpanishLang;
    public Boolean isFrenchLang;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabLayout.Tab tnTab;
    public TabLayout.Tab arTab;
    public TabLayout.Tab frTab;
    public TabLayout.Tab enTab;
    public TabLayout.Tab esTab;
    private static final int REQUEST_NOTIFICATION_PERMISSION_CODE = 111;
    /**
     * Still zero when the pager adapter is built in onCreate; it is set to the real tab count only
     * after the tabs are added.
     */
    public int tabCount = 0;
    /**
     * Per-language flags read from the "Message*" preferences; for fr, en and es a true flag makes
     * onCreate add that language's tab even when it isn't the saved language.
     */
    public Boolean messageFr;
    public Boolean messageEn;
    public Boolean messageEs;
    public Boolean messageAr;
    private static final String TAG = "MessageReceiver";
    /**
     * Surah and ayah from the launching intent's extras, -1 when absent.
     */
    public int initialSurah = -1, initialAyah = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_tab);
        Toolbar infoToolbar = findViewById( R.id.info_toolbar);
        setSupportActionBar(infoToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Creates all the tabs
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        defaultLang = getString(R.string.lang);
        currentTab = defaultLang;
        // The saved "lang" falls back to the build's R.string.lang, and the three flags below
        // compare it exactly, so any other value, such as "ar", adds no FR, EN or ES tab on its
        // own.
        lang = prefs.getString("lang", defaultLang);
        isFrenchLang = lang.equals("fr");
        isEnglishLang = lang.equals("en");
        isSpanishLang = lang.equals("es");
        messageAr = prefs.getBoolean("MessageAr", false);
        messageFr = prefs.getBoolean("MessageFr", false);
        messageEn = prefs.getBoolean("MessageEn", false);
        messageEs = prefs.getBoolean("MessageEs", false);

        InfoTabPagerAdapter pagerAdapter = new InfoTabPagerAdapter(InfoTab.this,
                getSupportFragmentManager(), tabCount);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.pagerTab);
        // These two listeners keep the pager page and the selected tab in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Add tabs to TabLayout
        tnTab = tabLayout.newTab();
        tnTab.setText("أدعية");
        tnTab.setTag("tn");
        tabLayout.addTab(tnTab);

        arTab = tabLayout.newTab();
        arTab.setText("دروس");
        arTab.setTag("ar");
        tabLayout.addTab(arTab);

        if(isFrenchLang || messageFr)
        {
            frTab = tabLayout.newTab();
            frTab.setText("FR");
            frTab.setTag("fr");
            tabLayout.addTab(frTab);
        }

        if(isEnglishLang || messageEn)
        {
            enTab = tabLayout.newTab();
            enTab.setText("EN");
            enTab.setTag("en");
            tabLayout.addTab(enTab);
        }

        if(isSpanishLang || messageEs) {
            this.esTab = this.tabLayout.newTab();
            this.esTab.setText("ES");
            this.esTab.setTag("es");
            this.tabLayout.addTab(this.esTab);
        } else {
            // Removes an ES tab only if this activity's esTab field already holds one.
            TabLayout.Tab esTab = this.esTab;
            if (esTab != null) {
                this.tabLayout.removeTab(esTab);
            }
        }

        // Set the number of tabs after adding all tabs
        tabCount = tabLayout.getTabCount();

        viewPager.setAdapter(pagerAdapter);

        // Start from the first tab's language
        currentTab = String.valueOf(tabLayout.getTabAt(0).getTag());

        // Handle intent to select the correct tab when the activity starts
        String action = getIntent().getAction();
        initialSurah = getIntent().getIntExtra("surah", -1);
        initialAyah = getIntent().getIntExtra("ayah", -1);
        Log.d("Surah InfoTab", String.valueOf(initialSurah));
        Log.d("Ayah Info Tab", String.valueOf(initialAyah));

        // Each known action sets currentTab and selects its tab. The FR, EN and ES tab fields hold
        // a tab only if it was added above and are passed as they are, and for "tf" no tab is
        // passed. An unknown or missing action keeps "tn".
        if (action != null) {
            switch (action) {
                case "net.jalrodex.quran.MESSAGE_RECEIVED":
                    currentTab = "ar";
                    tabLayout.selectTab(arTab, true);
                    break;
                case "net.jalrodex.quran.MESSAGE_RECEIVED_EN":
                    currentTab = "en";
                    tabLayout.selectTab(enTab, true);
                    break;
                case "net.jalrodex.quran.MESSAGE_RECEIVED_ES":
                    currentTab = "es";
                    tabLayout.selectTab(esTab, true);
                    break;
                case "net.jalrodex.quran.MESSAGE_RECEIVED_FR":
                    currentTab = "fr";
                    tabLayout.selectTab(frTab, true);
                    break;
                case "net.jalrodex.quran.MESSAGE_RECEIVED_TF":
                    currentTab = "tf";
                    tabLayout.selectTab(null, true);
                    break;
                case "net.jalrodex.quran.MESSAGE_RECEIVED_TN":
                    currentTab = "tn";
                    tabLayout.selectTab(tnTab, true);
                    break;
            }
        }

        // Handle tab selection changes
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = String.valueOf(tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Handle the tab being unselected, if needed
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Handle the tab being reselected, if needed
            }
        });
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.info_tab_menu, menu);
        MenuItem itemSearch = menu.findItem(R.id.search);

        SearchView searchView = null;

        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) itemSearch.getActionView();
        // Without a SearchManager the view still gets the query listener below, just no searchable
        // configuration.
        if (searchManager != null && searchView != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));

        }
        // Returning false keeps the menu from being displayed when the search item has no action
        // view.
        if (searchView == null) {
            return false;
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submitting broadcasts the query and also enqueues service work; returning false
                // leaves SearchView's default submit handling in place.
                sendQueryMessage(query, true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                return false;
            }

        });

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Handle the Settings menu item

        if(id == android.R.id.home)
        {
            super.onBackPressed();
            return true;
        } else if (id == R.id.showMessageSettings) {
            // Preferences are reread each time, so the dialog reflects changes made in earlier
            // dialogs; the editor and checkboxes are kept in fields of this activity, which each
            // listener receives.
            prefs = getSharedPreferences(PREFS_NAME, 0);
            prefsEditor = prefs.edit();

            View view = getLayoutInflater().inflate(R.layout.message_dialog, null);
            arCheckBox = (CheckBox) view.findViewById(R.id.arCheckBox);
            frCheckBox = (CheckBox) view.findViewById(R.id.frCheckBox);
            enCheckBox = (CheckBox) view.findViewById(R.id.enCheckBox);
            esCheckBox = (CheckBox) view.findViewById(R.id.esCheckBox);

            defaultLang = getString(R.string.lang);
            // Unlike onCreate, these flags come from the build's default language, not from the
            // saved "lang" read below.
            isFrenchLang = defaultLang.equals("fr");
            isEnglishLang = defaultLang.equals("en");
            isSpanishLang = defaultLang.equals("es");

            messageAr = prefs.getBoolean("MessageAr", false);
            messageFr = prefs.getBoolean("MessageFr", false);
            messageEn = prefs.getBoolean("MessageEn", false);
            messageEs = prefs.getBoolean("MessageEs", false);
            lang = prefs.getString("lang", defaultLang);

            // States are set before the listeners are attached below, so filling in the saved
            // values triggers no listener.
            arCheckBox.setChecked(messageAr);
            frCheckBox.setChecked(messageFr);
            enCheckBox.setChecked(messageEn);
            esCheckBox.setChecked(messageEs);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view).setCancelable(true);

            // The second argument indexes the language: 0 ar, 1 fr, 2 en, 3 es.
            arCheckBox.setOnCheckedChangeListener(new MessageLanguageCheckListener(this, 0));
            frCheckBox.setOnCheckedChangeListener(new MessageLanguageCheckListener(this, 1));
            enCheckBox.setOnCheckedChangeListener(new MessageLanguageCheckListener(this, 2));
            esCheckBox.setOnCheckedChangeListener(new MessageLanguageCheckListener(this, 3));

            AlertDialog alert = builder.create();
            alert.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Sends the query to two places with the same action, derived from currentTab: a local
     * broadcast to in-process receivers and, when isLocalSearch is true, MessageService work.
     */
    public final void sendQueryMessage(String query, boolean isLocalSearch) {
        Intent queryIntent = new Intent();
        queryIntent.putExtra("query", query);

        // Additional intent for the service
        Intent serviceIntent = new Intent(this, MessageReceiver.class);
        serviceIntent.putExtra("query", query);

        // "ar" maps to the action with no suffix, and each other tag maps to its own suffix, for
        // example "fr" to MESSAGE_RECEIVED_FR. A tag matching no case leaves both intents without
        // an action.
        switch (currentTab) {
            case "tf":
                queryIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TF");
                serviceIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TF");
                break;
            case "tn":
                queryIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TN");
                serviceIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_TN");
                break;
            case "ar":
                queryIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED");
                serviceIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED");
                break;
            case "fr":
                queryIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_FR");
                serviceIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_FR");
                break;
            case "en":
                queryIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_EN");
                serviceIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_EN");
                break;
            case "es":
                queryIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_ES");
                serviceIntent.setAction("net.jalrodex.quran.MESSAGE_RECEIVED_ES");
                break;
        }

        // The query intent names no component, so only receivers registered with
        // LocalBroadcastManager for its action get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(queryIntent);

        // Start the service only when asked to
        if (isLocalSearch)
            MessageService.enqueueWork(this, serviceIntent);

    }


    /**
     * Runs the message work once right away for the given action, then sets a repeating alarm that
     * broadcasts the same intent to MessageReceiver every day around 19:00.
     */
    public final void scheduleDailyMessage(String action) {
        Intent intent = new Intent(this, MessageReceiver.class);
        intent.setAction(action);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds and milliseconds are kept from now. Once 19:00 has passed today, the first
        // trigger is tomorrow's, since AlarmManager delivers a past trigger time at once.
        calendar.set(Calendar.HOUR_OF_DAY, 19);  // Set to 19:00
        calendar.set(Calendar.MINUTE, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        long time = calendar.getTimeInMillis();

        Log.d(TAG, action);
        MessageService.enqueueWork(this, intent);

        // With request code 6 and FLAG_UPDATE_CURRENT, a later call with the same action yields
        // the same PendingIntent, so setRepeating replaces its alarm; another action compares as a
        // different intent and gets an alarm of its own. FLAG_IMMUTABLE is required when targeting
        // Android 12 or later.
        alarmIntent = PendingIntent.getBroadcast(this, 6, intent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP wakes the device; since Android 4.4 repeating alarms are inexact, so
            // delivery may drift from 19:00.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, alarmIntent);
        }
    }

    /**
     * Asks only while POST_NOTIFICATIONS is not granted; the toast is shown along with every
     * request, and the result comes back under request code 111.
     */
    public final void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_NOTIFICATION_PERMISSION_CODE);
            Toast.makeText(this, "Please grant Notification permission from App Settings",
                    Toast.LENGTH_LONG).show();
        }
    }


}
