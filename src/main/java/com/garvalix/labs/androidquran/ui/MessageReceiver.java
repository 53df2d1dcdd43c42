/*
 * Relays each received broadcast to MessageService as queued work, copying only its action and
 * "query" string extra into a new intent.
 */
package com.garvalix.labs.androidquran.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Forward the action and query to the message service
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(intent.getAction());
        // A missing query extra is copied as null; every other extra of the incoming intent is
        // dropped.
        serviceIntent.putExtra("query",intent.getStringExtra("query"));
        MessageService.enqueueWork(context, serviceIntent);
    }
}
