/*
 * Defines a cross-process contract for listing key pair names, fetching a certificate, signing
 * data and updating a password, together with the binder plumbing that carries it. A client turns
 * an IBinder into an AsyncService with Stub.asInterface. In the same process it gets the local
 * object back; otherwise it gets a Proxy. The Proxy writes each call's arguments into a Parcel
 * under a numbered transaction code, and Stub.onTransact on the serving side reads them back in
 * the same order and calls the implementation. A process-wide fallback implementation, held in
 * Proxy.sDefaultImpl, takes over a call when the remote side does not handle its transaction code.
 */
package com.belrerix.android.ctpasscertmgr.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method declares RemoteException, which a binder call throws when the transaction itself
 * fails, for example when the serving process has died.
 */
public interface AsyncService extends IInterface {
    /**
     * The callback is sent as a binder object, and Stub.onTransact turns it back into an
     * AsyncServiceCallBack with AsyncServiceCallBack.Stub.asInterface before calling the
     * implementation.
     */
    void Async_ConnectService(AsyncServiceCallBack callback) throws RemoteException;

    /**
     * Synchronous: the names come back in the reply Parcel and may be null when the implementation
     * returns null.
     */
    String[] GetKeyPairNames(int keyusage) throws RemoteException;

    /**
     * Returns nothing, since the reply carries only the exception status; callid and keyusage
     * reach the implementation unchanged.
     */
    void Async_GetKeyPairNames(int callid, int keyusage) throws RemoteException;

    byte[] GetCertificate(String kpname) throws RemoteException;

    void Async_PrvKeySign(int callid, String kpname, byte[] data, String hashalg) throws RemoteException;

    void Async_PrvKeyCMSSign(int callid, String kpname, byte[] data, boolean isattached, String tsaurl) throws RemoteException;

    void UpdatePassword(int callid) throws RemoteException;

    /**
     * No-op implementation: each void method does nothing, each value method returns null, and
     * asBinder returns null, so writing one to a Parcel sends a null binder.
     */
    public static class Default implements AsyncService {
        public void Async_ConnectService(AsyncServiceCallBack callback) throws RemoteException {
        }

        public String[] GetKeyPairNames(int keyusage) throws RemoteException {
            return null;
        }

        public void Async_GetKeyPairNames(int callid, int keyusage) throws RemoteException {
        }

        public byte[] GetCertificate(String kpname) throws RemoteException {
            return null;
        }

        public void Async_PrvKeySign(int callid, String kpname, byte[] data, String hashalg) throws RemoteException {
        }

        public void Async_PrvKeyCMSSign(int callid, String kpname, byte[] data, boolean isattached, String tsaurl) throws RemoteException {
        }

        public void UpdatePassword(int callid) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Serving-side base class: a concrete service extends Stub and implements the interface
     * methods, and incoming transactions reach those methods through onTransact.
     */
    public static abstract class Stub extends Binder implements AsyncService {
        private static final String DESCRIPTOR = "com.belrerix.android.ctpasscertmgr.aidl.AsyncService";
        /**
         * Codes 1 to 7 must agree between the Proxy's transact calls and the onTransact cases;
         * changing one side alone routes a call to the wrong method or to the default branch.
         */
        static final int TRANSACTION_Async_ConnectService = 1;
        static final int TRANSACTION_GetKeyPairNames = 2;
        static final int TRANSACTION_Async_GetKeyPairNames = 3;
        static final int TRANSACTION_GetCertificate = 4;
        static final int TRANSACTION_Async_PrvKeySign = 5;
        static final int TRANSACTION_Async_PrvKeyCMSSign = 6;
        static final int TRANSACTION_UpdatePassword = 7;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            this.attachInterface(this, "com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
        }

        /**
         * A null binder gives null. A binder whose local interface is an AsyncService gives that
         * object itself, so calls skip parceling. Any other binder is wrapped in a new Proxy on
         * each call.
         */
        public static AsyncService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                return (AsyncService)(iin != null && iin instanceof AsyncService ? (AsyncService)iin : new Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in exactly the order and types its Proxy method wrote them,
         * because Parcel reads are positional and a mismatch misreads every later field.
         * enforceInterface checks the token written by writeInterfaceToken and throws if it
         * differs. writeNoException goes before any result, so the caller's readException sees the
         * status first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.belrerix.android.ctpasscertmgr.aidl.AsyncService";
            int keyusage;
            switch(code) {
                case 1:
                    data.enforceInterface(descriptor);
                    AsyncServiceCallBack callback = com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack.Stub.asInterface(data.readStrongBinder());
                    this.Async_ConnectService(callback);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    keyusage = data.readInt();
                    String[] result = this.GetKeyPairNames(keyusage);
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    int callid = data.readInt();
                    keyusage = data.readInt();
                    this.Async_GetKeyPairNames(callid, keyusage);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    String kpname = data.readString();
                    byte[] result2 = this.GetCertificate(kpname);
                    reply.writeNoException();
                    reply.writeByteArray(result2);
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    int callid2 = data.readInt();
                    String kpname2 = data.readString();
                    // createByteArray yields null when the sender wrote a null array.
                    byte[] data2 = data.createByteArray();
                    String hashalg = data.readString();
                    this.Async_PrvKeySign(callid2, kpname2, data2, hashalg);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(descriptor);
                    int callid3 = data.readInt();
                    String kpname3 = data.readString();
                    byte[] signdata = data.createByteArray();
                    // A boolean travels as an int; any nonzero value reads as true, and the Proxy
                    // writes 1 or 0.
                    boolean isattached = data.readInt() != 0;
                    String tsaurl = data.readString();
                    this.Async_PrvKeyCMSSign(callid3, kpname3, signdata, isattached, tsaurl);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(descriptor);
                    int callid4 = data.readInt();
                    this.UpdatePassword(callid4);
                    reply.writeNoException();
                    return true;
                // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION, the framework's
                // request for the descriptor, answered without enforceInterface or a status
                // header.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Binder.onTransact returns false for codes it does not handle, and that false
                    // is what a Proxy's transact sees before it tries the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The fallback can be set only once: it returns false and changes nothing if one is
         * already set or impl is null. For example, a first call with a non-null impl returns true
         * and a second call returns false.
         */
        public static boolean setDefaultImpl(AsyncService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static AsyncService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Client-side wrapper around a remote binder. Every method obtains two Parcels, writes the
         * interface token and its arguments, and calls transact with flags 0, so the caller blocks
         * until the reply arrives. Both Parcels are recycled in finally, also when an exception is
         * thrown or the fallback path returns.
         */
        private static class Proxy implements AsyncService {
            private IBinder mRemote;
            /**
             * Shared by all Proxy instances in the process; it stays null until
             * Stub.setDefaultImpl succeeds.
             */
            public static AsyncService sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.belrerix.android.ctpasscertmgr.aidl.AsyncService";
            }

            public void Async_ConnectService(AsyncServiceCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // A false status means the remote side did not handle code 1; the call is then
                    // replayed on the default implementation if one is set, and otherwise falls
                    // through to readException.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && AsyncService.Stub.getDefaultImpl() != null) {
                        AsyncService.Stub.getDefaultImpl().Async_ConnectService(callback);
                        return;
                    }

                    // readException rethrows an exception that the serving side wrote into the
                    // reply, and returns normally after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String[] GetKeyPairNames(int keyusage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String[] _result;
                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                    _data.writeInt(keyusage);
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status && AsyncService.Stub.getDefaultImpl() != null) {
                        // The fallback's result is returned directly, and the finally block still
                        // recycles both Parcels.
                        _result = AsyncService.Stub.getDefaultImpl().GetKeyPairNames(keyusage);
                        return _result;
                    }

                    _reply.readException();
                    // createStringArray reproduces a null array sent by the service as null.
                    _result = _reply.createStringArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void Async_GetKeyPairNames(int callid, int keyusage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                    _data.writeInt(callid);
                    _data.writeInt(keyusage);
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && AsyncService.Stub.getDefaultImpl() != null) {
                        AsyncService.Stub.getDefaultImpl().Async_GetKeyPairNames(callid, keyusage);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public byte[] GetCertificate(String kpname) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] _result;
                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                    _data.writeString(kpname);
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (!_status && AsyncService.Stub.getDefaultImpl() != null) {
                        _result = AsyncService.Stub.getDefaultImpl().GetCertificate(kpname);
                        return _result;
                    }

                    _reply.readException();
                    // createByteArray returns a new array, so the result stays valid after the
                    // reply Parcel is recycled in finally and returned afterwards.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void Async_PrvKeySign(int callid, String kpname, byte[] data, String hashalg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                    _data.writeInt(callid);
                    _data.writeString(kpname);
                    // writeByteArray accepts null, and the serving side's createByteArray turns it
                    // back into null.
                    _data.writeByteArray(data);
                    _data.writeString(hashalg);
                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (!_status && AsyncService.Stub.getDefaultImpl() != null) {
                        AsyncService.Stub.getDefaultImpl().Async_PrvKeySign(callid, kpname, data, hashalg);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void Async_PrvKeyCMSSign(int callid, String kpname, byte[] data, boolean isattached, String tsaurl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                    _data.writeInt(callid);
                    _data.writeString(kpname);
                    _data.writeByteArray(data);
                    // Written as 1 or 0 to match the readInt() != 0 test in onTransact.
                    _data.writeInt(isattached ? 1 : 0);
                    _data.writeString(tsaurl);
                    boolean _status = this.mRemote.transact(6, _data, _reply, 0);
                    if (!_status && AsyncService.Stub.getDefaultImpl() != null) {
                        AsyncService.Stub.getDefaultImpl().Async_PrvKeyCMSSign(callid, kpname, data, isattached, tsaurl);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void UpdatePassword(int callid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncService");
                    _data.writeInt(callid);
                    // Carries only callid, so the service has nothing but that number to work
                    // with.
                    boolean _status = this.mRemote.transact(7, _data, _reply, 0);
                    if (!_status && AsyncService.Stub.getDefaultImpl() != null) {
                        AsyncService.Stub.getDefaultImpl().UpdatePassword(callid);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
