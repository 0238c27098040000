/*
 * Handles the Play Store "com.android.vending.INSTALL_REFERRER" broadcast and ignores any other
 * action, a null intent, or one without extras. In the default shared preferences it keeps the
 * first receive time and the first referrer string, then sends a local "ACTION_UPDATE_DATA"
 * broadcast.
 */
package com.zenroro.effect.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

public class PackageStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (!"com.android.vending.INSTALL_REFERRER".equals(action)) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();

        // Time in milliseconds since the epoch. The contains check means a later broadcast never
        // overwrites the first stored date.
        long time = new Date().getTime();
        SharedPreferences datePreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (!datePreferences.contains("REFERRER_DATE")) {
            datePreferences.edit().putLong("REFERRER_DATE", time).apply();
        }

        // The "referrer" extra is cast to String, so an extra of any other type throws
        // ClassCastException. A missing extra is stored as null.
        String referrer = (String) extras.get("referrer");
        SharedPreferences dataPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (!dataPreferences.contains("REFERRER_DATA")) {
            dataPreferences.edit().putString("REFERRER_DATA", referrer).apply();
        }

        // Deliver ACTION_UPDATE_DATA to the matching local receivers
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_UPDATE_DATA"));
    }
}
