// Stand-in for Android-Permissions (com.nabinbhandari.android.permissions, served only by
// other hosts), replacing its PermissionHandler: the callback Permissions.check reports to.
// onGranted runs when every asked permission is granted; onDenied gets the ones that were not.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
    }
}
