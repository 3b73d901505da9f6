/*
 * Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL types), which has no served
 * package: the types the SDK's document control (com.dravaria.document) implements and uses,
 * with only the called members. The Stub binders serve calls within this process (local
 * interface); the AIDL wire format of the real WPS app is not reproduced.
 */
package cn.wps.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

/** A document's bytes going to WPS when it opens one. */
public interface OfficeOutputStream extends IInterface {
    int write(byte[] buffer, int offset, int length) throws RemoteException;

    int close() throws RemoteException;
}
