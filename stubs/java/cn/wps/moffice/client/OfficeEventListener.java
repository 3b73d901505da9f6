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

/** What WPS asks the client while a document is open: allowed actions, open and save. */
public interface OfficeEventListener extends IInterface {
    int onOpenFile(String fileIndex, OfficeOutputStream outputStream) throws RemoteException;

    int onSaveFile(OfficeInputStream inputStream, String fileID) throws RemoteException;

    int onCloseFile() throws RemoteException;

    boolean isActionAllowed(String fileID, ActionType actionType) throws RemoteException;

    boolean isValidPackage(String packageName, String signature) throws RemoteException;

    abstract class Stub extends Binder implements OfficeEventListener {
        private static final String DESCRIPTOR = "cn.wps.moffice.client.OfficeEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a binder from another process, unlike generated AIDL code, which returns
         * a Proxy.
         */
        public static OfficeEventListener asInterface(IBinder obj) {
            return obj == null ? null : (OfficeEventListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
