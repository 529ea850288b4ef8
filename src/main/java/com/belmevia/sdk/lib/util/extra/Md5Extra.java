/*
 * Hashes a string with MD5 and renders the 16-byte digest through StringExtra.toHexString. It
 * returns null for null or empty input or when MD5 is unavailable.
 */
package com.belmevia.sdk.lib.util.extra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Extra {

    public static String toMd5(String v) {
        String res = null;
        if (StringExtra.isNullOrEmpty(v)) {
            return res;
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return res;
        }

        md.reset();
        // getBytes uses the platform default charset, so non-ASCII input hashes differently if
        // that charset differs.
        md.update(v.getBytes());
        byte[] binRes = md.digest();

        res = StringExtra.toHexString(binRes);

        return res;
    }
}
