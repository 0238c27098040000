// Stand-in for Android-Permissions (com.nabinbhandari.android.permissions, served only by
// other hosts), replacing its Permissions entry point. check() calls handler.onGranted() at once when
// every permission is already granted (or the platform grants at install time, below API 23);
// otherwise it hands the handler to PermissionsActivity, which asks the user and reports back.
// The rationale text and the options are accepted but not used (the callers pass null).
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class Permissions {

    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handler.onGranted();
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        PermissionsActivity.permissionHandler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putStringArrayListExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Options {
    }
}
