package permission;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * The callback OPtionLife passes to Permissions.check before each guarded button: the button's
 * action runs in onGranted.
 */
public abstract class GrantCallback extends PermissionHandler {
}
