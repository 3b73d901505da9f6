/*
 * Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL types), which has no served
 * package: the types the SDK's document control (com.dravaria.document) implements and uses,
 * with only the called members. The Stub binders serve calls within this process (local
 * interface); the AIDL wire format of the real WPS app is not reproduced.
 */
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Gives WPS the client's authorization code. */
public interface OfficeAuthorization extends IInterface {
    int getAuthorization(String[] code) throws RemoteException;

    abstract class Stub extends Binder implements OfficeAuthorization {
        private static final String DESCRIPTOR = "cn.wps.moffice.client.OfficeAuthorization";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a binder from another process, unlike generated AIDL code, which wraps it
         * in a Proxy.
         */
        public static OfficeAuthorization asInterface(IBinder obj) {
            return obj == null ? null : (OfficeAuthorization) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
