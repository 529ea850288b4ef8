/*
 * Logs a user in through C2CallServiceManager, either blocking and returning the service's code or
 * on a SimpleAsyncTask that reports through IResultListener and toasts. Both paths first
 * invalidate the current session and check for an active network. Only on code 0 do they upload a
 * picture left from registration and save the login data in GlobalPrefs. The async path casts its
 * Context to Activity, so it has to be called with an Activity.
 */
package com.belmevia.sdk.lib.c2callclient.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.gui.login.controller.UploadUserPictureListener;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import java.io.File;

public class LoginManager{

	/**
	 * Created eagerly; the protected constructor still lets subclasses be built.
	 */
	private static LoginManager __instance = new LoginManager();

	public static LoginManager instance() {
		return __instance;
	}

	protected LoginManager() {
	}

	public interface IResultListener{
		/**
		 * Receives 0 on success, or the service's login code when the login failed.
		 */
		void onResult(int result);
	}
	
	public int login(Context context, String user, String pass, boolean rememberMe, String pictureFromRegistration) {

		if (context == null)
			throw new IllegalArgumentException();

		// Runs before the network check, so the old session is dropped even when the login is
		// refused for lack of a network.
		C2CallSessionHandler.instance().invalidateSession();
		
		int result;		
		// The do/while(false) lets the break below jump straight to the single return.
		do {
			// no active network
			if (NetExtra.getActiveNetwork(context) == null) {
				// -2 is this method's own code for no network and never comes from the service; 0
				// from the service means success.
				result = -2;
				break;
			}

			Ln.d("fc_tmp", "LoginMangaer.login() - user: %s", user);
			result = C2CallServiceManager.instance().login(context, user, pass);
			Ln.d("fc_tmp", "LoginMangaer.login() - response: %d", result);

			boolean success = (result == 0);
			if (success) {
				// The upload starts before the login data is saved; failures inside it are caught
				// there and do not change the returned code.
				if (!StringExtra.isNullOrEmpty(pictureFromRegistration)) {
					uploadPictureFromRegistration(pictureFromRegistration);
				}
				handleRememberLogin(context, user, pass,
						rememberMe);
			}
		} while (false);
		return result;
	}

	public void loginAsyncTask(final Context context, final String user, final String pass, final boolean rememberMe, final String pictureFromRegistration, final IResultListener listener) {

		if (context == null)
			throw new IllegalArgumentException();

		C2CallSessionHandler.instance().invalidateSession();
		
		// Without a network only a toast is shown and the listener is never called.
		if (NetExtra.getActiveNetwork(context) == null) {
			ToastExtra.showToast(context, R.string.sc_msg_network_unavailable, Toast.LENGTH_LONG, Gravity.CENTER);
		}
		else{
			// A Context that is not an Activity throws ClassCastException here, before the task
			// starts.
			SimpleAsyncTask<Boolean> at = new SimpleAsyncTask<Boolean>((Activity) context) {
				// Written in doInBackground and read later in onShowFailure, so the failure
				// message and the listener get the service's code.
				private int _response;

				@Override
				protected Boolean doInBackground(Void... params) {					
					boolean success = true;

					Ln.d("fc_tmp", "LoginMangaer.loginAsyncTask() - user: %s", user);
					_response = C2CallServiceManager.instance().login(context, user, pass);
					Ln.d("fc_tmp", "LoginMangaer.loginAsyncTask() - response: %d", _response);

					success = _response == 0;
					if (success && !StringExtra.isNullOrEmpty(pictureFromRegistration)) {
						uploadPictureFromRegistration(pictureFromRegistration);
					}
					
					return success;
				}

				@Override
				protected void onSuccess(Boolean result) {
					// The login data is saved only on this success path, then the listener
					// receives 0.
					handleRememberLogin(context, user, pass,
							rememberMe);
					if(listener != null){
						listener.onResult(0);
					}
				}

				@Override
				protected void onShowFailure() {
					String msg;
					// Code 2 selects the invalid-data message; code 1 and every other code show
					// the generic failure message.
					switch (_response) {
					case 1:
						msg = context.getString(R.string.sc_msg_login_failed);
						break;
					case 2:
						msg = context.getString(R.string.sc_msg_login_invalid_data);
						break;
					default:
						msg = context.getString(R.string.sc_msg_login_failed);
						break;
					}
					if(listener != null){
						// The listener hears the failure code before the toast is shown.
						listener.onResult(_response);
					}
					ToastExtra.showToast(context, msg, Toast.LENGTH_LONG, Gravity.CENTER);
				}
			};
			at.execute();
		}
		return;
	}

	private void uploadPictureFromRegistration(
			String pictureFromRegistration) {
		try {
			// Moves the temporary registration picture into the profile folder; null means the
			// move failed, and then only a warning is logged and nothing is uploaded.
			String destFilename = MediaUtil
					.movePictureToProfileFolder(pictureFromRegistration);
			if (destFilename == null) {
				Ln.w("fc_error",
						"* * * Warning: uploadPictureFromRegistration() - Unable to move temporary picture file to destination. File: %s",
						pictureFromRegistration);
			} else {
				File destFile = new File(destFilename);

				String id = Providers.getProfileProvider().getData().getId();
				// outFile is built from the profile id plus ".png" but is only logged; the upload
				// sends the moved file's own name and path.
				String filename = id + ".png";
				File outFile = MediaUtil.getProfileMediaFile(id, filename);
				Ln.d("fc_tmp", "uploadPictureFromRegistration() - id: %s, path: %s", id, outFile.getAbsolutePath());
				SCRichMessagingManager
						.instance()
						.sendUserPicture(
								id, 
								destFile.getName(),
								destFile.getAbsolutePath(),
								AwsBucket.UserImage, new UploadUserPictureListener());
			}
		} catch (Exception ex) {
			// Any exception is printed and swallowed, so a failed upload never fails the login.
			ex.printStackTrace();
		}
	}

	private void handleRememberLogin(Context context, String user,
			String pass, boolean rememberMe) {
		try {
			GlobalPrefs.instance().putString("sc_login_email", user);
			// The email is always stored, but the password only when rememberMe is set; otherwise
			// null is written in its place.
			GlobalPrefs.instance().putString("sc_login_password", rememberMe ? pass : null);
			GlobalPrefs.instance().putBoolean("sc_login_remember", rememberMe);
			// Login on startup follows the same rememberMe flag.
			GlobalPrefs.instance().putBoolean(context.getString(R.string.PrefLoginOnStartp), rememberMe);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
}
