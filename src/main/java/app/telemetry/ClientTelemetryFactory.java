/*
 * Builds the ClientTelemetryService connection for the API declared in ClientTelemetry. GoogleApi
 * calls buildClient, which casts the options to TelemetryLoggingOptions and passes them on with
 * the looper, settings and callbacks.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class ClientTelemetryFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // Throws ClassCastException if the API is ever built with options of another type.
        TelemetryLoggingOptions options = (TelemetryLoggingOptions) apiOptions;
        return new ClientTelemetryService(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
