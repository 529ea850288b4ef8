/*
 * Wraps one IabHelper in a shared manager that sets up in-app billing, launches purchases and
 * settles them with the server. After init creates the helper, a purchase result passed through
 * handleActivityResult reaches DefaultPurchaseFinishedListener, which on success calls
 * finshPurchase. That method reads the purchase's developer payload as a credit amount and asks
 * SCCoreFacade to add the credit using the service account key from getP12. It then consumes the
 * product through an asynchronous inventory query. Outcomes are announced as SCPurchaseEvent on
 * the default EventBus, and every helper-using method expects init to have run first.
 */
package com.belmevia.sdk.pub.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.events.SCPurchaseEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SCBillingManager {
	private static final String TAG = "BillingManager";

	private static SCBillingManager __instance = new SCBillingManager();

	public static SCBillingManager instance() {
		return __instance;
	}

	private SCBillingManager() {
	}

	private IabHelper _helper;
	/**
	 * setCurrency ignores null and None, so this field never holds either value.
	 */
	private SCCurrency _currency = SCCurrency.Dollar;

	public void setCurrency(SCCurrency currency) {
		if (currency == null || currency == SCCurrency.None) {
			return;
		}

		_currency = currency;
	}

	public static interface IInitListener {
		public abstract void onInitialized(IabResult result);
	}

	public void init(Context ctx) {
		init(ctx, null);
	}

	/**
	 * The public key comes from the sc_app_public_key string resource. When it is null, no helper
	 * is created and isInitialized stays false. The listener is called with the setup result
	 * whether setup succeeded or failed.
	 */
	public void init(Context ctx, final IInitListener listener) {
		Ln.d(TAG, "BillingManager.init()");
		final String base64EncodedPublicKey = C2CallSdk.context().getString(R.string.sc_app_public_key);
		if (base64EncodedPublicKey == null) {
			Ln.d(TAG, "BillingManager.init() - no public application key found.");
		} else {
			_helper = new IabHelper(C2CallSdk.context(), base64EncodedPublicKey);
			_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) {
						Ln.d(TAG, "In-app Billing setup fabillliled: " + result);
					} else {
						Ln.d(TAG, "In-app Billing is set up OK");
					}
					if (listener != null) {
						listener.onInitialized(result);
					}
				}

			});
			Ln.d(TAG, "BillingManager.init() - done");
		}

	}

	/**
	 * Becomes true as soon as init has created the helper, before the asynchronous setup finishes
	 * and even if that setup fails.
	 */
	public boolean isInitialized() {
		return _helper != null;
	}

	public void doPayment(Activity ctx, String productId, final int amount) {
		this.doPayment(ctx, REQUST_CODE, productId, amount);
	}

	/**
	 * The amount is sent as its decimal string in extraData; finshPurchase later reads it back
	 * from the developer payload with Integer.parseInt. For example, 500 becomes "500" and then
	 * 500 again.
	 */
	public void doPayment(Activity ctx, int requestCode, String productId, final int amount) {
		this.doPayment(ctx, requestCode, productId, "" + amount, new DefaultPurchaseFinishedListener());
	}

	public void doPayment(Activity ctx, int requestCode, String productId, String extraData, final IabHelper.OnIabPurchaseFinishedListener listener) {
		Ln.d(TAG, "BillingManager.doPayment() - sku: %s, extraData: %s, listener: %s", productId, extraData, listener);
		_helper.launchPurchaseFlow(ctx, productId, requestCode, listener, extraData);

	}
	
	/**
	 * Must be fed from the activity's onActivityResult so the helper can complete the purchase
	 * flow and call its listener. It returns whether the helper handled the request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d(TAG, "BillingManager.handleActivityResult()... - request: %d, result: %d", requestCode, resultCode);
		return _helper.handleActivityResult(requestCode, resultCode, data);
	}


	public Inventory queryInventory() throws IabException {
		return this.queryInventory(true, null);
	}

	/**
	 * Blocks until the helper answers. querySkuDetails and moreSkus are passed through as given.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		Ln.d(TAG, "BillingManager.queryInventory()...");
		Inventory inv = _helper.queryInventory(querySkuDetails, moreSkus);
		Ln.d(TAG, "BillingManager.queryInventory()... - done");
		return inv;
	}

	/**
	 * For each owned SKU that has a purchase, runs finshPurchase inline with threaded set to
	 * false, so crediting and consumption start on the caller's thread. A failure on one SKU is
	 * printed and the loop moves on to the next.
	 */
	public List<Purchase> finishOpenPurchases() {
		Ln.d(TAG, "BillingManager.finishOpenPurchases()...");
		List<Purchase> openPurchases = new ArrayList<Purchase>();

		try {
			Inventory inventory = this.queryInventory();
			List<String> skus = inventory.getAllOwnedSkus();
			Ln.d(TAG, "BillingManager.finishOpenPurchases() - ownedSkus: %s", Arrays.toString(skus.toArray()));
			for (String sku : skus) {
				Purchase p = inventory.getPurchase(sku);
				Ln.d(TAG, "BillingManager.finishOpenPurchases()... sku: %s -> purchase: %s", sku, p);
				if (p != null) {
					try {
						finshPurchase(p, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Ln.d(TAG, "BillingManager.finishOpenPurchases()... - done");
		return openPurchases;
	}

	/**
	 * Runs after an asynchronous inventory query and consumes the purchase for the stored SKU. A
	 * failed query or a missing purchase is only logged, so in those cases no SCPurchaseEvent is
	 * posted.
	 */
	private class QueryInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {
		private String _sku;

		public QueryInventoryFinishedListener(String sku) {
			_sku = sku;
		}

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Ln.d(TAG, "BillingManager.QueryInventoryFinishedListener() - result: " + result + ", inventory: " + inventory);

			if (result.isFailure()) {
				Log.e(TAG, "* * * Error: BillingManager.QueryInventoryFinishedListener() - result: " + result);
			} else {
				Purchase p = inventory.getPurchase(_sku);
				if (p == null) {
					Ln.w(TAG, "* * * Warning: BillingManager.purchase not found: %s", _sku);
				} else {
					_helper.consumeAsync(inventory.getPurchase(_sku), _consumeFinishedListener);
				}
			}

		}
	}

	/**
	 * The inventory query is posted to the main looper, so this method can be called from the
	 * worker thread that finshPurchase starts. The consume result reaches
	 * _consumeFinishedListener.
	 */
	public void consumeItem(final String sku) {
		Ln.d(TAG, "BillingManager.consumeItem() - sku: %s", sku);

		Handler h = new Handler(C2CallSdk.context().getMainLooper());
		h.post(new Runnable() {

			@Override
			public void run() {
				_helper.queryInventoryAsync(new QueryInventoryFinishedListener(sku));
			}
		});
	}

	/**
	 * Consumes synchronously and throws IabException on failure; unlike the SKU variant, it posts
	 * no event.
	 */
	public void consumeItem(Purchase p) throws IabException {
		Ln.d(TAG, "BillingManager.consumeItem() - purchase: %s", p);
		_helper.consume(p);
	}

	/**
	 * Default request code for the short doPayment overload; activity results carrying it must be
	 * passed to handleActivityResult.
	 */
	public static final int REQUST_CODE = 10001;

	/**
	 * A failed purchase posts a failed event at once. A successful one goes to onPaymentSuccess,
	 * which settles it on a new thread.
	 */
	public static class DefaultPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Ln.d(TAG, "BillingManager.OnIabPurchaseFinishedListener() - result: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				Log.e(TAG, "* * * Error: BillingManager.OnIabPurchaseFinishedListener() - result: " + result);
				EventBus.getDefault().post(new SCPurchaseEvent(purchase, false));
			} else {
				SCBillingManager.instance().onPaymentSuccess(purchase);
			}

		}

	};

	/**
	 * Posts an event with the consume outcome for every consume started by consumeItem(String). On
	 * the success path, this is the only event that reports the purchase.
	 */
	IabHelper.OnConsumeFinishedListener _consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Ln.d(TAG, "BillingManager.OnConsumeFinishedListener() - result: " + result + ", purchase: " + purchase);
			if (!result.isSuccess()) {
				Log.e(TAG, "* * * Error: BillingManager.OnConsumeFinishedListener() - result: " + result);
			}
			EventBus.getDefault().post(new SCPurchaseEvent(purchase, result.isSuccess()));
		}
	};

	private void onPaymentSuccess(Purchase p) {
		Ln.d(TAG, "BillingManager.onPaymeantSuccess() - purchase: " + p);
		finshPurchase(p, true);
	}

	/**
	 * The key and service email are read before the Runnable runs. A missing string resource
	 * therefore lands in the outer catch, which posts a failed event; getP12 returns null instead
	 * of throwing. An empty payload consumes the product without crediting it and reports failure.
	 * When the server refuses the credit, the product is still consumed, so a failed event is
	 * posted here and the consume listener later posts another event for the same purchase.
	 */
	private void finshPurchase(final Purchase p, final boolean threaded) {
		Ln.d(TAG, "BillingManager.finshPurchase() - purchase: " + p);

		try {
			final String keyBase64 = getP12();
			final String serviceEmail = C2CallSdk.context().getString(R.string.sc_oauth2_service_account);

			Runnable r = new Runnable() {

				@Override
				public void run() {
					String payload = p.getDeveloperPayload();
					if (StringExtra.isNullOrEmpty(payload)) {
						Ln.w("fc_tmp", "* * * Warning: SCBillingManager.finshPurchase() - payload is empty for purchase: %s", p);
						/*
						 * Consume Product
						 */
						consumeItem(p.getSku());
						EventBus.getDefault().post(new SCPurchaseEvent(p, false));
					} else {
						// A non-numeric payload makes parseInt throw. When the Runnable runs
						// inline, that exception reaches the outer catch and a failed event is
						// posted.
						int amount = Integer.parseInt(payload);
						Ln.d(TAG,
								String.format(
										"BillingManager.finshPurchase() - addCreditGooglePlay... - amount: %d, currency: %s, serviceEmail: %s, key: %s << end",
										amount, _currency, serviceEmail, keyBase64 != null ? "***" : null));
						boolean success = SCCoreFacade.instance().addCreditGooglePlay(amount, _currency, p.getSku(), serviceEmail,
								p.getOrderId(), p.getToken(), keyBase64);
						Ln.d(TAG, "BillingManager.finshPurchase() - addCreditGooglePlay... - success: " + success);
						/*
						 * Consume Product
						 */
						if (success) {
							consumeItem(p.getSku());
						} else {
							Ln.w(TAG,
									"* * * Waring: BillingManager.finshPurchase() - addCreditGooglePlay... - add credit on server failed -> consume the product anyway (ONLY FOR TESTING)");
							consumeItem(p.getSku());
							EventBus.getDefault().post(new SCPurchaseEvent(p, false));
						}
						if (threaded) {
							Ln.d(TAG, "BillingManager.finshPurchase() - done.");
						}
					}
				}
			};

			// Purchases coming from the purchase flow run the server call on a new thread. Those
			// from finishOpenPurchases run inline on the caller's thread.
			if (threaded) {
				new Thread(r).start();
			} else {
				r.run();
				Ln.d(TAG, "BillingManager.finshPurchase() - done.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new SCPurchaseEvent(p, false));
		}
	}

	/**
	 * Reads the Google service account key from the assets and returns it Base64 encoded, or null on failure.
	 */
	public String getP12() {
		InputStream is = null;
		String s = null;

		try {
			is = C2CallSdk.context().getAssets().open("sc_google_service_account.p12");
			// Reads the whole asset into memory; NO_WRAP keeps the Base64 text on a single line
			// without line breaks.
			byte[] bytes = getBytes(is);
			s = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The asset stream is closed even when reading or encoding fails.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return s;
	}

	/**
	 * updateToken is called last because the token is derived from orderid, which must be set
	 * first. If updateToken returns false, the receipt is still returned, with a null token.
	 */
	public SCBillingReceipt getBillingReceipt(Purchase p) {
		SCBillingReceipt r = new SCBillingReceipt();
		r.orderid = p.getOrderId();
		r.prvkey = getP12();
		r.receipt = p.getToken();
		r.serviceEmail = C2CallSdk.context().getString(R.string.sc_oauth2_service_account);
		r.sku = p.getSku();
		r.updateToken();

		return r;

	}

	/**
	 * For a ByteArrayInputStream, available() gives the full remaining length, so a single read
	 * fills the buffer. Other streams are copied in chunks of up to 1024 bytes until read returns
	 * -1; for example, a 2500-byte file usually takes reads of 1024, 1024 and 452 bytes. The
	 * stream is not closed here.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		int len;
		int size = 1024;
		byte[] buf;

		if (is instanceof ByteArrayInputStream) {
			size = is.available();
			buf = new byte[size];
			len = is.read(buf, 0, size);
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			buf = new byte[size];
			while ((len = is.read(buf, 0, size)) != -1)
				bos.write(buf, 0, len);
			buf = bos.toByteArray();
		}
		return buf;
	}

}
