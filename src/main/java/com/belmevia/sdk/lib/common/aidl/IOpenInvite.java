package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that declares no calls of its own; Stub and Proxy only carry its descriptor
 * across process boundaries.
 */
public interface IOpenInvite extends IInterface{

    public static abstract class Stub extends Binder implements IOpenInvite {

        private static final String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.IOpenInvite";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder implements IOpenInvite in this process, otherwise
         * wraps it in a Proxy; a null binder gives null.
         */
        public static IOpenInvite asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IOpenInvite) {
                return (IOpenInvite) iin;
            }
            return new IOpenInvite.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Only the descriptor query is answered here; every other code goes to Binder's
                // default handling.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        // Proxy IOpenInvite
        private static class Proxy implements IOpenInvite {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
