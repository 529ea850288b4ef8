/*
 * Binder plumbing for a second interface with no methods, built the same way as the profile one.
 * Stub attaches itself with its descriptor string, asInterface turns an IBinder into either the
 * same-process implementation or a Proxy around the remote binder, and onTransact answers the
 * interface query with the descriptor.
 */
package com.belmevia.sdk.lib.common.aidl;

public interface IRegistrationData  extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements IRegistrationData {
        private static final java.lang.String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.IRegistrationData";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRegistrationData asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRegistrationData) {
                return (IRegistrationData) iin;
            }
            return new IRegistrationData.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Every other transaction code goes to Binder's default handling, since the interface
            // defines no calls of its own.
            return super.onTransact(code, data, reply, flags);
        }

        // Proxy IRegistrationData
        private static class Proxy implements IRegistrationData {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the constant rather than asking the remote side, so it reports this
             * interface's name whatever the binder actually is.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
