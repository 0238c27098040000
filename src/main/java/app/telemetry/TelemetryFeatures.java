/*
 * Holds the one Feature, named CLIENT_TELEMETRY at version 1, both as a single object and as a
 * one-element array.
 */
package app.telemetry;

import com.google.android.gms.common.Feature;

/**
 * The client-telemetry feature: each log call requires it, and ClientTelemetryService reports it
 * as the API's only feature.
 */
public final class TelemetryFeatures {
    public static final Feature CALL_FEATURE = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] CLIENT_FEATURES = {CALL_FEATURE};
}
