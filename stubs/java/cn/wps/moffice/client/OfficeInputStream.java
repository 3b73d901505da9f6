/*
 * Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL types), which has no served
 * package: the types the SDK's document control (com.dravaria.document) implements and uses,
 * with only the called members. The Stub binders serve calls within this process (local
 * interface); the AIDL wire format of the real WPS app is not reproduced.
 */
package cn.wps.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

/** A document's bytes coming from WPS when it saves. */
public interface OfficeInputStream extends IInterface {
    /** Reads up to buffer.length bytes; their count goes to readLength[0]. Negative at the end. */
    int read(byte[] buffer, int[] readLength) throws RemoteException;

    int close() throws RemoteException;
}
