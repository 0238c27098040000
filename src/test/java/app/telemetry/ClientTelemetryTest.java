/*
 * Tests the telemetry client three ways under Robolectric. The first test checks the extra
 * arguments the factory-built client puts in its service request. The second checks what the
 * binder proxy writes for log. The third checks that the public log call fails when no Play
 * services can be bound. client() builds the client straight through ClientTelemetryFactory, with
 * minimal ClientSettings and no-op callbacks, so no connection is attempted.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import testutil.Flow;

/** The client-telemetry API against the served play-services-base. */
@RunWith(RobolectricTestRunner.class)
public class ClientTelemetryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The client the API's factory builds for the given options. */
    private ClientTelemetryService client(TelemetryLoggingOptions options) {
        // Only the package and class names are filled in: a null account, an empty scope set and
        // an empty option map are enough here because the client is never connected.
        ClientSettings settings = new ClientSettings(null, new HashSet<>(), new HashMap<>(), 0, null,
                ctx.getPackageName(), ctx.getClass().getName(), null);
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            public void onConnected(Bundle bundle) {
            }

            public void onConnectionSuspended(int cause) {
            }
        };
        // buildClient returns the generic client type, hence the cast; the final lambda is an
        // empty connection-failed listener.
        return (ClientTelemetryService) new ClientTelemetryFactory().buildClient(ctx, ctx.getMainLooper(),
                settings, options, callbacks, result -> { });
    }

    @Test
    public void extraArgsCarryTheApiNameOnlyWhenGiven() {
        Bundle named = client(TelemetryLoggingOptions.builder().setApi("video-maker").build()).getGetServiceRequestExtraArgs();
        assertEquals("video-maker", named.getString("api"));
        // Without setApi the bundle stays empty, instead of holding an "api" key with a null
        // value.
        assertTrue(client(TelemetryLoggingOptions.builder().build()).getGetServiceRequestExtraArgs().isEmpty());
    }

    @Test
    public void serviceInterfaceSendsLogThroughTheBinder() throws Exception {
        // One-element arrays let the anonymous Binder record what it received, since captured
        // locals must be effectively final.
        final TelemetryData[] received = new TelemetryData[1];
        final int[] code = {0};
        IBinder binder = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                code[0] = c;
                // enforceInterface throws if the token the proxy wrote differs from DESCRIPTOR, so
                // this also checks that the token comes first.
                data.enforceInterface(ClientTelemetryServiceProxy.DESCRIPTOR);
                // A leading 1 marks a present parcelable, the AIDL layout this test expects; only
                // then is the TelemetryData read.
                if (data.readInt() == 1) {
                    received[0] = TelemetryData.CREATOR.createFromParcel(data);
                }
                return true;
            }
        };
        ClientTelemetryServiceProxy service = (ClientTelemetryServiceProxy) client(TelemetryLoggingOptions.builder().build()).createServiceInterface(binder);
        service.log(new TelemetryData(7, new ArrayList<MethodInvocation>(Collections.singletonList(
                new MethodInvocation(1, 2, 3, 4L, 5L, null, null, 0, -1)))));
        // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the code expected for log.
        assertEquals(1, code[0]);
        assertNotNull(received[0]);
        // zaa and zab give back the first constructor value and the invocation list, here 7 and
        // one entry.
        assertEquals(7, received[0].zaa());
        assertEquals(1, received[0].zab().size());
    }

    @Test
    public void logWithoutPlayServicesEndsInAFailedTask() {
        Task<Void> task = new ClientTelemetry(ctx, TelemetryLoggingOptions.builder().build())
                .log(new TelemetryData(1, new ArrayList<MethodInvocation>()));
        // The task completes asynchronously, so the test idles for up to 10000 ms until it is done
        // instead of checking at once.
        Flow.idleUntil("the log task", 10000, task::isComplete);
        assertFalse(task.isSuccessful());
        // "ClientTelemetry.API is not available on this device" (the service can't be bound)
        assertEquals(CommonStatusCodes.API_NOT_CONNECTED, ((ApiException) task.getException()).getStatusCode());
    }
}
