/*
 * Registers the device for GCM push and with the app server, and unregisters it. It is a singleton
 * whose constructor checks device support once. registerAsync compares the current sender id and
 * the affiliate GCM API key with the values saved by the last call, then stores the current ones.
 * If there is no registration id yet, or the setup changed, it requests a new one. Otherwise it
 * only re-registers with the server on a background task. unregisterAsync removes the id from both
 * GCM and the server in the background.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class GcmManager {

	/**
	 * Created eagerly at class load, so the constructor's device check runs exactly once.
	 */
	private static final GcmManager __instance = new GcmManager();

	/**
	 * Read from resources during class initialization, so C2CallSdk.context() must already return
	 * a usable context before GcmManager is first touched.
	 */
	public static final String SENDER_ID = C2CallSdk.context().getString(R.string.sc_google_api_project_id);

	/**
	 * Cleared only when checkDevice throws UnsupportedOperationException in the constructor; it is
	 * never re-evaluated afterwards.
	 */
	private boolean _isAvailable = true;


	public static GcmManager instance() {
		return __instance;
	}

	private GcmManager() {
		try {
			// Make sure the device has the proper dependencies.
			C2CallGCMRegistrar.checkDevice(C2CallSdk.instance().getContext());
		}
		catch (UnsupportedOperationException ex) {
			_isAvailable = false;
		}
	}

	public boolean isAvailable() {
		return _isAvailable;
	}

	/**
	 * Does nothing but log when the stored id is empty. Both unregister calls run in the
	 * background after this method returns, so the synchronized lock does not cover them.
	 */
	public synchronized void unregisterAsync(final Context context) {
		try {
			// Get GCM registration id
			final String regId = C2CallGCMRegistrar.getRegistrationId(context);

			// Check if regid already presents
			if (regId.equals("")) {
				Ln.d("fc_gcm",  "GcmManager.unregisterAsync() - no existing regId found -> register to GCM");
			}
			else {
				AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Ln.d("fc_gcm",  "GcmManager.unregisterAsync() - registering on C2Call Server...");
							C2CallGCMRegistrar.unregister(context);
							GCMServerUtilities.unregister(context, regId);

						}
						catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}

				};

				mRegisterTask.execute(null, null, null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the current sender id and API key with the pair last stored by saveGcmSetup. For
	 * example, the same project id with a new affiliate key yields true.
	 */
	private boolean hasGcmSetupChanged(Context context) {
		boolean result = false;
		try {
			String currentProjectId = SENDER_ID;
			String currentGcmApiKey = AffiliateManager.instance().getAffiliateApp().getGcmApiKey();

			String lastProjectId = GlobalPrefs.instance().getString("sc_google_project_id", null);
			String lastGcmApiKey = GlobalPrefs.instance().getString("sc_gcm_api_key", null);

			boolean hasProjectIdChanged = !StringExtra.toNiceString(currentProjectId).equals(StringExtra.toNiceString(lastProjectId)) ? true : false;
			boolean hasGcmApiKeyChanged = !StringExtra.toNiceString(currentGcmApiKey).equals(StringExtra.toNiceString(lastGcmApiKey)) ? true : false;

			result = hasProjectIdChanged || hasGcmApiKeyChanged;
			Ln.d("fc_gcm", "GcmManager.hasGcmSetupChanged() - \n\tcurrent projectid: %s\n\tlast projectid: %s\n\tcurrent gcm apikey: %s\n\t last gcm apikey: %s\n\t==> has changed: %b", currentProjectId, lastProjectId, currentGcmApiKey, lastGcmApiKey, result);

		} catch(Exception ex) {
			// Any failure counts as a change, so registerAsync falls back to requesting a fresh id
			// from GCM instead of reusing the old one.
			result = true;
			ex.printStackTrace();
		}
		return result;
	}

	private void saveGcmSetup() {
		try {
			String currentGcmApiKey = AffiliateManager.instance().getAffiliateApp().getGcmApiKey();

			GlobalPrefs.instance().putString("sc_google_project_id", SENDER_ID);
			GlobalPrefs.instance().putString("sc_gcm_api_key", currentGcmApiKey);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false only when checkDevice throws; otherwise it returns true immediately, before
	 * any background server registration has finished.
	 */
	public synchronized boolean registerAsync(final Context context) {
		boolean result = true;
		try {
			Ln.d("fc_gcm", "GcmManager.register()");

			C2CallGCMRegistrar.checkDevice(context);
		}
		catch(Exception ex) {
			Ln.d("fc_gcm", "* * * Warning: GcmManager.register() - GCM not available for this device?");
			return false;
		}
		C2CallGCMRegistrar.checkManifest(context);

		// Get GCM registration id
		final String regId = C2CallGCMRegistrar.getRegistrationId(context);

		// Check setup
		boolean canReuseExistingRegId = !hasGcmSetupChanged(context);
		// Must run after hasGcmSetupChanged; saving first would make the comparison always see
		// equal values and reuse a stale id.
		saveGcmSetup();


		// Check if regid already presents
		if (regId.equals("") || !canReuseExistingRegId) {
			Ln.d("fc_gcm",  "GcmManager.register() - no existing regId found / or setup changed -> register to GCM with API key: %s", SENDER_ID);
			// Taken when the stored id is empty or the sender id or API key differs from the saved
			// pair, even if a server registration already exists.
			C2CallGCMRegistrar.register(context, SENDER_ID);
		} else {
			// Device is already registered on GCM, check server.
			if (C2CallGCMRegistrar.isRegisteredOnServer(context)) {
				// Skips registration.
				Ln.d("fc_gcm",  "GcmManager.register() - Device is already registered on server - id: %s", regId);
			} else {
				// Try to register again, but not in the UI thread.
				AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Ln.d("fc_gcm",  "GcmManager.register() - registering on FriendCallerServer...");
							// On failure the device is also unregistered from GCM, keeping the GCM
							// and server registrations paired.
							boolean registered = GCMServerUtilities.register(context, regId);
							Ln.d("fc_gcm",  "GcmManager.register() - registering on FriendCallerServer... - done. Success: %b", registered);

							// Registering with the app server failed, so
							// unregister the device from GCM as well.
							if(!registered) {
								Ln.d("fc_gcm",  "GcmManager.register() - registering on FriendCaller server failed -> unregister on gcm server");
								C2CallGCMRegistrar.unregister(context);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}

				};

				mRegisterTask.execute(null, null, null);
			}
		}
		return result;
	}
}
