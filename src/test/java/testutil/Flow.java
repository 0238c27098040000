/*
 * Drives Android's main thread and lifecycle by hand under Robolectric. idleUntil keeps draining
 * the main looper while background work finishes. started, next and runService take the app's
 * recorded start requests, check their target class and launch them.
 */
package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Moves a test along as Android would: runs the main looper while background work (ffmpeg,
 * downloads, services) goes on, and starts the activity or service the app asked for.
 */
public final class Flow {
    private Flow() {
    }

    /** Runs the main looper until the condition holds, failing after timeoutMs. */
    public static void idleUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idles before each check, so work posted by background threads runs first; the
            // deadline is tested only after a failed check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // Sleeps 50 ms between rounds so worker threads can progress; an interrupt becomes
                // a RuntimeException.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The intent the activity started last, checked to be for the given activity class. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        // Removes the returned intent from Robolectric's record, so each start is checked once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity the given one asked for, through its whole start-up. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // setup() runs create, start and resume, and makes the activity visible before it is
        // returned.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** Runs the service the app last asked Android to start, as Android would. */
    public static <T extends Service> T runService(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Creates the service and runs one onStartCommand with flags 0 and start id 1; the service
        // is not destroyed afterwards.
        return Robolectric.buildService(expected, intent).create().startCommand(0, 1).get();
    }
}
