package com.zenroro.effect.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import f1.a_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

/**
 * Stores the first install-referrer time and value, then posts ACTION_UPDATE_DATA to the
 * registered receivers.
 */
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
        if (intent.getExtras() == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();

        long time = new Date().getTime();
        SharedPreferences datePreferences = a_2.a(appContext.getApplicationContext());
        // Only the first broadcast is kept; later ones leave the stored date and referrer data
        // unchanged.
        if (!datePreferences.contains("REFERRER_DATE")) {
            datePreferences.edit().putLong("REFERRER_DATE", time).apply();
        }

        String referrer = (String) extras.get("referrer");
        SharedPreferences dataPreferences = a_2.a(context.getApplicationContext().getApplicationContext());
        if (!dataPreferences.contains("REFERRER_DATA")) {
            dataPreferences.edit().putString("REFERRER_DATA", referrer).apply();
        }

        // Deliver ACTION_UPDATE_DATA to the matching local receivers
        final d1.a_2 manager = d1.a_2.a(context);
        // The intent carries only an action, so filters are matched with a null type, data and
        // scheme.
        final Intent intentUpdate = new Intent("ACTION_UPDATE_DATA");
        // Matching and queueing happen together under this one lock.
        synchronized (manager.b) {
            String updateAction = intentUpdate.getAction();
            String type = intentUpdate.resolveTypeIfNeeded(manager.a.getContentResolver());
            Uri data = intentUpdate.getData();
            String scheme = intentUpdate.getScheme();
            Set<String> categories = intentUpdate.getCategories();
            boolean debug = (intentUpdate.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type " + type + " scheme " + scheme + " of intent " + intentUpdate);
            }
            ArrayList entries = manager.c.get(intentUpdate.getAction());
            if (entries != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: " + entries);
                }
                ArrayList<d1.a_2.c_2> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    d1.a_2.c_2 receiver = (d1.a_2.c_2) entries.get(i);
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Matching against filter " + receiver.a);
                    }
                    // A receiver flagged c was already collected in this pass and is skipped, so
                    // it is added only once.
                    if (receiver.c) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter's target already added");
                        }
                    } else {
                        int match = receiver.a.match(updateAction, type, scheme, data, categories, "LocalBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Log.v("LocalBroadcastManager",
                                        "  Filter matched!  match=0x" + Integer.toHexString(match));
                            }
                            if (receivers == null) {
                                receivers = new ArrayList<>();
                            }
                            receivers.add(receiver);
                            receiver.c = true;
                        } else if (debug) {
                            // For the log, match codes -1, -2, -3 and -4 map to type, data, action
                            // and category; any other code is reported as unknown.
                            String reason = match != -4
                                    ? match != -3
                                    ? match != -2
                                    ? match != -1 ? "unknown reason" : "type"
                                    : "data"
                                    : "action"
                                    : "category";
                            Log.v("LocalBroadcastManager", "  Filter did not match: " + reason);
                        }
                    }
                }
                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        // Flags are cleared before queueing so that the next broadcast can collect
                        // these receivers again.
                        receivers.get(i).c = false;
                    }
                    manager.d.add(new d1.a_2.b_2(intentUpdate, receivers));
                    // Message 1 is sent only when none is pending, so several queued entries do
                    // not add extra messages.
                    if (!manager.e.hasMessages(1)) {
                        manager.e.sendEmptyMessage(1);
                    }
                }
            }
        }
    }
}
