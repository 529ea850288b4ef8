/*
 * Binder plumbing for a cross-process interface that declares no calls of its own: the Stub is the
 * local Binder object and Proxy wraps a remote one. The only transaction the Stub answers itself
 * is the interface query, which it answers with DESCRIPTOR; every other code goes to Binder's
 * default handling.
 */
package com.belmevia.sdk.lib.c2callclient.events.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IC2CallEvent extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IC2CallEvent {
		private static final String DESCRIPTOR = "com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IC2CallEvent interface, generating a
		 * proxy if needed.
		 */
		public static IC2CallEvent asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface returns the object attached in the Stub constructor when the
			// binder lives in this process, so callers get it directly; otherwise a Proxy over the
			// remote binder is built.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IC2CallEvent))) {
				return ((IC2CallEvent) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {

			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}

		}

		private static class Proxy implements IC2CallEvent {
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
