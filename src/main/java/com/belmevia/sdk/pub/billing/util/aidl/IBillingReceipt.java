/*
 * Binder interface that carries only its descriptor and declares no calls of its own. Clients turn
 * an IBinder into it with Stub.asInterface, which returns the local object when the binder lives
 * in the same process and otherwise wraps it in a Proxy that points at the remote binder.
 */
package com.belmevia.sdk.pub.billing.util.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBillingReceipt extends IInterface {

	// /////////////// Local-side IPC implementation stub class
	// ///////////////////////
	public static abstract class Stub extends Binder implements
			IBillingReceipt {
		/**
		 * The descriptor ties Stub and Proxy together: attachInterface registers it, and
		 * queryLocalInterface looks it up.
		 */
		private static final String DESCRIPTOR = "com.belmevia.sdk.pub.billing.util.aidl.IBillingReceipt";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IBillingReceipt asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBillingReceipt))) {
				return ((IBillingReceipt) iin);
			}
			return new Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Only the descriptor query is answered here; every other code goes to Binder's
			// default handling.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBillingReceipt {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}
}
