/*
 * Defines the notification contract a service uses to report results back to a client, together
 * with its binder plumbing. Each notify method carries an errcode and an errmsg. All but
 * ConnectedNotify also carry a callid, and three carry a result: key pair names, a sign value or a
 * CMS sign value. The receiving client extends Stub and sends its binder through
 * AsyncService.Async_ConnectService. There, asInterface wraps the binder in a Proxy, which
 * marshals arguments under codes 1 to 5 that Stub.onTransact reads back in the same order.
 */
package com.belrerix.android.ctpasscertmgr.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AsyncServiceCallBack extends IInterface {
    /**
     * Unlike the other notifications it has no callid, matching Async_ConnectService, which takes
     * none.
     */
    void ConnectedNotify(int errcode, String errmsg) throws RemoteException;

    /**
     * keypairnames may be null; the receiving side's createStringArray reproduces a null array as
     * null.
     */
    void GetKeyPairNamesNotify(int callid, int errcode, String errmsg, String[] keypairnames) throws RemoteException;

    void PrvKeySignNotify(int callid, int errcode, String errmsg, byte[] signvalue) throws RemoteException;

    void CMSSignNotify(int callid, int errcode, String errmsg, byte[] cmssignvalue) throws RemoteException;

    void UpdatePINNotify(int callid, int errcode, String errmsg) throws RemoteException;

    /**
     * No-op implementation: every notification is ignored and asBinder returns null.
     */
    public static class Default implements AsyncServiceCallBack {
        public void ConnectedNotify(int errcode, String errmsg) throws RemoteException {
        }

        public void GetKeyPairNamesNotify(int callid, int errcode, String errmsg, String[] keypairnames) throws RemoteException {
        }

        public void PrvKeySignNotify(int callid, int errcode, String errmsg, byte[] signvalue) throws RemoteException {
        }

        public void CMSSignNotify(int callid, int errcode, String errmsg, byte[] cmssignvalue) throws RemoteException {
        }

        public void UpdatePINNotify(int callid, int errcode, String errmsg) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Receiving-side base class: the client extends Stub and overrides the notify methods, and
     * onTransact dispatches incoming notifications to them on a binder thread.
     */
    public static abstract class Stub extends Binder implements AsyncServiceCallBack {
        private static final String DESCRIPTOR = "com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack";
        /**
         * Codes 1 to 5 must agree between the Proxy's transact calls and the onTransact cases.
         */
        static final int TRANSACTION_ConnectedNotify = 1;
        static final int TRANSACTION_GetKeyPairNamesNotify = 2;
        static final int TRANSACTION_PrvKeySignNotify = 3;
        static final int TRANSACTION_CMSSignNotify = 4;
        static final int TRANSACTION_UpdatePINNotify = 5;

        public Stub() {
            // Registering under the descriptor lets asInterface return this object directly when
            // the sender runs in the same process.
            this.attachInterface(this, "com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack");
        }

        /**
         * A null binder gives null, a local AsyncServiceCallBack is returned as is, and any other
         * binder is wrapped in a new Proxy.
         */
        public static AsyncServiceCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack");
                return (AsyncServiceCallBack)(iin != null && iin instanceof AsyncServiceCallBack ? (AsyncServiceCallBack)iin : new Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The callid and errcode locals are shared across cases. Every case reads fields in the
         * order its Proxy method writes them: callid first where present, then errcode, errmsg and
         * any result. enforceInterface throws if the descriptor token differs.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack";
            int callid;
            int errcode;
            switch(code) {
                case 1:
                    data.enforceInterface(descriptor);
                    errcode = data.readInt();
                    String errmsg = data.readString();
                    this.ConnectedNotify(errcode, errmsg);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    callid = data.readInt();
                    errcode = data.readInt();
                    String errmsg2 = data.readString();
                    String[] keypairnames = data.createStringArray();
                    this.GetKeyPairNamesNotify(callid, errcode, errmsg2, keypairnames);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    callid = data.readInt();
                    errcode = data.readInt();
                    String errmsg3 = data.readString();
                    // createByteArray gives null when the sender wrote a null array, so an
                    // implementation must handle a null signvalue.
                    byte[] signvalue = data.createByteArray();
                    this.PrvKeySignNotify(callid, errcode, errmsg3, signvalue);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    callid = data.readInt();
                    errcode = data.readInt();
                    String errmsg4 = data.readString();
                    byte[] cmssignvalue = data.createByteArray();
                    this.CMSSignNotify(callid, errcode, errmsg4, cmssignvalue);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    callid = data.readInt();
                    errcode = data.readInt();
                    String errmsg5 = data.readString();
                    this.UpdatePINNotify(callid, errcode, errmsg5);
                    reply.writeNoException();
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION; it is answered with the descriptor
                // and no status header.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Binder.onTransact returns false for codes it does not handle, which makes
                    // the sending Proxy try its default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Accepts only the first non-null impl; any later call returns false and leaves the stored
         * fallback unchanged.
         */
        public static boolean setDefaultImpl(AsyncServiceCallBack impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static AsyncServiceCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sending-side wrapper: each notify obtains two Parcels, writes the token and fields, and
         * calls transact with flags 0, so the sender blocks until the client's handler returns.
         * Both Parcels are recycled in finally.
         */
        private static class Proxy implements AsyncServiceCallBack {
            private IBinder mRemote;
            /**
             * One fallback for every Proxy in the process, null until Stub.setDefaultImpl
             * succeeds.
             */
            public static AsyncServiceCallBack sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack";
            }

            public void ConnectedNotify(int errcode, String errmsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack");
                    _data.writeInt(errcode);
                    _data.writeString(errmsg);
                    // When transact returns false the client did not handle code 1, and the
                    // notification is replayed on the default implementation if one is set.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && AsyncServiceCallBack.Stub.getDefaultImpl() != null) {
                        AsyncServiceCallBack.Stub.getDefaultImpl().ConnectedNotify(errcode, errmsg);
                        return;
                    }

                    // Rethrows an exception written by the receiving side, so a failing handler on
                    // the client surfaces in the sender.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void GetKeyPairNamesNotify(int callid, int errcode, String errmsg, String[] keypairnames) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack");
                    _data.writeInt(callid);
                    _data.writeInt(errcode);
                    _data.writeString(errmsg);
                    // writeStringArray accepts null and the receiving side's createStringArray
                    // returns null for it.
                    _data.writeStringArray(keypairnames);
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status && AsyncServiceCallBack.Stub.getDefaultImpl() != null) {
                        AsyncServiceCallBack.Stub.getDefaultImpl().GetKeyPairNamesNotify(callid, errcode, errmsg, keypairnames);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void PrvKeySignNotify(int callid, int errcode, String errmsg, byte[] signvalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack");
                    _data.writeInt(callid);
                    _data.writeInt(errcode);
                    _data.writeString(errmsg);
                    // A null signvalue is written as a null array and arrives as null.
                    _data.writeByteArray(signvalue);
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && AsyncServiceCallBack.Stub.getDefaultImpl() != null) {
                        AsyncServiceCallBack.Stub.getDefaultImpl().PrvKeySignNotify(callid, errcode, errmsg, signvalue);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void CMSSignNotify(int callid, int errcode, String errmsg, byte[] cmssignvalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack");
                    _data.writeInt(callid);
                    _data.writeInt(errcode);
                    _data.writeString(errmsg);
                    // Same layout as PrvKeySignNotify, but sent under code 4, so the two are told
                    // apart only by their code.
                    _data.writeByteArray(cmssignvalue);
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (!_status && AsyncServiceCallBack.Stub.getDefaultImpl() != null) {
                        AsyncServiceCallBack.Stub.getDefaultImpl().CMSSignNotify(callid, errcode, errmsg, cmssignvalue);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void UpdatePINNotify(int callid, int errcode, String errmsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack");
                    _data.writeInt(callid);
                    _data.writeInt(errcode);
                    _data.writeString(errmsg);
                    // Carries no result array, only the status fields.
                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (!_status && AsyncServiceCallBack.Stub.getDefaultImpl() != null) {
                        AsyncServiceCallBack.Stub.getDefaultImpl().UpdatePINNotify(callid, errcode, errmsg);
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
