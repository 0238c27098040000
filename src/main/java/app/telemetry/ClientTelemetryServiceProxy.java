/*
 * Packs a TelemetryData into a Parcel and sends it over the given binder to the remote telemetry
 * service without waiting for an answer. The parcel is obtained for each call and is recycled even
 * when transact throws.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Client side of IClientTelemetryService: log() is a one-way call (transaction 1) carrying the
 * TelemetryData.
 */
public final class ClientTelemetryServiceProxy implements IInterface {
    /**
     * Written first into every call, so the receiving side can check it against its own interface
     * name before reading the rest.
     */
    public static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    public final IBinder remote;

    public ClientTelemetryServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public void log(TelemetryData telemetryData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A present parcelable is marked with 1 before its fields, as AIDL writes it.
            if (telemetryData == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                telemetryData.writeToParcel(data, 0);
            }
            // FIRST_CALL_TRANSACTION equals 1. With FLAG_ONEWAY, transact returns without a reply,
            // which is why the reply parcel is null.
            this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
