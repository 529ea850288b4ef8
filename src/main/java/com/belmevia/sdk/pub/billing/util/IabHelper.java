package com.belmevia.sdk.pub.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.belmevia.lib.androidlog.Ln;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) through the platform's billing service, bound with bindService.
 * Where no billing service answers, every operation reports BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE.
 * Purchases are only ever taken from the service's signed replies; a purchase whose signature
 * does not verify against the app's public key is dropped.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final String SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String SERVICE_PACKAGE = "com.android.vending";
	private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
	private static final int API_VERSION = 3;
	// Transaction codes of the service interface, in declaration order.
	private static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
	private static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
	private static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
	private static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context _context;
	private final String _signatureBase64;
	private final Handler _handler = new Handler(Looper.getMainLooper());

	private IBinder _service;
	private ServiceConnection _serviceConn;
	private boolean _setupDone = false;

	private int _requestCode;
	private OnIabPurchaseFinishedListener _purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		_context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		_signatureBase64 = base64PublicKey;
	}

	public static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK: return "OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
		case BILLING_RESPONSE_RESULT_ERROR: return "Error";
		case IABHELPER_REMOTE_EXCEPTION: return "Remote exception during initialization";
		case IABHELPER_BAD_RESPONSE: return "Bad response received";
		case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
		case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
		case IABHELPER_USER_CANCELLED: return "User cancelled";
		case IABHELPER_MISSING_TOKEN: return "Missing token";
		default: return "Unknown response: " + code;
		}
	}

	/**
	 * Binds the billing service and checks that it supports in-app items. The listener hears
	 * BILLING_UNAVAILABLE when no service is installed, binding fails or no binder arrives.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Ln.d(TAG, "IabHelper.startSetup()");
		if (_setupDone) {
			notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			return;
		}

		_serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Ln.d(TAG, "IabHelper - billing service disconnected.");
				_service = null;
				_setupDone = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Ln.d(TAG, "IabHelper - billing service connected: %s", service);
				if (service == null) {
					notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				try {
					int response = isBillingSupported(service, _context.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						notifySetup(listener, new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					_service = service;
					_setupDone = true;
					notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				} catch (RemoteException e) {
					e.printStackTrace();
					notifySetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}
		};

		Intent serviceIntent = new Intent(SERVICE_ACTION);
		serviceIntent.setPackage(SERVICE_PACKAGE);
		boolean bound = false;
		try {
			if (!_context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
				bound = _context.bindService(serviceIntent, _serviceConn, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!bound) {
			_serviceConn = null;
			notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	private void notifySetup(OnIabSetupFinishedListener listener, IabResult result) {
		Ln.d(TAG, "IabHelper.startSetup() - %s", result);
		if (listener != null) {
			listener.onIabSetupFinished(result);
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		Ln.d(TAG, "IabHelper.launchPurchaseFlow() - sku: %s", sku);
		IabResult result;
		if (!_setupDone || _service == null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		} else {
			try {
				Bundle buyIntentBundle = getBuyIntent(_service, _context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
				int response = getResponseCode(buyIntentBundle);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					result = new IabResult(response, "Unable to buy item");
				} else {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
					_requestCode = requestCode;
					_purchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			} catch (Exception e) {
				e.printStackTrace();
				result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			}
		}
		if (listener != null) {
			listener.onIabPurchaseFinished(result, null);
		}
	}

	/**
	 * Returns false when the result belongs to another request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != _requestCode || _purchaseListener == null) {
			return false;
		}
		final OnIabPurchaseFinishedListener listener = _purchaseListener;
		_purchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}

		int responseCode = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
			} else if (!verifyPurchase(purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
			} else {
				try {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
				} catch (Exception e) {
					e.printStackTrace();
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(responseCode != BILLING_RESPONSE_RESULT_OK ? responseCode : BILLING_RESPONSE_RESULT_ERROR, "Problem purchasing item."), null);
		}
		return true;
	}

	/**
	 * The owned in-app items. querySkuDetails and moreSkus are accepted for compatibility; only
	 * purchases are read.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		if (!_setupDone || _service == null) {
			throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		}
		Inventory inv = new Inventory();
		String continueToken = null;
		try {
			do {
				Bundle ownedItems = getPurchases(_service, _context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = getResponseCode(ownedItems);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				if (purchaseDataList == null || signatureList == null || purchaseDataList.size() != signatureList.size()) {
					throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
				}
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					if (verifyPurchase(purchaseData, signatureList.get(i))) {
						inv.addPurchase(new Purchase(purchaseData));
					} else {
						Ln.w(TAG, "* * * Warning: IabHelper.queryInventory() - purchase signature verification failed: %s", purchaseData);
					}
				}
				continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
			} while (continueToken != null && continueToken.length() > 0);
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (org.json.JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return inv;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(false, null);
				} catch (IabException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.getMessage());
				}
				final IabResult resultF = result;
				final Inventory invF = inv;
				_handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onQueryInventoryFinished(resultF, invF);
						}
					}
				});
			}
		}, "iabHelper-queryInventory").start();
	}

	public void consume(Purchase itemInfo) throws IabException {
		if (!_setupDone || _service == null) {
			throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		}
		String token = itemInfo.getToken();
		if (token == null || token.length() == 0) {
			throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
		}
		try {
			int response = consumePurchase(_service, _context.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo);
		}
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + (purchase != null ? purchase.getSku() : null));
				try {
					consume(purchase);
				} catch (IabException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.getMessage());
				}
				final IabResult resultF = result;
				_handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onConsumeFinished(purchase, resultF);
						}
					}
				});
			}
		}, "iabHelper-consume").start();
	}

	private static int getResponseCode(Bundle b) {
		if (b == null)
			return IABHELPER_BAD_RESPONSE;
		Object o = b.get(RESPONSE_CODE);
		if (o == null)
			return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer)
			return ((Integer) o).intValue();
		if (o instanceof Long)
			return (int) ((Long) o).longValue();
		return IABHELPER_BAD_RESPONSE;
	}

	/**
	 * SHA1withRSA over the purchase data with the app's public key. An empty key or any error
	 * fails the check.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		if (_signatureBase64 == null || _signatureBase64.length() == 0 || signedData == null || signature == null) {
			return false;
		}
		try {
			byte[] decodedKey = Base64.decode(_signatureBase64, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Calls into the billing service's binder interface.

	private static int isBillingSupported(IBinder service, String packageName, String type) throws RemoteException {
		return intResult(transact(service, TRANSACTION_isBillingSupported, packageName, type));
	}

	private static Bundle getBuyIntent(IBinder service, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		return bundleResult(transact(service, TRANSACTION_getBuyIntent, packageName, sku, type, developerPayload));
	}

	private static Bundle getPurchases(IBinder service, String packageName, String type, String continuationToken) throws RemoteException {
		return bundleResult(transact(service, TRANSACTION_getPurchases, packageName, type, continuationToken));
	}

	private static int consumePurchase(IBinder service, String packageName, String purchaseToken) throws RemoteException {
		return intResult(transact(service, TRANSACTION_consumePurchase, packageName, purchaseToken));
	}

	/** Sends the API version and the strings; returns the reply, read past its exception header, for the caller to read and recycle. */
	private static Parcel transact(IBinder service, int code, String... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(API_VERSION);
			for (String arg : args) {
				data.writeString(arg);
			}
			service.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	private static int intResult(Parcel reply) {
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}

	private static Bundle bundleResult(Parcel reply) {
		try {
			return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
		}
	}
}
