/*
 * Static helpers for the current profile user's key pair: each first checks that a profile user id
 * exists, then removes or generates the key through UserSecurityManager, or loads a stored one
 * through C2Keystore. The sync and async generators both reuse a stored key unless renew is true.
 * The async form runs generation in a SimpleAsyncTask and reports the outcome to an
 * IBooleanResultListener.
 */
package com.belmevia.sdk.pub.util;

import android.app.Activity;
import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.security.C2Keystore;
import com.belmevia.sdk.lib.core.UserSecurityManager;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.SCProfileHandler;

import java.security.KeyPair;

public class SecurityUtil {

	/**
	 * The user id is only checked, not passed on; false when it is missing or removal throws.
	 */
	public static boolean deleteKeyPair(Context ctx) {
		boolean retv = false;
		String userid = SCProfileHandler.instance().getProfileUserId();
		if(StringExtra.isNullOrEmpty(userid)) {
			Ln.w("fc_tmp", "* * * Warning: SecurityUtil.deleteKeyPair() - userid is null!");
		} else try {
				retv = UserSecurityManager.instance().removeKeyPair(ctx);
				Ln.d("fc_tmp", "SecurityUtil.deleteKeyPair() - success: %b", retv);

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return retv;
	}

	/**
	 * created starts false and becomes true only once generation returns without throwing; with
	 * renew false and a stored key, the stored key is returned and created stays false.
	 */
	public static KeyPair generateKeyPair(Context ctx, boolean renew, Out<Boolean> created) {
		if(created != null) {
			created.value = false;
		}
		String userid = SCProfileHandler.instance().getProfileUserId();
		if(StringExtra.isNullOrEmpty(userid)) {
			Ln.w("fc_tmp", "* * * Warning: SecurityUtil.generateKeyPair() - userid is null!");
			return null;
		}
		KeyPair retv = null;
		retv = C2Keystore.instance().loadUserKey(ctx, userid);
		if(retv != null && !renew) {
			Ln.d("fc_tmp", "SecurityUtil.generateKeyPair() - this user already has a key, do NOT create a new one.");
			return retv;
		}
		try {
			Ln.d("fc_tmp", "SecurityUtil.generateKeyPair() - generating new key...");
			retv = UserSecurityManager.instance().generateKeyPair(ctx);
			if(created != null) {
				created.value = true;
			}
			Ln.d("fc_tmp", "SecurityUtil.generateKeyPair() - generating new key... - done: %s", retv);
		} catch(Exception ex) {
			ex.printStackTrace();
			retv = null;
		}
		return retv;
	}

	/**
	 * With a stored key and renew false the listener gets true at once and no task starts;
	 * otherwise the task shows a progress dialog and, on failure, the generic unknown-error toast.
	 */
	public static void generateKeyPairAsync(final Activity ctx, final boolean renew,
			final IBooleanResultListener listener) {
		String userid = SCProfileHandler.instance().getProfileUserId();
		if (StringExtra.isNullOrEmpty(userid)) {
			if (listener != null) {
				listener.onResult(false);
			}
			return;
		}

		final KeyPair keyPair = C2Keystore.instance().loadUserKey(ctx, userid);
		if (keyPair != null && !renew) {
			if (listener != null) {
				listener.onResult(true);
			}
			return;
		}

		new SimpleAsyncTask<KeyPair>(ctx) {

			@Override
			protected KeyPair doInBackground(Void... params) {
				KeyPair retv = null;
				try {
					// Exceptions are swallowed; the resulting null makes SimpleAsyncTask call
					// onFailure, so the listener gets false.
					retv = UserSecurityManager.instance().generateKeyPair(ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return retv;
			}

			@Override
			protected void onSuccess(KeyPair result) {

				if (listener != null) {
					listener.onResult(true);
				}
			}

			@Override
			protected void onFailure() {
				if (listener != null) {
					listener.onResult(false);
				}
			}

		}.execute();
	}


}
