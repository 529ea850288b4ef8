package com.zenbeto.vardhamanutilitylibrary.util;

public class VUStringUtility {

    /**
     * True when the string holds at least one non-blank character.
     */
    public static boolean validateString(String str) {
        return str != null && str.trim().length() > 0;
    }
}
