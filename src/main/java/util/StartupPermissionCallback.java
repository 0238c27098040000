/*
 * Callback object passed to a permission library's request, constructed with OPtionLife; it
 * overrides only the granted result and keeps no reference to the activity.
 */
package util;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.zenroro.effect.video.act.OPtionLife;

/**
 * The storage request OPtionLife makes at startup. Nothing waits for it: every button asks again
 * before acting, so onGranted does nothing.
 */
public class StartupPermissionCallback extends PermissionHandler {
    public StartupPermissionCallback(OPtionLife activity) {
    }

    @Override
    public void onGranted() {
    }
}
