/*
 * Defines a Binder IPC contract that delivers a single event object to a listener, which may live
 * in another process. The receiving side subclasses Stub, and onTransact unpacks an incoming
 * onEvent call and hands it to that local implementation. Callers get an instance through
 * asInterface. It returns the object itself when the binder is local and otherwise wraps the
 * binder in Proxy, whose onEvent writes the event's binder into a parcel and blocks until the
 * remote call returns. Both sides must agree on DESCRIPTOR and TRANSACTION_onEvent.
 */
package com.belmevia.sdk.pub.services.c2callservice.aidl;

import android.os.IBinder;

import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;

public interface IC2CallEventListener extends android.os.IInterface {
	public abstract static class Stub extends android.os.Binder implements
			com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener {
		private static final java.lang.String DESCRIPTOR = "com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface in
			// asInterface find it, so same-process callers skip the proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener
		 * interface, generating a proxy if needed.
		 */
		public static com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder is a local Stub, so calls go straight to the
			// object without any parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener))) {
				return ((com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener) iin);
			}
			return new com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener.Stub.Proxy(
					obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION is the framework's descriptor query; answering with DESCRIPTOR
			// lets the caller confirm which interface it reached.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onEvent: {
				// Throws SecurityException if the interface token written by Proxy.onEvent does
				// not match, so parcels meant for another interface are rejected before any data
				// is read.
				data.enforceInterface(DESCRIPTOR);
				com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent _arg0;
				// The event arrives as a binder, so the listener gets an interface to the sender's
				// event object rather than a copy of its fields.
				_arg0 = com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent.Stub
						.asInterface(data.readStrongBinder());
				this.onEvent(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onEvent(
					com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent e)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((e != null)) ? (e.asBinder())
							: (null)));
					// Flags 0 makes this a synchronous call: the thread waits for the remote
					// onTransact to finish, and readException then rethrows any exception the
					// remote side wrote into the reply.
					mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Proxy.onEvent and onTransact both use this code, so it must stay identical on both ends
		 * of the connection.
		 */
		static final int TRANSACTION_onEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onEvent(IC2CallEvent msg) throws android.os.RemoteException;
}
