/*
 * A Google Play services API client that sends TelemetryData to the telemetry service. The static
 * API ties a name to ClientTelemetryFactory, which builds a ClientTelemetryService connection when
 * GoogleApi needs one. log wraps the data in a TelemetryRemoteCall inside a TaskApiCall that
 * requires CALL_FEATURE, and submits it as a best-effort write that returns a Task.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

public final class ClientTelemetry extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final Api<TelemetryLoggingOptions> API;

    static {
        // The factory and client key here are what GoogleApi uses to create and find this API's
        // connection.
        API = new Api<>("ClientTelemetry.API", new ClientTelemetryFactory(), new Api.ClientKey<>());
    }

    public ClientTelemetry(Context context, TelemetryLoggingOptions options) {
        super(context, API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        TaskApiCall.Builder<ClientTelemetryService, Void> builder = TaskApiCall.builder();
        builder.setFeatures(new Feature[]{TelemetryFeatures.CALL_FEATURE});
        // A service that lacks CALL_FEATURE is not asked to resolve it before the call.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRemoteCall(telemetryData));
        // The returned Task completes once Play services has run the call or failed it.
        return doBestEffortWrite(builder.build());
    }
}
