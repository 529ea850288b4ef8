/*
 * Exposes end-to-end message security as a singleton: it reads the secure-messaging switch from
 * resources, hands encryption, decryption and key storage to UserSecurityManager and
 * C2SecurityManager, and keeps the locally stored key pair in step with the public key published
 * in the user's profile. The key-pair methods share one pattern: set the profile's public key,
 * push it with SCCoreFacade.updateProfile, and clear the local pair when the profile is missing or
 * the update fails. Decryption falls back from an explicit private key to the stored pair. The try
 * variants turn any exception into a caller-supplied default.
 */
package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.security.C2SecurityManager;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.UserSecurityManager;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SecurityUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class SCSecurityFacade {
	
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static final SCSecurityFacade __instance = new SCSecurityFacade();

	public static SCSecurityFacade instance() {
		return __instance;
	}
	
	private SCSecurityFacade() {
		
	}
		
	/**
	 * The flag comes from a string resource, so it is fixed per build; only a case-insensitive
	 * "true" enables it, and any other value yields false.
	 */
	public boolean isSecureMessagingEnabled(Context ctx) {
		String key = ctx.getString(R.string.sc_enable_secure_messaging);
		return "true".equalsIgnoreCase(key);
	}
	
	public KeyPair getKeyPair() {
		return UserSecurityManager.instance().getKeyPair();
	}
	
	/**
	 * Returns null when no key pair is stored, rather than throwing.
	 */
	public PrivateKey getPrivateKey() {
		KeyPair kp = getKeyPair();
		return kp != null ? kp.getPrivate() : null;
	}
	
	public boolean isPrivateKeyValid(Context ctx) {
		return UserSecurityManager.instance().hasCorrectKey(ctx);
	}
		
	/**
	 * All crypto and IO exceptions propagate to the caller; the result is the Base64 text produced
	 * by UserSecurityManager.
	 */
	public String encrypt(Context ctx, String text, PublicKey key)
			throws NoSuchPaddingException, ShortBufferException,
			NoSuchAlgorithmException, IllegalBlockSizeException,
			BadPaddingException, NoSuchProviderException, InvalidKeyException, IOException {
		return UserSecurityManager.encryptMessageBase64(text, key);		
	}
	
	public String encrypt(Context ctx, String text, String keyBase64)
			throws NoSuchPaddingException, ShortBufferException,
			NoSuchAlgorithmException, IllegalBlockSizeException,
			BadPaddingException, NoSuchProviderException, InvalidKeyException, IOException, InvalidKeySpecException {
		return UserSecurityManager.encryptMessageBase64(text, keyBase64);		
	}
	
	public String decrypt(Context ctx, String text, String defText) {
		return UserSecurityManager.decryptedMessage(ctx, text, defText);
	}
	
	/**
	 * Passes the sc_encrypted_message resource string as the default text to the three-argument
	 * overload.
	 */
	public String decrypt(Context ctx, String text) {
		String def = ctx.getString(R.string.sc_encrypted_message);
		return decrypt(ctx, text, def);
	}
		
	public String encryptFile(Context ctx,
			String filepath, 
			PublicKey key,
			String myUserId) throws Exception {
		return UserSecurityManager.encryptFile(ctx, filepath, key, myUserId);
	}

	public String encryptFile(Context ctx,
			String filepath, 
			String pubkeyBase64,
			String myUserId) throws Exception {
		// The Base64 key is decoded first, so a bad key fails here before the file is handed to
		// UserSecurityManager.
		PublicKey pubkey = C2SecurityManager.generatePublicKey(pubkeyBase64);
		return encryptFile(ctx, filepath, pubkey, myUserId);
	}
	
	public String tryDecrypt(Context ctx, String text, String def) {
		// A null key makes decrypt fall back to the stored key pair.
		return tryDecrypt(ctx, null, text, def);
	}

	public String getFingerprint(int maxLength) {
		return UserSecurityManager.instance().getFingerprint(maxLength);
	}

	public String tryDecrypt(Context ctx, PrivateKey key, String text, String def) {
		try {
			// def is replaced only when decrypt returns normally; on any exception the caller's
			// default comes back. For unencrypted input, decrypt returns the text itself, so def
			// is not used.
			def = decrypt(ctx, key, text);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return def;
	}
	
	public String decrypt(Context ctx, PrivateKey key, String text) throws NoSuchPaddingException, IOException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
		// Text not recognized as encrypted is returned unchanged, without needing any key.
		boolean encrypted = UserSecurityManager.isEncrypted(text);
		if(encrypted) {
			Ln.d("fc_tmp", "SCSecurityFacade.decrypt() - explicit key: %s", key != null ? "<hidden>" : null);
			if(key == null) {
				// An explicit key wins; otherwise the stored pair's private key is used, if there
				// is one.
				KeyPair pair = UserSecurityManager.instance() != null ? UserSecurityManager.instance().getKeyPair() : null;
				key = pair != null ? pair.getPrivate() : null;
			}
			Ln.d("fc_tmp", "SCSecurityFacade.decrypt() - key to use: %s", key != null ? "<hidden>" : null);
			if(key != null) {
				// Starting from the ciphertext means that on any of the three caught exceptions
				// the encrypted text is returned as is; padding, block-size and key errors are not
				// caught here and propagate.
				String decrypted = text;
				try {
					decrypted = C2SecurityManager.decryptMessage(text, key);
					Ln.d("fc_tmp", "SCSecurityFacade.decrypt() - decryption success!");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (ShortBufferException e) {
					e.printStackTrace();
				} catch (NoSuchProviderException e) {
					e.printStackTrace();
				}	
				Ln.d("fc_tmp", "SCSecurityFacade.decrypt() - decrypted with group key:\n\tenc: %s\n\tdec: %s", "<hidden>", "<hidden>");
				text = decrypted;
			}
			else {
				Ln.w("fc_tmp", "* * * Warning: SCSecurityFacade.decrypt() - no key found for user!");
				// Encrypted text with no usable key is an error, which tryDecrypt converts into
				// its default.
				throw new InvalidKeyException("key must not be null");
			}
		}
		return text;
	}
	
	public boolean isEncrypted(String text) {
		return UserSecurityManager.isEncrypted(text);
	}
	
	public boolean deleteKeyPair(Context ctx) {
		return UserSecurityManager.instance().removeKeyPair(ctx);
	}
	
	public void setKeyPair(Context ctx, KeyPair kp) {
		UserSecurityManager.instance().setKeyPair(ctx, kp);
	}
	
	public boolean deleteAndUpdateKeypair(Context ctx) {
		boolean result = false;
		Ln.d("fc_tmp", "SCSecurityFacade.deleteAndUpdateKeypair()..." );
		// The profile is touched only after the local pair was deleted; if deletion fails, nothing
		// else changes and false is returned.
		boolean ret = SecurityUtil.deleteKeyPair(ctx);
		if(ret) {
			SCProfile profile = SCProfileHandler.instance().getProfile();
			if(profile == null) {
				Ln.w("fc_tmp", "* * * Warning: SCSecurityFacade.deleteAndUpdateKeypair() - Profile is null");
				// Without a profile there is nothing to publish, so the local pair is cleared and
				// the method still returns false.
				UserSecurityManager.instance().setKeyPair(ctx, null);
			}
			else {			
				// Clearing the profile's public key and pushing it withdraws the published key;
				// the return value is the result of that update.
				profile.setPublicKey(null, null);
				result = SCCoreFacade.instance().updateProfile(profile);				
			}
		}
		return result;
	}
	

	/**
	 *  Generates a keypair if necessary and updates it to C2 server.
	 * 
	 * @param ctx the context to use
	 * @param force if true, always generate a new key, even if an older one exists.
	 * @return keypair, which might be null on error.
	 */
	public KeyPair generateKeypair(Context ctx, boolean force) {
		KeyPair result = null;
		try {
			Ln.d("fc_tmp", "SCSecurityFacader.generateKeypair()..." );
			String userId = SCProfileHandler.instance().getProfileUserId();
			// Without a user id, no key is generated and null is returned.
			if (StringExtra.isNullOrEmpty(userId)) {
				Ln.w("fc_tmp", "* * * Warning: SCSecurityFacader.generateKeypair() - userid is empty");
			} else {
				Ln.d("fc_tmp", "SCSecurityFacader.generateKeypair()... - userid: %s", userId);
				// SecurityUtil sets this to report whether a fresh pair was created; when it is
				// false, the existing pair is returned without a profile update.
				Out<Boolean> newGenerated = new Out<Boolean>();
				result = SecurityUtil.generateKeyPair(ctx, force, newGenerated);
				if (result == null) {
					Ln.w("fc_tmp", "* * * Warning: SCSecurityFacader.generateKeypair() - KeyPair is null");
				} else {
					if (newGenerated.value) {
						SCProfile profile = SCProfileHandler.instance().getProfile();
						if (profile == null) {
							Ln.w("fc_tmp", "* * * Warning: SCSecurityFacader.generateKeypair() - Profile is null");
							UserSecurityManager.instance().setKeyPair(ctx, null);
							result = null;
						} else {
							// Publishes the new public key with the device name. If the update
							// fails, both the profile key and the local pair are cleared, so no
							// local pair is kept without its published key.
							profile.setPublicKey(result.getPublic(), DeviceExtra.getDeviceName());
							Ln.d("fc_tmp", "SCSecurityFacader.generateKeypair() - updating profile... - key: %s", profile.getPublicKeyString());
							boolean success = SCCoreFacade.instance().updateProfile(profile);
							Ln.d("fc_tmp", "SCSecurityFacader.generateKeypair() - updating profile... - done, success: %b", success);
							if (!success) {
								profile.setPublicKey(null, null);
								UserSecurityManager.instance().setKeyPair(ctx, null);
								result = null;
							}
						}
					} else {
						Ln.d("fc_tmp", "SCSecurityFacader.generateKeypair()... - done");
					}
				}
			}
		}
		catch(Exception err) {
			// Any exception, including one from the profile update, yields null.
			err.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	public boolean setAndUpdateKeypair(final Context ctx, final KeyPair kp) {
		boolean result = false;
		Ln.d("fc_tmp", "SCSecurityFacade.setAndUpdateKeypair()..." );
		SCProfile profile = SCProfileHandler.instance().getProfile();
		if(profile == null) {
			Ln.w("fc_tmp", "* * * Warning: SCSecurityFacade.setAndUpdateKeypair() - Profile is null");
			UserSecurityManager.instance().setKeyPair(ctx, null);
		}
		else {
			// A null kp publishes no key and, if the update succeeds, stores a null pair locally.
			PublicKey pubkey = kp != null ? kp.getPublic() : null;
			profile.setPublicKey(pubkey, DeviceExtra.getDeviceName());
			boolean success = SCCoreFacade.instance().updateProfile(profile);
			Ln.d("fc_tmp", "SCSecurityFacade.setAndUpdateKeypair()... - updated profile: %b", success);
			// The local pair is stored only after the server accepted the public key; on failure,
			// both are cleared.
			if(success) {
				UserSecurityManager.instance().setKeyPair(ctx, kp);
				Ln.d("fc_tmp", "SCSecurityFacade.setAndUpdateKeypair()... - set key:\nprv: %s\npub: %s", kp != null ? "<hidden>" : null, pubkey);
				Ln.d("fc_tmp", "SCSecurityFacade.setAndUpdateKeypair()... - done.");
				result = true;
			}
			else {
				profile.setPublicKey(null, null);
				UserSecurityManager.instance().setKeyPair(ctx, null);
			}
		}		
		return result;
	}
	
	public String toBase64(Key key) {
		// NO_WRAP yields the encoded key as a single Base64 line with no line breaks.
		return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
	}

    public int importKeyFile(Activity activity, String filepath, String password) {

        // Returns the status code from UserSecurityManager unchanged.
        return UserSecurityManager.instance().tryImportEmailkey(activity, filepath, password);
    }


}
