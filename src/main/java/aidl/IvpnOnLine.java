/*
 * Defines a binder interface with a VPN-online query and three string lookups that each take a
 * reGet flag, plus both sides of its transport. On the calling side, asInterface returns the local
 * object when the binder lives in the same process, and otherwise a Proxy that writes the
 * interface token and arguments into a Parcel, calls transact with a fixed code, and reads back an
 * exception slot followed by the result. On the receiving side, Stub.onTransact matches that code,
 * checks the token, calls the implementation and writes the reply in the same order. Default
 * returns false or null for every call and can be registered as a fallback.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IvpnOnLine extends IInterface{
    abstract class Stub extends Binder implements IvpnOnLine{
        private static final String DESCRIPTOR = "aidl.IvpnOnLine";
        /**
         * Transaction codes shared by Proxy and onTransact; changing one side without the other
         * routes calls to the wrong method.
         */
        static final int TRANSACTION_getSdkLoginToken = 2;
        static final int TRANSACTION_getSdkLoginContent = 3;
        static final int TRANSACTION_getSdkLoginExtend = 4;
        static final int TRANSACTION_isVpnOnline = 1;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface on it returns the
            // object itself, letting in-process callers skip parceling.
            attachInterface(this, "aidl.IvpnOnLine");
        }
        public static IvpnOnLine asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof check rejects an unrelated interface registered under the same
                // descriptor; anything that fails it is wrapped in a Proxy.
                return (iin != null && iin instanceof IvpnOnLine) ?
                        (IvpnOnLine)iin : new IvpnOnLine.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;

            boolean reGet;
            switch(code) {
                case TRANSACTION_getSdkLoginContent:
                    data.enforceInterface(descriptor);
                    // Booleans travel as ints: the proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    reGet = data.readInt() != 0;
                    String sdkLoginSn = this.getSdkLoginContent(reGet);
                    // The empty exception marker must come before the result because the proxy
                    // calls readException before reading the value.
                    reply.writeNoException();
                    reply.writeString(sdkLoginSn);
                    return true;
                case TRANSACTION_getSdkLoginToken:
                    data.enforceInterface(descriptor);
                    reGet = data.readInt() != 0;
                    String sdkLoginToken = this.getSdkLoginToken(reGet);
                    reply.writeNoException();
                    reply.writeString(sdkLoginToken);
                    return true;
                case TRANSACTION_getSdkLoginExtend:
                    data.enforceInterface(descriptor);
                    reGet = data.readInt() != 0;
                    String sdkLoginExtend = this.getSdkLoginExtend(reGet);
                    reply.writeNoException();
                    reply.writeString(sdkLoginExtend);
                    return true;
                case TRANSACTION_isVpnOnline:
                    data.enforceInterface(descriptor);
                    boolean _result = this.isVpnOnline();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // Answers with only the descriptor and reads no interface token from data.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Codes not matched above fall through to the Binder base class handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IvpnOnLine {
            /**
             * Fallback implementation shared by every Proxy; setDefaultImpl only fills it while it
             * is still null.
             */
            public static IvpnOnLine sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "aidl.IvpnOnLine";
            }

            @Override
            public boolean isVpnOnline() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("aidl.IvpnOnLine");
                    // transact returns false when the remote side did not handle the code, and
                    // only then, if a fallback is registered, the call goes to it instead of
                    // reading the reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_isVpnOnline, _data, _reply, 0);
                    if (!_status && IvpnOnLine.Stub.getDefaultImpl() != null) {
                        return IvpnOnLine.Stub.getDefaultImpl().isVpnOnline();
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled on every path, including the early fallback return
                    // and exceptions thrown by readException.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getSdkLoginToken(boolean reGet) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("aidl.IvpnOnLine");
                    // Uses the same 1/0 encoding that onTransact decodes with readInt() != 0.
                    _data.writeInt(reGet ? 1 : 0);
                    boolean _status = this.mRemote.transact(TRANSACTION_getSdkLoginToken, _data, _reply, 0);
                    if (!_status && IvpnOnLine.Stub.getDefaultImpl() != null) {
                        return IvpnOnLine.Stub.getDefaultImpl().getSdkLoginToken(reGet);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getSdkLoginContent(boolean reGet) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("aidl.IvpnOnLine");
                    _data.writeInt(reGet ? 1 : 0);
                    boolean _status = this.mRemote.transact(TRANSACTION_getSdkLoginContent, _data, _reply, 0);
                    if (!_status && IvpnOnLine.Stub.getDefaultImpl() != null) {
                        return IvpnOnLine.Stub.getDefaultImpl().getSdkLoginContent(reGet);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getSdkLoginExtend(boolean reGet) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("aidl.IvpnOnLine");
                    _data.writeInt(reGet ? 1 : 0);
                    boolean _status = this.mRemote.transact(TRANSACTION_getSdkLoginExtend, _data, _reply, 0);
                    if (!_status && IvpnOnLine.Stub.getDefaultImpl() != null) {
                        return IvpnOnLine.Stub.getDefaultImpl().getSdkLoginExtend(reGet);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        public static boolean setDefaultImpl(IvpnOnLine impl) {
            // Only the first non-null implementation is kept; later calls, or a null argument,
            // return false and leave the fallback unchanged.
            if (IvpnOnLine.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IvpnOnLine.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IvpnOnLine getDefaultImpl() {
            return IvpnOnLine.Stub.Proxy.sDefaultImpl;
        }
    }

    String getSdkLoginExtend(boolean reGet) throws RemoteException;

    String getSdkLoginContent(boolean reGet) throws RemoteException;

    String getSdkLoginToken(boolean reGet) throws RemoteException;

    boolean isVpnOnline() throws RemoteException;

    /**
     * Returns false or null from every method and null from asBinder, so it has no binder of its
     * own.
     */
    class Default implements IvpnOnLine{
        @Override
        public boolean isVpnOnline() throws RemoteException {
            return false;
        }

        @Override
        public String getSdkLoginToken(boolean reGet) throws RemoteException {
            return null;
        }

        @Override
        public String getSdkLoginContent(boolean reGet) throws RemoteException {
            return null;
        }

        @Override
        public String getSdkLoginExtend(boolean reGet) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
