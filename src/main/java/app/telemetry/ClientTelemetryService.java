/*
 * The Play services connection that serves ClientTelemetry. It binds to the telemetry service
 * through the start action and descriptor below, and declares CLIENT_FEATURES. It sends the
 * options' api name in the service request extras and wraps the returned binder in
 * ClientTelemetryServiceProxy. GmsClient calls these overrides while connecting.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import java.util.Objects;

public final class ClientTelemetryService extends GmsClient {
    public final TelemetryLoggingOptions options;

    public ClientTelemetryService(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.CLIENT_FEATURES;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        // Throws NullPointerException when the factory was given null options.
        Objects.requireNonNull(this.options);
        Bundle bundle = new Bundle();
        // The options keep their api name private; zaa() is the served library's own bundle of it.
        String api = this.options.zaa().getString("api");
        // The key is only added when a name exists, so otherwise an empty bundle goes with the
        // request.
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }

    @Override
    public final int getMinApkVersion() {
        // GmsClient checks the installed Play services version against this minimum before
        // connecting.
        return 203390000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        ClientTelemetryServiceProxy service;
        // A null binder gives a null interface.
        if (iBinder == null) {
            service = null;
        } else {
            // queryLocalInterface returns the in-process implementation when one exists; any other
            // binder is wrapped in a new proxy.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (localInterface instanceof ClientTelemetryServiceProxy) {
                service = (ClientTelemetryServiceProxy) localInterface;
            } else {
                service = new ClientTelemetryServiceProxy(iBinder);
            }
        }
        return service;
    }

    @Override
    public final String getServiceDescriptor() {
        // Must match the descriptor queried in createServiceInterface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
