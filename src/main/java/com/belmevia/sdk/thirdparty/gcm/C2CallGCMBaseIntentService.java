package com.belmevia.sdk.thirdparty.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;

/**
 * Handles the intents of the platform's push service: registration results and messages. A
 * receiver for C2CallGCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK / INTENT_FROM_GCM_MESSAGE
 * forwards them here.
 */
public abstract class C2CallGCMBaseIntentService extends IntentService {
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_SPECIAL_MESSAGE = "message_type";
	public static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	public static final String EXTRA_TOTAL_DELETED = "total_deleted";
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private static final String TAG = "fc_gcm";

	private final String _senderId;

	protected C2CallGCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
		_senderId = senderId;
	}

	public String getSenderId() {
		return _senderId;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * Returns whether the registration should be retried; the default is true.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		final Context context = getApplicationContext();
		final String action = intent.getAction();
		Ln.d(TAG, "C2CallGCMBaseIntentService.onHandleIntent() - action: %s", action);

		if (C2CallGCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			handleRegistration(context, intent);
		} else if (C2CallGCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_SPECIAL_MESSAGE))) {
				int total = 0;
				String sTotal = intent.getStringExtra(EXTRA_TOTAL_DELETED);
				try {
					total = sTotal != null ? Integer.parseInt(sTotal) : 0;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				onDeletedMessages(context, total);
			} else {
				onMessage(context, intent);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		final String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		final String error = intent.getStringExtra(EXTRA_ERROR);
		final String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);

		if (regId != null) {
			C2CallGCMRegistrar.setRegistrationId(context, regId);
			onRegistered(context, regId);
		} else if (unregistered != null) {
			// The extra names the package; the subclass gets the registration id that was dropped.
			final String oldRegId = C2CallGCMRegistrar.getRegistrationId(context);
			C2CallGCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, oldRegId);
		} else if (error != null) {
			if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				boolean retry = onRecoverableError(context, error);
				Ln.d(TAG, "C2CallGCMBaseIntentService - recoverable error: %s, retry: %b", error, retry);
				if (retry) {
					C2CallGCMRegistrar.register(context, _senderId);
				}
			} else {
				onError(context, error);
			}
		}
	}
}
