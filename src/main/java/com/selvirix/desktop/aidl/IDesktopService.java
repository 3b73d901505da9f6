/*
 * Binder contract for pushing the workspace app policy to the launcher and for clearing it, in the
 * standard AIDL shape. Callers turn an IBinder into an IDesktopService with Stub.asInterface,
 * which returns the local object when it lives in the same process and otherwise wraps the binder
 * in a Proxy. Proxy writes the interface token and arguments into a Parcel and transacts by code.
 * On the receiving side, Stub.onTransact checks the token, reads the arguments in the same order,
 * calls the implementation and writes the reply. Default is a do-nothing implementation that can
 * be registered once as the fallback for transactions the remote side does not handle.
 */
package com.selvirix.desktop.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDesktopService
        extends IInterface
{
    /**
     * Sends the package names and the show or hide mode. Returns the boolean the receiving side
     * reports, carried as an int.
     */
    public abstract boolean sendDesktopPolicy(List<String> appPackageNameList, boolean ifShow)
            throws RemoteException;

    /**
     * Clears the pushed policy and returns the receiver's boolean result.
     */
    public abstract boolean clearDesktopPolicy()
            throws RemoteException;

    public abstract void refreshLauncher()
            throws RemoteException;

    /**
     * Void calls still wait for the reply Parcel, so any exception thrown remotely is rethrown to
     * the caller through readException.
     */
    public abstract void clearDataForRepeal()
            throws RemoteException;

    public abstract void clearDataForUserChange()
            throws RemoteException;

    /**
     * Fallback implementation: void methods do nothing, boolean methods return false, and asBinder
     * returns null because no binder backs it.
     */
    public static class Default
            implements IDesktopService
    {
        public IBinder asBinder()
        {
            return null;
        }

        public boolean clearDesktopPolicy()
                throws RemoteException
        {
            return false;
        }

        public void clearDataForRepeal()
                throws RemoteException
        {
        }

        public void clearDataForUserChange()
                throws RemoteException
        {
        }

        public void refreshLauncher()
                throws RemoteException
        {
        }

        public boolean sendDesktopPolicy(List<String> appPackageNameList, boolean ifShow)
                throws RemoteException
        {
            return false;
        }
    }

    public static abstract class Stub
            extends Binder
            implements IDesktopService
    {
        /**
         * Transaction codes used by both Proxy and onTransact. Both processes must use the same
         * values; a mismatch sends a call to the wrong method or into the default handling.
         */
        static final int TRANSACTION_clearDataForRepeal = 4;
        static final int TRANSACTION_clearDataForUserChange = 5;
        static final int TRANSACTION_clearDesktopPolicy = 2;
        static final int TRANSACTION_refreshLauncher = 3;
        static final int TRANSACTION_sendDesktopPolicy = 1;
        /**
         * Interface token that Proxy writes first and enforceInterface checks. The string literals
         * in the constructor and in Proxy must stay equal to it.
         */
        private static final String DESCRIPTOR = "com.selvirix.desktop.aidl.IDesktopService";

        public Stub()
        {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process finds it and asInterface skips marshalling.
            attachInterface(this, "com.selvirix.desktop.aidl.IDesktopService");
        }

        /**
         * Returns null for a null binder and the local object when queryLocalInterface finds one.
         * Otherwise it returns a new Proxy on each call, with no caching.
         */
        public static IDesktopService asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.selvirix.desktop.aidl.IDesktopService");
            if ((iin != null) && ((iin instanceof IDesktopService)))
            {
                return (IDesktopService) iin;
            }
            return new Proxy(obj);
        }

        public static IDesktopService getDefaultImpl()
        {
            // The fallback lives on Proxy as a static field, so one value serves every proxy in
            // the process.
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IDesktopService impl)
        {
            // The fallback can be set only once and only to a non-null value. Later calls return
            // false and keep the first value.
            if ((Proxy.sDefaultImpl == null) && (impl != null))
            {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case checks the token, reads arguments in the order Proxy wrote them, and writes
         * the no-exception marker before any result. Booleans travel as ints: 1 for true, 0 for
         * false. INTERFACE_TRANSACTION answers with the descriptor and is not token-checked, and
         * unknown codes go to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                case TRANSACTION_sendDesktopPolicy:
                {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0 = data.createStringArrayList();
                    // The list is read before the flag int because Java evaluates the arguments
                    // left to right. This matches Proxy.sendDesktopPolicy, which writes the list
                    // first and then the int.
                    boolean _result1 = sendDesktopPolicy(_arg0, data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearDesktopPolicy:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result3 = clearDesktopPolicy();
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                }
                case TRANSACTION_refreshLauncher:
                    data.enforceInterface(DESCRIPTOR);
                    refreshLauncher();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearDataForRepeal:
                    data.enforceInterface(DESCRIPTOR);
                    clearDataForRepeal();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearDataForUserChange:
                    data.enforceInterface(DESCRIPTOR);
                    clearDataForUserChange();
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper for a remote binder. Each method obtains two Parcels and recycles
         * both in finally, so they go back to the pool even when transact or readException throws.
         */
        private static class Proxy
                implements IDesktopService
        {
            /**
             * Process-wide fallback, set through Stub.setDefaultImpl and read through
             * getDefaultImpl.
             */
            public static IDesktopService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                // The binder is kept as given; asBinder returns this same object.
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void clearDataForRepeal()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.selvirix.desktop.aidl.IDesktopService");
                    boolean _status = mRemote.transact(IDesktopService.Stub.TRANSACTION_clearDataForRepeal, _data, _reply, 0);
                    // transact returns false when the receiver did not handle the code. If a
                    // fallback is registered, it handles the call instead; otherwise the reply is
                    // read anyway. readException rethrows an exception the remote side wrote.
                    if ((_status == false) && (IDesktopService.Stub.getDefaultImpl() != null))
                    {
                        IDesktopService.Stub.getDefaultImpl().clearDataForRepeal();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void clearDataForUserChange()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.selvirix.desktop.aidl.IDesktopService");
                    boolean _status = mRemote.transact(IDesktopService.Stub.TRANSACTION_clearDataForUserChange, _data, _reply, 0);
                    if ((_status == false) && (IDesktopService.Stub.getDefaultImpl() != null))
                    {
                        IDesktopService.Stub.getDefaultImpl().clearDataForUserChange();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean clearDesktopPolicy()
                    throws RemoteException
            {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.selvirix.desktop.aidl.IDesktopService");
                    boolean _status = mRemote.transact(IDesktopService.Stub.TRANSACTION_clearDesktopPolicy, _data, _reply, 0);
                    if ((!_status) && (IDesktopService.Stub.getDefaultImpl() != null))
                    {
                        return IDesktopService.Stub.getDefaultImpl().clearDesktopPolicy();
                    }
                    _reply.readException();
                    // Any nonzero reply int means true; otherwise _result stays false.
                    if (_reply.readInt() != 0)
                    {
                        _result = true;
                    }
                    return _result;
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                // Same descriptor string that Stub enforces on incoming calls.
                return "com.selvirix.desktop.aidl.IDesktopService";
            }

            public void refreshLauncher()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.selvirix.desktop.aidl.IDesktopService");
                    boolean _status = mRemote.transact(IDesktopService.Stub.TRANSACTION_refreshLauncher, _data, _reply, 0);
                    if ((_status == false) && (IDesktopService.Stub.getDefaultImpl() != null))
                    {
                        IDesktopService.Stub.getDefaultImpl().refreshLauncher();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean sendDesktopPolicy(List<String> appPackageNameList, boolean ifShow)
                    throws RemoteException
            {
                // Starts true and turns false only when the reply int is 0. This gives the same
                // mapping as clearDesktopPolicy: 0 is false, anything else is true.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.selvirix.desktop.aidl.IDesktopService");
                    // The list is written before the flag, in the order onTransact reads them. A
                    // null list is written as null and arrives as null on the receiving side.
                    _data.writeStringList(appPackageNameList);
                    _data.writeInt(ifShow ? 1 : 0);
                    boolean _status = mRemote.transact(IDesktopService.Stub.TRANSACTION_sendDesktopPolicy, _data, _reply, 0);
                    if ((_status == false) && (IDesktopService.Stub.getDefaultImpl() != null))
                    {
                        return IDesktopService.Stub.getDefaultImpl().sendDesktopPolicy(appPackageNameList, ifShow);
                    }
                    _reply.readException();
                    if (_reply.readInt() == 0)
                    {
                        _result = false;
                    }
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
