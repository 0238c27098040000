package app.telemetry;

import android.content.Context;

import api.Api;
import api.GoogleApi;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;

import common.Feature;

import features.TelemetryFeatures;

import logging.TelemetryLoggingClient;
import logging.TelemetryLoggingOptions;

import remote.TelemetryRemoteCall;

import tasks.Task;

/**
 * Sends TelemetryData through ClientTelemetry.API, whose client comes from ClientTelemetryFactory.
 */
public final class ClientTelemetry extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final Api<TelemetryLoggingOptions> API;

    static {
        // The key and factory are created once, when the class loads, so every instance shares the
        // same API object.
        Api.ClientKey clientKey = new Api.ClientKey<>();
        ClientTelemetryFactory clientTelemetryFactory = new ClientTelemetryFactory();
        API = new Api<>("ClientTelemetry.API", clientTelemetryFactory, clientKey);
    }

    public ClientTelemetry(Context context, TelemetryLoggingOptions options) {
        super(context, API, options, GoogleApi.Settings.b);
    }

    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        // Each log call builds a fresh call that carries TelemetryFeatures.CALL_FEATURE around the
        // given data.
        TaskApiCall.Builder builder = new TaskApiCall.Builder<>();
        builder.c = new Feature[]{TelemetryFeatures.CALL_FEATURE};
        builder.b = false;
        builder.a = new TelemetryRemoteCall(telemetryData);
        return c(2, builder.a());
    }
}
