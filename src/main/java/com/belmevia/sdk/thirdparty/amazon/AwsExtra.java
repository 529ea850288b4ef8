/*
 * Turns the encrypted AWSToken from a session response into S3 credentials and compares credential
 * objects. getAwsCredentials derives an AES key from the session id, decryptToken decrypts the
 * Base64 token with AES-CBC, and parseCredentials maps the resulting JSON to Credentials with
 * Gson. Each step reports failure as null rather than throwing.
 */
package com.belmevia.sdk.thirdparty.amazon;

import com.telnevex.lib.c2call.crypt.MD5Crypt;
import com.amazonaws.auth.AWSSessionCredentials;
import com.belmevia.lib.androidlog.Ln;
import android.util.Base64;
import com.belmevia.sdk.lib.util.Hex;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.thirdparty.amazon.json.Credentials;
import com.google.gson.Gson;

import java.security.AlgorithmParameters;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AwsExtra {

	public static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";

	/**
	 * Decrypts with a random IV, which in CBC garbles only the first plaintext block, because
	 * every later block is XORed with the previous ciphertext block instead of the IV. The sender
	 * must therefore put one throwaway 16-byte block first, and dropping that block leaves the
	 * real payload. For example, 80 ciphertext bytes that unpad to 70 plaintext bytes give a
	 * 54-byte string. Any exception, including a plaintext shorter than 16 bytes, returns null.
	 */
	public static String decryptToken(String awstoken, String usertoken) {
    try {
        // Create initialization vector.
        byte[] ivBytes = getIv();

        // Create byte array of the string in base64 decode.
        byte[] encryptedData = Base64.decode(awstoken.getBytes(), 0);

        // Create instance of AES algorithm decryptor.
        final Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);

        // Create instance of AlgorithmParameters.
        final AlgorithmParameters algorithmParams = AlgorithmParameters.getInstance("AES");

        // Initialize the instance of AlgorithmParameters.
        algorithmParams.init(new IvParameterSpec(ivBytes));

        // Initialize decryptor.
        cipher.init(Cipher.DECRYPT_MODE, getKey(usertoken), algorithmParams);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        // The first block was decrypted with a random IV and is discarded
        byte[] result = new byte[decryptedData.length - 16];
        System.arraycopy(decryptedData, 16, result, 0, result.length);
        
        // The bytes become text with the platform default charset.
        return new String(result);
    } catch (Exception ex) {
        ex.printStackTrace();
        return null;
    }
}
	
  /**
   * The key arrives as hex text and is decoded to raw bytes, so its length decides the AES key
   * size.
   */
  private static SecretKeySpec getKey(String key) throws Exception 
  {
	  char[] strKey = key.toCharArray();
      byte[] encKey = Hex.decodeHex(strKey);
      return new SecretKeySpec(encKey, "AES");
  }
  /// <summary>
  /// Generates random 16-byte initialization vector.
  /// </summary>
  /// <returns>16-byte length random bytes.</returns>
  private static byte[] getIv() throws Exception 
  {
      byte[] iv = new byte[16];
      // Generate the random 16-byte initialization vector.
      SecureRandom secureRandom = new SecureRandom();
      secureRandom.nextBytes(iv);
      return iv;
  }
	
	public static Credentials parseCredentials(String json){
		Gson gson = new Gson();
		Credentials credentials = gson.fromJson(json, Credentials.class);
		return credentials;
	}
	
	/**
	 * Two nulls count as equal. Otherwise both values must be AWSSessionCredentials, so a null
	 * paired with a set value, or a different type, compares unequal. Access key, secret key and
	 * session token must then all match.
	 */
	public static boolean areCredentialsEqual(Object credentials1, Object credentials2){
		boolean result = true;
		
		if(credentials1 == null && credentials2 == null){
			return true; //If both are null, consider them as equal
		}
		
		if(!(credentials1 instanceof AWSSessionCredentials) || !(credentials2 instanceof AWSSessionCredentials)){
			return false;
		}
		
		if(credentials1 == null ^ credentials2 == null){
			return false; //If one is null, consider them as NOT equal
		}
		
		AWSSessionCredentials c1 = (AWSSessionCredentials)credentials1;
		AWSSessionCredentials c2 = (AWSSessionCredentials)credentials2;
		
		
		//Otherwise check all 3 properties
		if(!StringExtra.isEqual(c1.getAWSAccessKeyId(), c2.getAWSAccessKeyId()))
			return false;
		
		if(!StringExtra.isEqual(c1.getAWSSecretKey(), c2.getAWSSecretKey()))
			return false;
		
		if(!StringExtra.isEqual(c1.getSessionToken(), c2.getSessionToken()))
			return false;
		
		return result;
	}
	
	/**
	 * Returns null when the response, its session id, its infos or the AWSToken entry is missing,
	 * or when any step throws.
	 */
	public static Credentials getAwsCredentials(APIResponse sessionRes){
		try{
		if(sessionRes == null || sessionRes.getSessionId() == null || sessionRes.getInfos() == null)
			return null;
		
		final String strAwsToken = sessionRes.getInfo("AWSToken");
		Ln.d("fc_tmp", "AWS token: %s", strAwsToken);
		if(strAwsToken == null)
			return null;
		
		// The AES key is derived from the session id, so a token decrypts only with the session it
		// came with.
		final String userToken = MD5Crypt.cryptAWSKey(sessionRes.getSessionId());
		final String strDecrypt = decryptToken(strAwsToken, userToken);
		Ln.d("fc_tmp", "AWS JSON decrypted: %b", strDecrypt != null);
		
		final Credentials awsCreds = parseCredentials(strDecrypt);
		Ln.d("fc_tmp", "AWS Credentials parsed: %b", awsCreds != null);
		return awsCreds;

		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}

}
