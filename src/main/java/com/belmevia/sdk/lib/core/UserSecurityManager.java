/*
 * Keeps the signed-in user's key pair and checks it against the public key published in the user's
 * profile. init(alias) builds the singleton and loads any key already stored under that alias.
 * Until then, the static helpers fall back to defaults and handleKeyInitialization throws.
 * handleKeyInitialization first offers a pending key import from a stored file URI through a
 * password dialog. Otherwise it compares the local and profile public keys: on a mismatch it
 * removes the local key and calls the import hint, and when neither key exists it calls the
 * generate hook. Both hooks are empty here.
 */
package com.belmevia.sdk.lib.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.security.C2Keystore;
import com.belmevia.lib.security.C2SecurityManager;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.controlfoundation.dialogs.DialogResult;
import com.belmevia.sdk.lib.controlfoundation.dialogs.InputTextDialog;
import com.belmevia.sdk.lib.controlfoundation.dialogs.OnDialogCloseListener;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyPair;
import java.security.PrivateKey;

public class UserSecurityManager extends C2SecurityManager {
	
	/**
	 * Null until init is called, so instance() can return null.
	 */
	private static UserSecurityManager __instance = null;

	/**
	 * The import dialog currently open, if any; it is cleared on success, cancel or the next
	 * handleEmailImport call.
	 */
	private InputTextDialog _emailKeyImportDialog = null;
	
	/**
	 * These three codes and 0 for success are what tryImportEmailkey returns.
	 */
	private static final int IMPORT_ERROR_WRONG_PASS = -1;
	private static final int IMPORT_ERROR_WRONG_CERT = -2;
	private static final int IMPORT_ERROR_UNKNOWN = -3;
	
	public static UserSecurityManager instance(){
		return __instance;
	}
	
	
	/**
	 * The alias serves as both the keystore alias and the user id; the loaded key pair may be null
	 * when none is stored.
	 */
	private UserSecurityManager(String alias){
		super(alias);
		setUserid(alias);
		KeyPair existingKeypair = C2Keystore.instance().loadUserKey(C2CallSdk.context(), alias);
		Ln.d("fc_tmp", "UserSecurityManager.UserSecurityManager() - existing keypair: %s", existingKeypair);
		setUserKeyPair(existingKeypair);
	}
	
	/**
	 * Each call replaces the singleton, so a dialog held by the old instance is no longer tracked.
	 */
	public static void init(String alias){
		__instance = new UserSecurityManager(alias);
	}
	
	private static void ensureInit(){
		if(__instance == null){
			throw new IllegalStateException("UserSecurityManager is not correctly initialized");
		}
	}
	
	@Override
	public void setKeyPair(Context ctx, KeyPair kp) {
		super.setKeyPair(ctx, kp);
	}

	@Override
	public boolean removeKeyPair(Context ctx) {
		boolean success = super.removeKeyPair(ctx);
		return success;
	}
	
	public static boolean encryptionPreferred(Context ctx){
		// An uninitialized manager counts as preferring encryption.
		return __instance == null || __instance.isEncryptionPreferred(ctx);
	}
	
	public boolean isEncryptionPreferred(Context ctx){
		return true;
	}
	
	/**
	 * Decrypts with the instance's own private key; the key is null when there is no instance or
	 * no key pair.
	 */
	public static String decryptedMessage(Context ctx, String message, String def){
		KeyPair kp = __instance != null ? __instance.getKeyPair() : null;
		return decryptedMessage(ctx, kp != null ? kp.getPrivate() : null, message, def);
	}
	
	public static String decryptedMessage(Context ctx, PrivateKey key, String message, String def){
		// Without an instance the message comes back unchanged, not def; e.g. ("abc", def "x")
		// returns "abc".
		return __instance != null ? __instance.getDecryptedMessage(ctx, key, message, def) : message;
	}
	
	/**
	 * Returns def unless decryption succeeds and its output no longer looks encrypted; any
	 * exception also yields def.
	 */
	public String getDecryptedMessage(Context ctx, PrivateKey pk, String message, String def){
		String result = def;
		if(__instance == null){
			Ln.w("fc_tmp", "* * * Warning: UserSecurityManager.getDecryptedMessage() - UserSecurityManager is not initialized");
		}		
		else{
			try {
				String decrypted = decryptMessage(message, pk);
				Ln.d("fc_tmp", "UserSecurityManager.getDecryptedMessage() - isEncrypted: %b", isEncrypted(decrypted));
				if(!isEncrypted(decrypted))
					result = decrypted;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
	
	
	
	
	/**
	 * Only the public half is compared, as Base64 without line wraps, with the profile's key
	 * string; a null pair or missing profile gives false.
	 */
	public boolean isCorrectKey(KeyPair kp){
		boolean correct = false;
		if(kp != null){
			SCProfile profile = SCProfileHandler.instance().getProfile(); 
			String profileKey = profile != null ? profile.getPublicKeyString() : null;
			String toTest = Base64.encodeToString(kp.getPublic().getEncoded(), Base64.NO_WRAP);
			if(!StringExtra.isNullOrEmpty(toTest) && toTest.equals(profileKey))
				correct = true;
		}
		return correct;
	}
	
	
	
	
	
	/**
	 * Starts true and turns false when the profile has no key or the local key differs; with no
	 * local pair localkey is null, so a present profile key also gives false.
	 */
	public boolean hasCorrectKey(final Context ctx){
		boolean result = true;
		SCProfile profile = SCProfileHandler.instance().getProfile();
		KeyPair kp = getKeyPair();

		final String profileKey = profile != null ? profile.getPublicKeyString() : null;
		String localkey = kp != null ? Base64.encodeToString(kp.getPublic().getEncoded(), Base64.NO_WRAP) : null;
		
		Ln.d("fc_tmp", "UserSecurityManager.hasCorrectKey() - usrKey: %s", profileKey);
		Ln.d("fc_tmp", "UserSecurityManager.hasCorrectKey() - locKey: %s", localkey);

		if(profileKey == null || !profileKey.equals(localkey)){
			result = false;
		}

		return result;
	}
	
		
	/**
	 * Returns true only when a dialog or hook was started; a pending email import takes priority
	 * over the key comparison.
	 */
	public boolean handleKeyInitialization(final Activity ctx){
		boolean handled = false;
		
		ensureInit();
		if(ctx == null)
			throw new IllegalArgumentException("context must not be null");

		if(!handleEmailImport(ctx)){
			// Both prompts default to enabled when the preferences are unset.
			boolean askKeyGeneration = PreferenceExtra.getSharedPreferences(ctx).getBoolean("key_ask_security_key_generation", true);
			boolean askKeyImport = PreferenceExtra.getSharedPreferences(ctx).getBoolean("key_ask_security_key_import", true);
			
			Ln.d("fc_tmp", "UserSecurityManager.handleKeyInitialization() - askKeyGeneration: %b, askKeyImport: %b", askKeyGeneration, askKeyImport);
			SCProfile profile = SCProfileHandler.instance().getProfile();
			KeyPair kp = this.getKeyPair();
			
			final String profileKey = profile != null ? profile.getPublicKeyString() : null;
			String localkey = kp != null ? Base64.encodeToString(kp.getPublic().getEncoded(), Base64.NO_WRAP) : null;
			
			Ln.d("fc_tmp", "UserSecurityManager.handleKeyInitialization() - \n\tprofileKey: %s\n\tlocalKey:   %s", profileKey, localkey);
			
			// Cases: no local key and empty profile key go to generation; local key with null
			// profile key does nothing; no local key with profile key "X" counts as a mismatch and
			// leads to the import hint.
			if(!(kp == null && StringExtra.isNullOrEmpty(profileKey))){
				if(profileKey != null && !profileKey.equals(localkey)){
					Ln.d("fc_tmp", "UserSecurityManager.handleKeyInitialization() - key mismatch -> removing local key");
					// The local key is removed even when the import prompt is disabled.
					removeKeyPair(ctx);
					if(askKeyImport){
						onImportKeyHint(ctx);
						handled = true;
					}
				}
			}else{
				if(askKeyGeneration){
					onGenerateNewKey(ctx);
					handled = true;
				}
			}
		}
		return handled;
	}
	
	/**
	 * Null when no key pair is loaded.
	 */
	public String getPublicKeyString(){
		KeyPair kp = getKeyPair();
		return kp != null && kp.getPublic()  != null ? Base64.encodeToString(kp.getPublic().getEncoded(), Base64.NO_WRAP) : null;
	}

	public String getPrivateKeyString(){
		KeyPair kp = getKeyPair();
		return kp != null && kp.getPublic()  != null ? Base64.encodeToString(kp.getPrivate().getEncoded(), Base64.NO_WRAP) : null;
	}
	
	
	
	/**
	 * Empty hook called when neither a local nor a profile key exists and generation prompts are
	 * enabled.
	 */
	protected void onGenerateNewKey(Activity ctx){
	}
	
	/**
	 * Empty hook called after a mismatched local key is removed and import prompts are enabled.
	 */
	protected void onImportKeyHint(Activity ctx){
	}
	
	/**
	 * Any earlier dialog is dismissed first, so only one is ever shown; returns true when an
	 * import URI is stored.
	 */
	public boolean handleEmailImport(final Activity ctx){
		boolean handled = false;
		if(_emailKeyImportDialog != null){
			_emailKeyImportDialog.dismiss();
			_emailKeyImportDialog = null;
		}
		final String uri = GlobalPrefs.instance().getString("key_ask_security_key_import_uri", null);
		if(!StringExtra.isNullOrEmpty(uri)){
			_emailKeyImportDialog = new InputTextDialog(ctx, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The dialog stays open after a positive click, so a wrong password can be shown on
			// the input field.
			_emailKeyImportDialog.setPositiveAutoClose(false);
			_emailKeyImportDialog.setTitle(R.string.email_import_dialog_title);
			_emailKeyImportDialog.setCloseListener(new OnDialogCloseListener() {
				
				@Override
				public void onDismiss(DialogResult result, Object... data) {
					if(result == DialogResult.Positive){
						// The first data item is taken as the entered password.
						int error = tryImportEmailkey(ctx, uri, (String) data[0]);
						switch(error){
						case 0:
							ToastExtra.showToast(ctx, R.string.msg_import_keypair_success, Toast.LENGTH_SHORT, Gravity.CENTER);
							// The stored URI is cleared only on success or cancel; wrong key or
							// password keeps both the URI and the dialog.
							GlobalPrefs.instance().remove("key_ask_security_key_import_uri");
							_emailKeyImportDialog.dismiss();
							_emailKeyImportDialog = null;
							break;
							
						case IMPORT_ERROR_WRONG_CERT:
							ToastExtra.showToast(ctx, R.string.msg_import_key_error_wrong_key, Toast.LENGTH_LONG, Gravity.CENTER);
							break;
							
						case IMPORT_ERROR_WRONG_PASS:
							_emailKeyImportDialog.getInput().setError(ctx.getString(R.string.email_import_error_wrong_password));
							break;

						default:
							ToastExtra.showToast(ctx, R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);
							break;
						}
					}else{
						// Any non-positive close discards the URI, so the import prompt is not
						// offered again.
						GlobalPrefs.instance().remove("key_ask_security_key_import_uri");
						_emailKeyImportDialog = null;
					}
				}
			});
			_emailKeyImportDialog.show();
			handled = true;
		}
		
		return handled;
	}
	
	/**
	 * Content URIs open through the content resolver and other URIs as files; null import gives
	 * -1, a key not matching the profile gives -2, an IOException gives -3, and other exceptions
	 * are not caught here.
	 */
	public int tryImportEmailkey(final Activity ctx, String uri, String password){
		int result = 0;
		InputStream istream = null;
		try{
			if(uri.startsWith("content")){
				istream = ctx.getContentResolver().openInputStream(Uri.parse(uri));							
			}else{
				File file = new File(URI.create(uri));
				istream = new FileInputStream(file);
			}
			KeyPair kp = importKeyFile(new DataInputStream(istream) , password);
			if(kp == null){
				Ln.w("fc_tmp", "* * * Warning: UserSecurityManager.handleEmailImport() - Import failed. Wrong Password?");
				return IMPORT_ERROR_WRONG_PASS;
			}
			else {
				Ln.d("fc_tmp", "UserSecurityManager.handleEmailImport() - pub: %s", kp.getPublic());
				if(!isCorrectKey(kp)){
					return IMPORT_ERROR_WRONG_CERT;										
				}else{
					// The key is stored only after it matches the profile.
					setKeyPair(ctx, kp);
					return 0;
				}
			}

									
		}catch(IOException io){
			io.printStackTrace();
			result = IMPORT_ERROR_UNKNOWN;
		}
		finally{
			// The stream is closed here even on the early returns above.
			if(istream != null){
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
}
