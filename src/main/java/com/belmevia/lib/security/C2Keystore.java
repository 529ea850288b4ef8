/*
 * Persists RSA key material for users and groups in a private Android SharedPreferences file,
 * keyed by a prefix plus the caller's alias. The public store, load and remove methods only check
 * the alias and build the preference name. The protected on* methods do the preference reads and
 * writes, and a subclass may override them to keep keys elsewhere. Storing writes the Base64 of
 * the private key's encoded bytes, and loading hands the stored string to
 * C2SecurityManager.extractKeyPair. A shared instance over one fixed file name is created when the
 * class loads, and other instances can target other files.
 */
package com.belmevia.lib.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Specialized keystore implementation for the c2call user and group keys.
 * 
 * Keys are kept in shared preferences; instance() returns the shared default keystore.
 */
public class C2Keystore {
	
	// -----------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------
	private final static String KEY_FILE 			= ".__c2call_keys";
	/**
	 * The two prefixes keep user and group keys apart in one file: alias "42" is stored as
	 * c2call_keypair_user_42 or as c2call_keypair_group_42, so one alias can hold a key of each
	 * kind.
	 */
	private final static String USER_KEY_PREFIX 	= "c2call_keypair_user_";
	private final static String GROUP_KEY_PREFIX 	= "c2call_keypair_group_";
	
	
	// -----------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------
	private final static C2Keystore __instance =  new C2Keystore(KEY_FILE);
	
	// -----------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------
	private final String _keyfile;
	
	// -----------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------
	/**
	 * Returns the C2Keystore instance
	 */
	public static C2Keystore instance()
	{
		return __instance;
	}
	
	/**
	 * @param keyfile Name of the shared preferences file holding the keys; must not be null.
	 */
	public C2Keystore(String keyfile) {
		// Rejecting null here means every later getSharedPreferences call opens a named file.
		if(keyfile == null)
			throw new IllegalArgumentException("keyfile must not be null");
		_keyfile = keyfile;
	}
	
	/**
	 * Removes the key stored under the user alias
	 */
	public boolean removeUserKey(Context ctx, String alias)
	{
		if(alias == null)
			throw new IllegalArgumentException("alias must not be null");
		// The prefix-then-alias name must be built the same way as in storeUserKey and
		// loadUserKey, or a removal would miss the stored entry.
		return onRemoveKey(ctx, USER_KEY_PREFIX + alias);		
	}
	
	/**
	 * Removes the key stored under the group alias
	 */
	public boolean removeGroupKey(Context ctx, String alias)
	{
		if(alias == null)
			throw new IllegalArgumentException("alias must not be null");
		return onRemoveKey(ctx, GROUP_KEY_PREFIX + alias);
	}
	
	/**
	 * Stores a key under the user alias
	 */
	public boolean storeUserKey(Context ctx, KeyPair key, String alias)
	{
		if(alias == null)
			throw new IllegalArgumentException("alias must not be null");
		return onStoreKey(ctx, key, USER_KEY_PREFIX + alias);		
	}
	
	/**
	 * Stores a key under the group alias
	 */
	public boolean storeGroupKey(Context ctx, KeyPair key, String alias)
	{
		if(alias == null)
			throw new IllegalArgumentException("alias must not be null");
		return onStoreKey(ctx, key, GROUP_KEY_PREFIX + alias);
	}
	
	
	/**
	 * Returns null when nothing is stored under the alias, or when the stored text cannot be
	 * turned back into a key pair (see onLoadKey).
	 */
	public KeyPair loadUserKey(Context ctx, String alias) {
		if(alias == null)
			throw new IllegalArgumentException("alias must not be null");
		return onLoadKey(ctx, USER_KEY_PREFIX + alias);
	}
	
	public KeyPair loadGroupKey(Context ctx, String alias) {
		if(alias == null)
			throw new IllegalArgumentException("alias must not be null");
		return onLoadKey(ctx, GROUP_KEY_PREFIX + alias);
	}
	
	// -----------------------------------------------------------------------
	// Overridable Methods
	// -----------------------------------------------------------------------
	protected boolean onStoreKey(Context ctx, KeyPair key, String prefName)
	{
		// Mode 0 is MODE_PRIVATE, so only this app can read the file, and every on* method opens
		// the same file through _keyfile.
		SharedPreferences pref = ctx.getSharedPreferences(_keyfile, 0);
		String keyString = serializeKeyPair(key);
		// commit writes synchronously and reports whether the write reached storage, and that
		// result is returned. A null key pair serializes to null, and putString with a null value
		// removes the entry instead of storing text.
		return pref.edit().putString(prefName, keyString).commit();
	}
	
	protected boolean onRemoveKey(Context ctx, String prefName) {
		SharedPreferences pref = ctx.getSharedPreferences(_keyfile, 0);
		return pref.edit().remove(prefName).commit();
	}
		
	protected KeyPair onLoadKey(Context ctx, String prefName)
	{
		KeyPair pair = null;
		SharedPreferences pref = ctx.getSharedPreferences(_keyfile, 0);
		String keyString = pref.getString(prefName, null);
		// A missing entry gives null and skips deserialization. An empty or malformed stored
		// string makes deserializeKeyPair throw, and that is caught here, so callers get null in
		// both cases and never an exception.
		if(keyString != null) {
            try {
    			pair = deserializeKeyPair(keyString);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return pair;
	}
	
	// -----------------------------------------------------------------------
	// Private Methods - KeyGen
	// -----------------------------------------------------------------------
	static private String serializeKeyPair(byte[] prvBytes) {
		// NO_WRAP keeps the whole encoding on one line with no newline characters, so it is stored
		// as a single preference string.
		return	Base64.encodeToString(prvBytes, Base64.NO_WRAP);
	}

	static private String serializeKeyPair(KeyPair kp)
	{
		// Only the private key's encoded bytes are kept; the public half of the pair is not
		// written.
		return
			kp == null ? null :
				serializeKeyPair(kp.getPrivate().getEncoded());
	}
	
	static private KeyPair deserializeKeyPair(String keyString) throws UnsupportedEncodingException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        // The empty-string check matters because onLoadKey filters out only null.
        if(keyString == null || keyString.length() == 0)
            throw new IllegalArgumentException("keypair must not be null");
        Log.d("crypt", "C2Keystore.deserializeKeyPair()");
        KeyPair kp = C2SecurityManager.extractKeyPair(keyString);
        return kp;
	}
	
	/**
	 * Expects the PKCS#8 bytes of an RSA private key and needs the BC security provider to be
	 * registered; without it, getInstance throws NoSuchProviderException.
	 */
	public static PrivateKey generatePrivateKey(byte[] encodedKey) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
		PKCS8EncodedKeySpec privSpec = new PKCS8EncodedKeySpec(encodedKey);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
		return keyFactory.generatePrivate(privSpec);
	}
	
	/**
	 * Works like generatePrivateKey, but takes the X.509 encoded bytes of an RSA public key.
	 */
	public static PublicKey generatePublicKey(byte[] encodedKey) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedKey);
		KeyFactory keyFact = KeyFactory.getInstance("RSA", "BC");
		return keyFact.generatePublic(x509KeySpec);
	}
	
}
