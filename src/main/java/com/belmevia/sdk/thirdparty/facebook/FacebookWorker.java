/*
 * Wraps the legacy Facebook SDK client to sign in, fetch the user's profile and friends, and post
 * feed entries, photos and rich messages. Authorization stores the token and its expiry in
 * GlobalPrefs, and the caller must pass the activity result back through authorizeCallback.
 * Profile, friends and feed calls run on AsyncFacebookRunner but block the caller on a SimpleLock,
 * which the matching listener clears once the response is parsed. Parsed profile and friends JSON
 * are cached in fields, so later profile getters reuse a single request.
 */
package com.belmevia.sdk.thirdparty.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.thirdparty.fbconnect.FBExtra;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWorker {
	private static String __appId ="YOUR_FACEBOOK_APP_ID";
	private final Facebook _facebook = new Facebook(__appId);
	private final SimpleLock _meLock = new SimpleLock(true);
	private final SimpleLock _friendsLock = new SimpleLock(true);
	private final SimpleLock _feedLock = new SimpleLock(true);
	private final AsyncFacebookRunner _facebookRunner = new AsyncFacebookRunner(_facebook);
	private Facebook.DialogListener _authListener;

	private JSONObject 	_me;	private JSONObject 	_friends;
	
	
	public Facebook getFacebook() {
		return _facebook;
	}
	
	public String getAccessToken() {
		return _facebook.getAccessToken();
	}

    /**
     * Requests the "email" permission. The wrapping listener logs every outcome and forwards it to
     * the caller's listener when one is given. On success it first saves the token and expiry, so
     * they are already stored when the caller's onComplete runs.
     */
    public void authorize(Activity activity, final Facebook.DialogListener listener) {
        _facebook.authorize(activity, new String[] {"email"},
                new Facebook.DialogListener() {

                    @Override
                    public void onCancel() {
                        Ln.d("fc_fb", "facebook - onCancel()");
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onComplete(Bundle values) {
                        Ln.d("fc_fb", "facebook - onComplete() - expires: %d",
                                _facebook.getAccessExpires());

                        GlobalPrefs
                                .instance()
                                .putString("sc_facebook_token", _facebook.getAccessToken());

                        GlobalPrefs
                                .instance()
                                .putLong("sc_facebook_token_expires", _facebook.getAccessExpires());

                        if (listener != null) {
                            listener.onComplete(values);
                        }
                    }

                    @Override
                    public void onError(DialogError error) {
                        Ln.d("fc_fb", "facebook - onError() - error: %s", error);
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }

                    @Override
                    public void onFacebookError(FacebookError error) {
                        Ln.d("fc_fb", "facebook - onFacebookError() - error: %s", error);
                        if (listener != null) {
                            listener.onFacebookError(error);
                        }
                    }
                });

    }

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		_facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * A null token counts as not expired and returns false. With a token, an expiry of 0 or any
	 * time before the current millisecond counts as expired.
	 */
	public boolean isSessionExpired() {
		if(_facebook.getAccessToken() != null) {
			if(_facebook.getAccessExpires() < System.currentTimeMillis() || 
					_facebook.getAccessExpires() == 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Each getter goes through getMe, so only the first one can trigger a network request. Fields
	 * that are missing or unfetched become null.
	 */
	public SCRegistrationData generateRegistrationData() {
		String randPassword = StringExtra.generatePassward();
		return new SCRegistrationData(
				getFirstName(), 
				getLastName(), 
				null, 
				getEmail(), 
				randPassword, 
				null, 
				getId());
	}
	
    
    /**
     * Sets the lock before starting the request so the listener's clear cannot be lost, then
     * blocks for up to 15 s. If parsing fails, _me stays null and the next call requests again.
     */
    public JSONObject getMe() {
        if(_me == null) {
            _meLock.setValue(true);
            _facebookRunner.request("me", new MeRequestListener());
            _meLock.waitUntilFalse(15 * 1000); //max 15 sec ...
        }

       return _me;
    }

    /**
     * Refetches when refresh is true or nothing is cached. If the wait ends with _friends still
     * null, or the JSON has no "data" array, the exception is printed and null is returned.
     */
    public JSONArray getFriends(boolean refresh ) {
        JSONArray friends = null;
        try {
            if(_friends == null || refresh) {
                _friendsLock.setValue(true);
                _facebookRunner.request("me/friends", new FriendsRequestListener());
                _friendsLock.waitUntilFalse(20 * 1000); //Limit waiting to 20 sec
            }
            friends = _friends.getJSONArray("data");

        }catch (Exception e) {
            e.printStackTrace();
        }

        return friends;
    }

    /**
     * Returns -2 for an empty id, 0 on success, -1 for an unparsable response or for no parsed
     * response before the 15 s timeout, or the Facebook error code.
     */
    public int feedUser(String facebookId, Bundle bundle) {
		int result = 0;
		if(StringExtra.isNullOrEmpty(facebookId)) {
			return -2;
		}
		
		String path = facebookId + "/feed";

		Ln.d("fc_fb", "feedUser() - " + facebookId);

        // A new listener is created per call and its result and error fields are read after the
        // wait. A response that parses successfully leaves error at 0 and gives 0. A FacebookError
        // gives its code.
        _feedLock.setValue(true);
        FeedUserRequestListener rl = new FeedUserRequestListener();
        _facebookRunner.request(path, bundle, "POST", rl , null);
        _feedLock.waitUntilFalse(15 * 1000);
        result = (rl.result == null && rl.error == 0) ? -1 : rl.error;

		return result;
	}

    /**
     * Uses the client's synchronous request calls on the current thread and returns nothing. A
     * blank or "false" reply is only logged, and any exception is caught and logged.
     */
    public void postOnFriendsWall(String message, String friendId, String description) {

        Ln.d("fc_fb", "postOnFriendsWall");
        try {
            if(getFacebook().isSessionValid()) {
                _facebook.request(friendId);

                Bundle params = new Bundle();

                params.putString("message", message);
                params.putString("description", description);

                String friendUrl = friendId + "/feed";
                String str = _facebook.request(friendUrl, params, "POST");
                Ln.d("fc_fb","FACEBOOK RESPONSE - %s", str);

                if(str == null || str.equals("")  || str.equals("false")){
                   Ln.d("fc_fb","Blank response");
                }

            } else {
                Ln.d("fc_fb","sessionNOTValid");
            }

        }catch(Exception e) {
            e.printStackTrace();
            Ln.e("fc_fb","* * * Error: postOnFriendsWall");
        }
        Ln.d("fc_fb","postOnFriendsWall - done");
    }

    /**
     * Returns true only when feedUser returns 0, that is, when the response parsed with no error.
     */
    public boolean feedMe(Bundle bundle) {
        return feedUser("me", bundle) == 0;
    }

	
	
	public String getEmail() {
		return getMeField("email");
	}
	public String getFirstName() {
		return getMeField("first_name");
		
	}
	
	public String getLastName() {
		return getMeField("last_name");
	}

	public boolean isMale() {
		String gender =  getMeField("gender");
		return gender != null && gender.equals("male");		
	}
	
	public String getId() {
		return getMeField("id");
	}

	/**
	 * Returns null when the profile could not be fetched or the key is absent, because getString
	 * throws for a missing key and the exception is caught here.
	 */
	public String getMeField(String key) {
		String ret = null;
		JSONObject me = getMe();
		if(me != null) {
			try {
				ret = me.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			} 			
		}
		return ret;
	}

    public boolean postPhoto(byte[] photo, String text) {
        Ln.d("fc_fb","Facebookmanager.postPhoto()");
        return postMedia("photos", photo, text);

    }

    /**
     * Returns true as soon as the upload is queued, not when it succeeds. UploadRequestListener
     * only logs the outcome. A null media array returns false and sends nothing.
     */
    public boolean postMedia(String mediaPath, byte[] media, String text) {
        Ln.d("fc_fb","Facebookmanager.postMedia() - %s / %s / %d", mediaPath, text, (media != null ? media.length : 0));
        boolean ret = false;
        if(media != null) {
            Bundle params = new Bundle();
            params.putString("access_token", getAccessToken());
            params.putString("message", text);
            params.putByteArray("source", media);
            _facebookRunner.request("me/" + mediaPath, params, "POST", new UploadRequestListener(), null);
            ret = true;
        }
        return ret;
    }

    /**
     * The result of feedMe is not used, so this returns true for any non-empty text, even when the
     * post fails.
     */
    public boolean postMessage(Context context, String text) {
        Ln.d("fc_fb","Facebookmanager.postMessage()");
        boolean ret = false;
        if(!StringExtra.isNullOrEmpty(text)) {
            Bundle params = FBExtra.getMessageBundle(context, text);
            feedMe(params);
            ret = true;
        }
        return ret;
    }



    /**
     * The checks run in order: invalid session, then nothing to send, then a text-only post, then
     * by rich-message type. Only type 3 is handled. Other types return false, as does any
     * exception, such as a failed cast to SCMediaSendObject.
     */
    public boolean uploadRichMessage(Context context, String text, SCBaseRichMessageSendObject richMessage) {
        Ln.d("fc_fb", "Facebookmanager.uploadRichMessage() - %s / %s", text, richMessage);
        boolean ret = false;
        if(!_facebook.isSessionValid()) {
            Ln.d("fc_fb","* * * Warning: Facebookmanager.postOnFriendsWall() - Session is not valid!");
        } else if(StringExtra.isNullOrEmpty(text) && richMessage == null) {
            Ln.d("fc_fb","* * * Warning: Facebookmanager.postOnFriendsWall() - nothing to send!");
        } else if(richMessage == null) {
            ret = postMessage(context, text);
        } else {
            try {
                switch(richMessage.type) {
                    // photo
                    case 3: {
                            SCMediaSendObject sMessage = (SCMediaSendObject) richMessage;
                            // Decodes the file at a sampled size with 640 and 480 passed as the
                            // target, then converts it to bytes for postPhoto.
                            Bitmap b = BitmapExtra.decodeSampledBitmapFromFile(sMessage.path, 640, 480);
                            byte[] data = BitmapExtra.toByteArray(b);
                            ret = postPhoto(data, text);
                        }
                        break;


                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        return ret;
    }

	

	public class MeRequestListener extends BaseRequestListener {
		
        public void onComplete(final String response, final Object state) {
            try {
                // Clearing first means a parse failure leaves _me null rather than holding an
                // older profile.
                _me = null;
                Ln.d("fc_fb","Response: %s", response.toString());
                _me = Util.parseJson(response);

            } catch (JSONException e) {
                Ln.w("fc_fb","JSON Error in response");
            } catch (FacebookError e) {
                Ln.w("fc_fb","Facebook Error: %s", e.getMessage());
            } finally {
                // Clearing the lock in finally releases getMe even when parsing throws one of the
                // caught exceptions.
                _meLock.setValue(false);                                
            }
        }
        
    }
	
	public class FriendsRequestListener extends BaseRequestListener {
		
        public void onComplete(final String response, final Object state) {
            try {
                _friends = null;
                Ln.d("fc_fb","Response: %s", response.toString());
                _friends = Util.parseJson(response);
            } catch (JSONException e) {
                Ln.w("fc_fb","JSON Error in response");
            } catch (FacebookError e) {
                Ln.w("fc_fb","Facebook Error: %s", e.getMessage());
            } finally {
                synchronized(_friendsLock) {
                    _friendsLock.setValue(false);
                }
            }
        }
        
    }

    /**
     * The result and error fields carry the outcome back to feedUser, which reads them after the
     * lock wait. error stays 0 unless parsing throws.
     */
    public class FeedUserRequestListener extends BaseRequestListener {
        public JSONObject result;
        public int error =0;

        public void onComplete(final String response, final Object state) {
            Ln.d("fc_fb","Feed user completed - %s", response);
            try {
                result = Util.parseJson(response);
            } catch (FacebookError e) {
                e.printStackTrace();
                // Sets the error code from the response. An unparsable body instead sets -1, which
                // matches the -1 that feedUser returns on timeout.
                error = e.getErrorCode();
            } catch (JSONException e) {
                e.printStackTrace();
                error = -1;
            }
            // The lock is cleared only after result or error has been set, so feedUser reads final
            // values.
            _feedLock.setValue(false);
        }
    }

    public class UploadRequestListener extends  BaseRequestListener {
        @Override
        public void onComplete(String response, Object state) {
            Ln.d("fc_fb","+ + + UploadRequestListener.onCompleate");
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            Ln.e("fc_fb", "* * * Error:  UploadRequestListener.onError() - %s", e.toString());
        }
    }
	

}
