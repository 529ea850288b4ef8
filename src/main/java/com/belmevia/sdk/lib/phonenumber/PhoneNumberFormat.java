package com.belmevia.sdk.lib.phonenumber;

/**
 * Output formats for PhoneNumberConverter; None makes convert return null.
 */
public enum PhoneNumberFormat {
    None,
    E164,
}
