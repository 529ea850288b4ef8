/*
 * Keeps one app-wide SharedPreferences file behind a singleton that init must create from a
 * Context before instance() returns anything but null. Reads pass straight to that file. Every put
 * and remove goes through one shared Editor and is committed at once, unless batch mode is on; in
 * batch mode the changes stay pending until commit() is called. Static helpers keep
 * per-phone-number credentials in separate preference files named from the number's E.164 form.
 * The string constants are the keys and file names that callers use with these methods.
 */
package com.belmevia.sdk.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.pub.common.SCCredentials;

import java.util.Map;

public class GlobalPrefs {
    /**
     * Stays null until init runs, so instance() returns null before then.
     */
    private static GlobalPrefs __instance = null; 
    
    public static final String PREFS_NAME              = "C2Call";
    
    public static final String 	PREF_MAIN_SHOW_CALLPANE 	= "sc_show_callpane";    
    public static final String 	PREF_SERVICES_STARTED 		= "sc_services_started";
    
    public static final String 	PREF_ADMEMORY	            = "sc_admemory";
    public static final String 	PREF_HOWTO_GET_REWARD_ASKED = "sc_how_to_get_reward_asked";
    public static final String 	PREF_STAY_ONLINE_ASKED      = "sc_stay_online_asked";

    public static final String PREF_CONNECTED_NETWORK   = "sc_connected_network";
    public static final String PREF_CONNECTION_DIRTY    = "sc_connection_dirty";
    public static final String PREF_USE_LOCAL_OFFERWAL  = "sc_local_offerwall";
    public static final String PREF_LOCAL_CONTACT_COUNT = "sc_local_contact_count";
    public static final String PREF_APP_MANUALLY_CLOSED = "sc_app_manually_closed";

    public static final String PREF_C2CALL_SESSION   = "sc_c2call_session";
    public static final String PREF_C2CALL_SESSION_EXPIRE         = "sc_c2call_session_expire";
    public static final String PREF_C2CALL_USER_XML          = "sc_c2call_user_xml";

    public static final String PREF_LOGIN_EMAIL    = "sc_login_email";
    public static final String PREF_LOGIN_PASSWORD = "sc_login_password";
    public static final String PREF_LOGIN_REMEMBER = "sc_login_remember";
    
    public static final String PREF_PROXY_LIST = "sc_proxylist";
    
    public static final String PREF_FACEBOOK_TOKEN =  "sc_facebook_token";
    public static final String PREF_FACEBOOK_TOKEN_EXPIRES =  "sc_facebook_token_expires";

    
    public static final String PREF_CONNECT_TESTSERVER = "sc_connect_to_testserver";
    public static final String PREF_IS_FIRST_START = "sc_is_first_start";
    public static final String PREF_IS_FIRST_LOGIN = "sc_is_first_login";
    
    public static final String PREF_DIALOG_HINT_DONT_SHOW = "sc_dialog_hint_dont_show";
    
    public static final String PREF_DISABLE_STARTGUIDE = "sc_disable_startguide";

    public static final String PREF_VIDEOCALL_FILL_SCREEN = "sc_viewvideo_fill_screen";    
    public static final String PREF_VIDEOCALL_CAM_ROTATION = "sc_viewvideo_call_cam_rotation";
    public static final String PREF_VIDEOCALL_SCALE_METHOD = "sc_viewvideo_scale_method"; 
    
    public static final String PREF_C2DM_LAST_REGID = "sc_c2dm_last_registered_regid";
    
    public static final String PREF_GOOGLE_PROJECT_ID = "sc_google_project_id";
    public static final String PREF_GCM_API_KEY = "sc_gcm_api_key";
    
    public static final String PREF_AB_RATIO_WELCOME_SCREEN = "sc_ab_ration_welcome_screen";
    
    public static final String KEY_ASK_SECURITY_KEY_GENERATION = "key_ask_security_key_generation";
    public static final String KEY_ASK_SECURITY_KEY_IMPORT = "key_ask_security_key_import";
    public static final String KEY_ASK_SECURITY_KEY_IMPORT_URI = "key_ask_security_key_import_uri";
   
    public static final String PREF_SHOW_INTERSTITIAL = "sc_show_interstitial";
    
    public static final String FILE_PREFIX_NUMBER_REG = "sc_number_reg_";
    public static final String PREF_EMAIL_OF_NUMBER_REG = "sc_email_of_number_reg";
    public static final String PREF_PASSWORD_OF_NUMBER_REG = "sc_password_of_number_reg";

    public static final String PREF_ENABLE_VIDEO = "sc_enable_video";

    private SharedPreferences 	_prefs 	   = null;
    /**
     * Created once in the constructor and reused for every write, so edits left pending in batch
     * mode all collect in this one Editor until commit().
     */
    private Editor 				_editor    = null;
    /**
     * When true, put and remove only stage the change, and a later commit() must write it.
     */
    private boolean				_isBatchCommitMode = false;
    
    /**
     * A null preferences object is rejected with IllegalArgumentException, so a built instance
     * always has both _prefs and _editor set.
     */
    private GlobalPrefs(SharedPreferences pref){
        if(pref == null){
            throw new IllegalArgumentException();
        }
        _prefs 	   = pref;
        _editor    = _prefs.edit();
    }

    /**
     * Only the first call creates the instance; later calls with any Context are ignored and keep
     * the existing file.
     */
    public static void init(Context context){
        if(__instance == null){
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            __instance = new GlobalPrefs(pref);
        }
    }

    public static GlobalPrefs instance(){
        return __instance;
    }

    
    /**
     * A number maps to a file only if its E.164 form is non-empty and starts with '+'; the '+' is
     * dropped, so a converted "+4930123456" gives "sc_number_reg_4930123456". Otherwise this
     * returns null and callers skip any file access.
     */
    private static String getNumberRegFile(String number){
    	String e164 = PhoneNumberConverter.instanceE164().convert(number);
    	return (!StringExtra.isNullOrEmpty(e164) && e164.startsWith("+"))
    			? FILE_PREFIX_NUMBER_REG + e164.substring(1)
    			: null;
    	
    }

    /**
     * The return value only says whether the number mapped to a file; false means nothing was
     * written. The email and password are stored in that number's own file and committed right
     * away, apart from the shared editor and batch mode.
     */
    public static boolean setNumberRegCredentials(Context ctx, String number, String email, String password){
    	Ln.d("fc_tmp","GlobalPrefs.setNumberRegCredentials() - number: %s, email: %s", number, email);
    	final String file = getNumberRegFile(number);
    	if(file != null){
    		SharedPreferences pref = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    		pref.edit().putString(PREF_EMAIL_OF_NUMBER_REG, email).putString(PREF_PASSWORD_OF_NUMBER_REG, password).commit();
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Always returns a new SCCredentials object. Its fields are filled only when the number maps
     * to a file, and each one is null when that key was never stored.
     */
    public static SCCredentials getNumberRegCredentials(Context ctx, String number){
    	SCCredentials cred = new SCCredentials();
    	final String file = getNumberRegFile(number);
    	if(file != null){
    		SharedPreferences pref = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    		cred.username = pref.getString(PREF_EMAIL_OF_NUMBER_REG, null);
    		cred.password = pref.getString(PREF_PASSWORD_OF_NUMBER_REG, null);    		
    	}
    	return cred;
    }
    
    /**
     * Empties the number's whole file, not just the two credential keys. The result is false when
     * the number does not map to a file or the commit fails.
     */
    public static boolean clearNumberRegCredentials(Context ctx, String number){    	
    	boolean isSuccess = false;
    	final String file = getNumberRegFile(number);
    	if(file != null){
    		SharedPreferences pref = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    		isSuccess = pref.edit().clear().commit();
    	}    	
    	    	
    	return isSuccess;
    }
    
    
    public boolean isBatchCommitMode() {
		return _isBatchCommitMode;
	}

	/**
	 * Turning batch mode off does not write the changes already staged; call commit() to write
	 * them.
	 */
	public void setBatchCommitMode(boolean isBatchCommitMode) {
		_isBatchCommitMode = isBatchCommitMode;
	}

	public Map<String,?> getAll(){
        return _prefs.getAll();
    }

    public boolean getBoolean(String key, boolean defValue){
        return _prefs.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue){
        return _prefs.getFloat(key, defValue);
    }

    public int getInt(String key, int defValue){
        return _prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue){
        return _prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue){
        return _prefs.getString(key, defValue);
    }

    /**
     * Returns the shared Editor. Further puts chained on it skip the auto-commit and stay pending
     * until the next commit, even when batch mode is off.
     */
    public Editor putBoolean(String key, boolean value){
        Editor ret = _editor.putBoolean(key, value);        
    	commitIfNotInBatchMode();
        return ret;
    }

    public Editor putFloat(String key, float value){
        Editor ret = _editor.putFloat(key, value);        
    	commitIfNotInBatchMode();
        return ret;
    }

    public Editor putInt(String key, int value){
        Editor ret = _editor.putInt(key, value);        
    	commitIfNotInBatchMode();
        return ret;
    }

    public Editor putLong(String key, long value){
        Editor ret = _editor.putLong(key, value);        
    	commitIfNotInBatchMode();
        return ret;
    }

    public Editor putString(String key, String value){
        Editor ret = _editor.putString(key, value);        
    	commitIfNotInBatchMode();
        return ret;
    }

    /**
     * Follows the same commit rule as the put methods: written at once unless batch mode is on.
     */
    public Editor remove(String key){
        Editor ret =  _editor.remove(key);
        commitIfNotInBatchMode();
        return ret;        
    }
    
    /**
     * Writes all of the shared editor's pending changes synchronously and returns the editor's
     * success result.
     */
    public boolean commit(){
    	return _editor.commit();
    }

    /**
     * In batch mode this returns false without writing anything.
     */
    private boolean commitIfNotInBatchMode(){
    	return isBatchCommitMode() ? false : commit();
    }
}
