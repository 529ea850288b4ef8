// Stand-in for the client core's crypto helper: derives the per-session key that decrypts the AWS
// token (lower-case hex MD5 of the lower-cased session id plus a fixed suffix).
package com.telnevex.lib.c2call.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Crypt
{
    public static String cryptAWSKey(String sessionId)
    {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((sessionId + ":SALT_PLACEHOLDER_1").toLowerCase().getBytes());
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
