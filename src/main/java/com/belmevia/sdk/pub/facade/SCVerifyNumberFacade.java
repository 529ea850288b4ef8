/*
 * Manages phone-number verification through one shared instance: a numeric code is generated, sent
 * by SMS, and stored as an MD5 hex digest together with the number and the code length. The data
 * is stored in preferences and cached in memory. A later validateCode call hashes the user's input
 * and compares it with the stored digest. A miss raises a wrong-code counter. A match clears all
 * saved data and can write the number into the user's profile. The state-changing methods are
 * synchronized on the singleton because they share the cache and the digest object.
 */
package com.belmevia.sdk.pub.facade;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.GlobalRand;
import com.belmevia.sdk.lib.util.extra.Md5Extra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * Use this class to verify phone numbers.
 */
public class SCVerifyNumberFacade {

	/**
	 * Created eagerly when the class loads; instance() always returns this same object, so the
	 * cache and the digest are process-wide.
	 */
	private static SCVerifyNumberFacade __instance = new SCVerifyNumberFacade();
	private static DecimalFormat __codeFormat = new DecimalFormat("00000");		//Zero-padded to at least 5 digits
	/**
	 * One digest object reused for every save; it is reset before each use so no earlier input
	 * leaks into a new hash.
	 */
	private MessageDigest _md5;
	/**
	 * In-memory copy of the saved preferences; null means not loaded yet or cleared, and
	 * getVerificationData fills it on demand.
	 */
	private VerificationData _data = null;
	
	public static SCVerifyNumberFacade instance(){
		return __instance;
	}
	
	protected SCVerifyNumberFacade(){
		try {
			_md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Reads only the stored preferences, not the cache, and needs both the number and the hashed
	 * code to be present.
	 */
	public boolean isVerificationDataAvailable(Context context){
		String number = PreferenceExtra.getString(context, R.string.key_verifynumber_saved_number, null);
		String code = PreferenceExtra.getString(context, R.string.key_verifynumber_saved_code, null);
		return number != null && code != null;
	}
	
	/**
	 * Generate verification code (numeric).
	 * 
	 * @param codeLength - number of digits used for the random range
	 * @return the formatted code
	 */
	public String generateCode(int codeLength){
		// The bound is 10^codeLength, e.g. 6 gives 1000000; from codeLength 10 upward the double
		// exceeds int range and the cast clamps it to Integer.MAX_VALUE.
		int r = (int)Math.pow(10, codeLength);
		int next = GlobalRand.nextInt(r);
		// The shared pattern sets a minimum of five digits whatever codeLength is, e.g. 4321
		// formats as "04321" and 123456 as "123456".
		return __codeFormat.format(next);
	}
	
	public int getWrongCodeCount(Context context){
		return PreferenceExtra.getInt(context, context.getString(R.string.key_verifynumber_wrong_code_count), 0);
	}
	
	public int getCodeLength(Context context){
		return PreferenceExtra.getInt(context, context.getString(R.string.key_verifynumber_saved_code_length), 0);
	}
	
	/**
	 * Returns the updated count, e.g. 3 when two misses were stored before.
	 */
	public int incWrongCodeCount(Context context){
		int curCount = getWrongCodeCount(context);
		++curCount;
		setWrongCodeCount(context, curCount);
		return curCount;
	}
	
	public void setWrongCodeCount(Context context, int value){
		PreferenceExtra.setInt(context, context.getString(R.string.key_verifynumber_wrong_code_count), value);
	}
	
	public void resetWrongCodeCount(Context context){
		setWrongCodeCount(context, 0);
	}
	
	/**
	 * Removes all four keys and drops the cache, so getVerificationData returns null until the
	 * next save.
	 */
	public synchronized void clearSavedData(Context context){
		PreferenceExtra.remove(context, context.getString(R.string.key_verifynumber_saved_number));
		PreferenceExtra.remove(context, context.getString(R.string.key_verifynumber_saved_code));
		PreferenceExtra.remove(context, context.getString(R.string.key_verifynumber_saved_code_length));
		PreferenceExtra.remove(context, context.getString(R.string.key_verifynumber_wrong_code_count));
		_data = null;
	}
	
	public synchronized String saveVerificationData(Context context, String number, String code){
		Ln.d("fc_tmp", "SCVerifyNumberFacade.saveVerificationData() - number: %s", number);
		String md5Code = null;
		// If either value is null or empty, nothing is written, the earlier saved data stays, and
		// the method returns null.
		if(!StringExtra.isNullOrEmpty(number) && !StringExtra.isNullOrEmpty(code)){
			_md5.reset();
			_md5.update(code.getBytes());
			byte[] dig = _md5.digest();
			md5Code = StringExtra.toHexString(dig);
			// A newly saved code starts with a clean miss count.
			resetWrongCodeCount(context);
			PreferenceExtra.setString(context, R.string.key_verifynumber_saved_number, number);
			PreferenceExtra.setString(context, R.string.key_verifynumber_saved_code, md5Code);
			// The length of the plaintext code is kept because only its hash is stored.
			PreferenceExtra.setInt(context, context.getString(R.string.key_verifynumber_saved_code_length), code.length());
			
			// Reuses the cached object, so callers that already hold it see the new values.
			if(_data == null){
				_data = new VerificationData();
			}
			
			_data.number = number;
			_data.md5Code = md5Code;
			_data.codeLength = code.length();
			Ln.d("fc_tmp", "SCVerifyNumberFacade.saveVerificationData() - saved: %s", _data.number);
		}
		return md5Code;
	}
	
	/**
	 * Returns the cache if set; otherwise it builds the cache from preferences, with codeLength
	 * defaulting to 0 if it was never stored.
	 */
	public synchronized VerificationData getVerificationData(Context context){
		if(_data != null){
			return _data;
		}
		else{
			String number = PreferenceExtra.getString(context, R.string.key_verifynumber_saved_number, null);
			String code = PreferenceExtra.getString(context, R.string.key_verifynumber_saved_code, null);
			int codeLength = PreferenceExtra.getInt(context, context.getString(R.string.key_verifynumber_saved_code_length), 0);
			if(!StringExtra.isNullOrEmpty(number) && !StringExtra.isNullOrEmpty(code)){
				_data = new VerificationData();
				_data.number = number;
				_data.md5Code = code;
				_data.codeLength = codeLength;
				return _data;
			}
			else{
				return null;
			}
		}
	}

	
	/**
	 * Sends an SMS PIN message to verify a number.
	 */
	public synchronized boolean sendVerificationCode(Context ctx, String number, String code) {
		Ln.d("fc_tmp", "SCVerifyNumberFacade.validateCode() - sendVerificationCode: %s, autoUpdate: %b", number, code);
		boolean success = false;
		try{
			String msg = ctx.getString(R.string.sc_verifynumber_pin_message, code);
			
			// The data is saved only after the send reports success, so a failed send leaves the
			// previous verification state as it was.
			success = C2CallServiceMediator.instance().sendMessage(number, null, msg, true, null, false);
			Ln.d("fc_tmp", "SCVerifyNumberFacade.validateCode() - sucess: %b", success);
			if(success){
				//Now save this data
				String md5Code = saveVerificationData(ctx, number, code);
				// Success also needs the save to have run, which fails for an empty number or
				// code.
				success &= md5Code != null;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			success = false;
		}
		return success;
	}
	
	public synchronized int numberVerificationForRegister(String phoneNumber, String pinMessage, boolean forcePinCall){
		return C2CallServiceMediator.instance().numberVerify(phoneNumber, pinMessage, forcePinCall);
	}
	
	/**
	 * Null saved data or empty input returns false without counting a miss; only a real mismatch
	 * increments the wrong-code count.
	 */
	public synchronized boolean validateCode(Context ctx, String code, boolean autoUpdateProfile) {
		Ln.d("fc_tmp", "SCVerifyNumberFacade.validateCode() - autoUpdate: %b", autoUpdateProfile);
		
		boolean success = false;
		VerificationData data = getVerificationData(ctx);
		if(data == null){
			return success;
		}

		if(StringExtra.isNullOrEmpty(code)){
			return success;
		}
			
		// A match requires Md5Extra.toMd5 to give the same hex form that saveVerificationData
		// stored via StringExtra.toHexString.
		String md5Code = Md5Extra.toMd5(code);
		final String savedCode = data.md5Code;
		final String number = data.number;
		
		Ln.d("fc_tmp", "SCVerifyNumberFacade.updateProfileNumber() - validate code...");
				
		if(!StringExtra.isNullOrEmpty(savedCode, md5Code)){
			success = savedCode.equals(md5Code);
			Ln.d("fc_tmp", "SCVerifyNumberFacade.updateProfileNumber() - validate code ---> success: %b", success);
			if(success){
				//Clear the number verification
				clearSavedData(ctx);
				if(autoUpdateProfile){
					// With autoUpdateProfile the result is the profile update's result, so a
					// correct code can still return false.
					success = updateProfileNumber(ctx, number);
				}
			}
			else{
				incWrongCodeCount(ctx);
			}
				
		}
		return success;
	}
	/**
	 * Update the current users profile with the given number (if successfully validated).
	 * 
	 * @param ctx
	 * @param number - the number to be used, e.g. 123456789
	 * 
	 * @return the result of the profile update
	 */
	public synchronized boolean updateProfileNumber(Context ctx, String number){
		Ln.d("fc_tmp", "SCVerifyNumberFacade.updateProfileNumber() - number: %s", number);
		// The provider's profile object is changed in place and the provider is notified before
		// the profile is sent through the mediator.
		SCProfile profile = Providers.getProfileProvider().getData();
		profile.setOwnNumber(number);
		profile.setOwnNumberVerified(true);
		Providers.getProfileProvider().notifyExternalChange();
		return C2CallServiceMediator.instance().updateUserProfile(profile);
	}
	
	/**
	 * Holds the number, the plaintext code length and the MD5 hex of the code; the plaintext code
	 * itself is never kept.
	 */
	public static class VerificationData{
		public String number;
		public int codeLength;
		public String md5Code;
		
		@Override
		public String toString() {
			return "VerificationData [number=" + number + ", codeLength="
					+ codeLength + ", md5Code=" + md5Code + "]";
		}
		
	}

}
