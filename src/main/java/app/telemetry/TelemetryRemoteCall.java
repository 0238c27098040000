/*
 * Carries one TelemetryData to the connected service, then completes the caller's task with null
 * once the one-way send has been handed off.
 */
package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The remote half of ClientTelemetry.log: sends the data through the connected service and
 * completes the task with no result.
 */
public final class TelemetryRemoteCall implements RemoteCall<ClientTelemetryService, TaskCompletionSource<Void>> {
    public final TelemetryData telemetryData;

    public TelemetryRemoteCall(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public void accept(ClientTelemetryService client, TaskCompletionSource<Void> source) throws RemoteException {
        ((ClientTelemetryServiceProxy) client.getService()).log(this.telemetryData);
        // Reached only if log did not throw; a RemoteException leaves accept before the task is
        // completed here.
        source.setResult(null);
    }
}
