// Stand-in for Android-Permissions (com.nabinbhandari.android.permissions, served only by
// other hosts), replacing its PermissionsActivity: a window-less activity started by
// Permissions.check that asks for the missing permissions, then calls the handler's onGranted
// (all granted) or onDenied (with the refused ones) and finishes.
package com.nabinbhandari.android.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_PERMISSIONS = 6739;

    /** The handler of the pending check; set by Permissions.check, taken back here. */
    static PermissionHandler permissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHandler handler = permissionHandler;
        permissionHandler = null;
        finish();
        if (handler == null || requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was interrupted; nothing was granted then.
        if (permissions.length == 0) {
            denied.addAll(getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            // Every refusal goes to onDenied; the library also singles out permanently refused
            // permissions (onBlocked, onJustBlocked) and can offer its settings dialog, which this
            // stub never does.
            handler.onDenied(this, denied);
        }
    }
}
