// Stand-in for the maker's security helpers: random passwords (letters and digits) from a SecureRandom.
package com.belmevia.lib.security;

import java.security.SecureRandom;

public class RandomString
{
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom __random = new SecureRandom();

    public static String randomAlphanumeric(int length)
    {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(__random.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
