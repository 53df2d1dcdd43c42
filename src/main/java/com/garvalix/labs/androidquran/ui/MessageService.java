/*
 * Runs as a JobIntentService job under JOB_ID. enqueueWork queues an intent whose action names a
 * language, and onHandleWork maps that action back to the messages_<lang> string array, picks one
 * message and posts it. MessagesFragment reuses messagesOf and actionOf.
 */
package com.garvalix.labs.androidquran.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garvalix.labs.androidquran.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Posts the message of the action's language: the one that contains the "query" extra, else the
 * message of the day. Tapping it opens InfoTab with the same action, which selects that tab.
 */
public class MessageService extends JobIntentService {
  public static final int JOB_ID = 1000;
  private static final String ACTION_PREFIX = "net.jalrodex.quran.MESSAGE_RECEIVED";
  private static final String CHANNEL = "messages";

  public static void enqueueWork(Context context, Intent work) {
    enqueueWork(context, MessageService.class, JOB_ID, work);
  }

  /** The action of a language's messages; "ar" has the action without a suffix. */
  public static String actionOf(String lang) {
    // For "fr" this gives the prefix plus "_FR"; onHandleWork strips the prefix and the underscore
    // and lowercases the rest back to "fr".
    return lang.equals("ar") ? ACTION_PREFIX : ACTION_PREFIX + "_" + lang.toUpperCase(Locale.ROOT);
  }

  public static String[] messagesOf(Context context, String lang) {
    // getIdentifier returns 0 for an unknown language, and getStringArray then throws
    // Resources.NotFoundException.
    int id = context.getResources().getIdentifier("messages_" + lang, "array", context.getPackageName());
    return context.getResources().getStringArray(id);
  }

  @Override
  protected void onHandleWork(Intent intent) {
    String action = intent.getAction();
    // sendQueryMessage sends no action for a tab code it doesn't know: there is no language then.
    if (action == null) {
      return;
    }
    // The action must start with ACTION_PREFIX; an empty suffix is the Arabic action.
    String suffix = action.substring(ACTION_PREFIX.length());
    String[] messages = messagesOf(this, suffix.isEmpty() ? "ar" : suffix.substring(1).toLowerCase(Locale.ROOT));
    // The array must not be empty; on day 45 with 30 messages this picks index 15.
    String message = messages[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % messages.length];
    String query = intent.getStringExtra("query");
    // The first message that contains the query, matched case-sensitively, replaces the day's
    // pick; with no match the day's message stays.
    for (int i = 0; query != null && i < messages.length; i++) {
      if (messages[i].contains(query)) {
        message = messages[i];
        break;
      }
    }

    Intent open = new Intent(this, InfoTab.class).setAction(action);
    PendingIntent openTab = PendingIntent.getActivity(this, 0, open,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationManagerCompat manager = NotificationManagerCompat.from(this);
    manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL,
        NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.app_name)).build());
    Notification notification = new NotificationCompat.Builder(this, CHANNEL)
        .setSmallIcon(R.mipmap.icon)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(message)
        .setContentIntent(openTab)
        .setAutoCancel(true)
        .build();
    // Each language's action hashes to its own id, so a new message replaces only that language's
    // earlier notification.
    manager.notify(action.hashCode(), notification);
  }
}
