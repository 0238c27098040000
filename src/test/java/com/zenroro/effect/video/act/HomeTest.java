/*
 * Checks the home screen OPtionLife and its exits, together with the install-referrer receiver.
 * Storage permission is granted per test through grantStorage, so one test can start without it
 * and follow the permission screen. The theme test relies on a marker file to prove that theme6 is
 * unpacked only on the first theme tap. The back test swaps in TestAd and cuts the network to
 * cover both exit paths. The referrer test registers a local receiver to count broadcasts across
 * two referrer intents.
 */
package com.zenroro.effect.video.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.zenroro.effect.tiktik.act.Status1Life;
import com.zenroro.effect.tiktik.act.StatusAlbum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.ExitAds;
import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import storage.StorageDirs;
import testutil.FakeMediaProvider;
import testutil.Flow;

/** The home screen, the exit screen and the install-referrer receiver. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The media store is installed empty; none of these tests add media to it.
        FakeMediaProvider.install();
    }

    /**
     * Grants both storage permissions on the shadow application, which the permission checks in
     * the activities then see as granted.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Each button leads to its screen; the first theme button unpacks theme6, the next ones don't. */
    @Test
    public void buttonsLeadWhereTheyShouldAndTheme6IsUnpackedOnce() {
        // Granted before the activity is built, so no permission screen is started at launch.
        grantStorage();
        OPtionLife home = Robolectric.buildActivity(OPtionLife.class).setup().get();
        assertNotNull(home.findViewById(R.id.homeThemeM));
        File theme6 = new File(StorageDirs.getThemesDir(app), "theme6");

        home.findViewById(R.id.homeThemeM).performClick();
        // The unpack runs behind a progress dialog, and the chooser is started only once it ends,
        // so a recorded start marks the end of the unpack.
        Flow.idleUntil("theme6 unpacked and the chooser opened", 10000,
                () -> shadowOf(home).peekNextStartedActivity() != null);
        Flow.started(home, ChoosePicVidLife.class);
        // The archive must leave thumb.png and image/d0.png to image/d5.png in theme6.
        assertTrue(new File(theme6, "thumb.png").isFile());
        for (int i = 0; i <= 5; i++) {
            assertTrue("d" + i, new File(theme6, "image/d" + i + ".png").isFile());
        }
        assertFalse("the copied archive is removed", new File(StorageDirs.getThemesDir(app), "theme6.zip").exists());
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());

        // Unpacked once: a later theme button doesn't unpack again (a removed file stays removed).
        new File(theme6, "image/d0.png").delete();
        home.findViewById(R.id.homeThemeS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // homeThemeS starts a pick from the device's images for a result, and the request code
        // must be 1008.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1008, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertFalse(new File(theme6, "image/d0.png").exists());

        home.findViewById(R.id.homeCreation).performClick();
        Flow.started(home, StatusAlbum.class);

        home.findViewById(R.id.img159).performClick();
        Flow.started(home, Status1Life.class);
        // img159 opens Status1Life and closes the home screen.
        assertTrue(home.isFinishing());
    }

    /** Without the permission the stand-in asks, at start and on a tap; the action runs once granted. */
    @Test
    public void withoutPermissionTheActionRunsOnceGranted() {
        OPtionLife home = Robolectric.buildActivity(OPtionLife.class).setup().get();
        // Without the grant, a permission request is started as soon as home is launched.
        Flow.started(home, PermissionsActivity.class);

        home.findViewById(R.id.img159).performClick();
        PermissionsActivity asking = Flow.next(home, PermissionsActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Both storage permissions are asked for in one request.
        assertEquals(2, request.requestedPermissions.length);

        // Granted on the shadow first, so checks made after the callback see the permission as
        // held; the result below then lets the pending action run.
        grantStorage();
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());
        Flow.started(home, Status1Life.class);
    }

    /** Back online opens ExitAds (No goes home, Yes ends); offline it asks Yes/No (No stays, Yes ends). */
    @Test
    public void backOpensExitAdsOnlineAndAsksOffline() {
        grantStorage();
        OPtionLife home = Robolectric.buildActivity(OPtionLife.class).setup().get();
        // The default shadow network is connected, so back takes the online path: home finishes
        // and ExitAds opens.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Set before ExitAds is built, so the ad its loader delivers is a TestAd.
        AdLoader.setTestNativeAd(new TestAd());
        ExitAds exit = Flow.next(home, ExitAds.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup placeholder = exit.findViewById(R.id.fl_adplaceholder);
        // The ad view is the placeholder's first child, filled from the ad's assets.
        NativeAdView adView = (NativeAdView) placeholder.getChildAt(0);
        assertEquals("Headline", ((TextView) adView.getHeadlineView()).getText().toString());
        exit.findViewById(R.id.exitNo).performClick();
        // No returns to home and closes the exit screen.
        Flow.started(exit, OPtionLife.class);
        assertTrue(exit.isFinishing());
        ExitAds exit2 = Robolectric.buildActivity(ExitAds.class).setup().get();
        exit2.findViewById(R.id.exitYes).performClick();
        assertTrue(exit2.isFinishing());
        // Yes only closes the screen; it starts nothing.
        assertNull(shadowOf(exit2).getNextStartedActivity());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OPtionLife offline = Robolectric.buildActivity(OPtionLife.class).setup().get();
        offline.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to exit this app?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The labels are swapped: the positive button reads "No" and keeps the app open, while the
        // negative one reads "Yes".
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offline.isFinishing());
        offline.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** A native ad as the ad service would deliver it. */
    static class TestAd extends NativeAd {
        public String getHeadline() { return "Headline"; }
        public String getBody() { return "Body"; }
        public String getCallToAction() { return "Install"; }
        public String getAdvertiser() { return null; }
        public String getPrice() { return null; }
        public String getStore() { return null; }
        public Double getStarRating() { return null; }
        public Image getIcon() { return null; }
        public MediaContent getMediaContent() { return () -> new VideoController(); }
        public void destroy() { }
    }

    /** The receiver keeps the first referrer and its date, and tells the app's local receivers. */
    @Test
    public void referrerReceiverStoresTheFirstReferrerAndBroadcasts() {
        List<Intent> updates = new ArrayList<>();
        // Collects every local broadcast with the action ACTION_UPDATE_DATA so they can be
        // counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("ACTION_UPDATE_DATA"));

        // Sent system-wide, so the app's receiver for INSTALL_REFERRER gets it; idling the looper
        // delivers it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=first"));
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("utm_source=first", prefs.getString("REFERRER_DATA", null));
        long date = prefs.getLong("REFERRER_DATE", 0);
        // The stored date must be set on the first referrer, so it is above 0.
        assertTrue(date > 0);
        assertEquals(1, updates.size());

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=second"));
        shadowOf(Looper.getMainLooper()).idle();
        // The second referrer leaves the stored value and date unchanged, but the receiver still
        // broadcasts, which makes 2 updates.
        assertEquals("utm_source=first", prefs.getString("REFERRER_DATA", null));
        assertEquals(date, prefs.getLong("REFERRER_DATE", 0));
        assertEquals(2, updates.size());
    }
}
