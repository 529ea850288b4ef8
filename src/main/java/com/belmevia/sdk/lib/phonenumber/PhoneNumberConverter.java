/*
 * Normalizes user-typed phone numbers to E.164 form. First it keeps only digits and a leading '+'.
 * Then it rewrites national prefixes ("0…") and international prefixes ("00…", and "011…" when the
 * default country is 1) into "+<country code>…". A shared E.164 instance is built at class load
 * from the device country, or 44 when none is known. Changing that instance's default country
 * raises the event from getDefaultCountryChangedHandler. The convert overloads are synchronized
 * because each call first stores its useDefaultCountryCode flag in a field that getDefaultPrefix
 * reads later in the same call.
 */
package com.belmevia.sdk.lib.phonenumber;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.WeakEventHandler;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.SCCountry;

public class PhoneNumberConverter {

    private static PhoneNumberConverter _instanceE164;
    private static int __vazLength = 2; // Number of digits of VAZ (00 -> 2 digits, 011 -> 3 digits)
    private static String __validChars = "+0123456789";
    private static WeakEventHandler<String> _defaultCountryChangedHandler = new WeakEventHandler<String>();
    /**
     * Kept without '+'; setDefaultCountryCode strips one leading '+' before storing it.
     */
    private String _defaultCountryCode;                                 // The internationl country code (without +, ie 44 for
    // UK)
    private final PhoneNumberFormat _format;
    /**
     * Per-call setting written by convert and read by getDefaultPrefix; it is only valid inside a
     * synchronized convert call.
     */
    private boolean _useDefaultContryCode = true;

    // ---------------------------------------------------------
    // Getter / Setter
    // ---------------------------------------------------------
    public static WeakEventHandler<String> getDefaultCountryChangedHandler() {
        return _defaultCountryChangedHandler;
    }


    static {
        // If there is no SDK context yet, or the device country is unknown or has code 0, the
        // shared instance falls back to 44.
        String code = "44";
        if (C2CallSdk.context() != null) {
            SCCountry defaultCountry = DeviceExtra.getDefaultCountry(C2CallSdk.context(), null);
            if (defaultCountry != null && defaultCountry.getCode() != 0) {
                code = defaultCountry.getCode() + "";
            }
        }
        _instanceE164 = new PhoneNumberConverter(PhoneNumberFormat.E164, code);

    }

    public PhoneNumberConverter(PhoneNumberFormat format, String defaultCountryCode) {
        Ln.d("fc_tmp", "PhoneNumberConverter - defaultCountryCode() - %s", defaultCountryCode);
        assert (format != null);
        _format = format;
        setDefaultCountryCode(defaultCountryCode);
    }

    // ---------------------------------------------------------
    // Static methods
    // ---------------------------------------------------------
    public static PhoneNumberConverter instanceE164() { return _instanceE164; }

    public static String validChars() {
        return __validChars;
    }

    public void setDefaultCountryCode(String defaultCountryCode) {
        if (defaultCountryCode != null && defaultCountryCode.startsWith("+")) {
            defaultCountryCode = defaultCountryCode.substring(1);
        }
        _defaultCountryCode = defaultCountryCode;

        // Notify if default editing format has changed
        if (this == _instanceE164) {
            _defaultCountryChangedHandler.notifyEvent(defaultCountryCode);
        }
    }

    public String getDefaultCountryCode() {
        return StringExtra.toNiceString(_defaultCountryCode);
    }

    // ---------------------------------------------------------
    // Public
    // ---------------------------------------------------------
    public String convert(String phoneNumber) {
        return convert(phoneNumber, true);
    }

    public synchronized String convert(String phoneNumber, boolean useDefaultCountryCode) {
        return convert(phoneNumber, useDefaultCountryCode, false);
    }

    public synchronized String convert(String phoneNumber, boolean useDefaultCountryCode, boolean ignoreEmptyNumbers) {
        String ret = phoneNumber;
        _useDefaultContryCode = useDefaultCountryCode;
        ret = stripInvalidChars(phoneNumber);
        // With a null default country code, no prefix handling happens and the stripped number is
        // returned as is.
        if (_defaultCountryCode != null) {
            switch (_format) {
                case E164:
                {
                    ret = convertToE164(ret, ignoreEmptyNumbers);
                }
                break;
                default:
                    // Only E164 yields a result; None turns every number into null.
                    ret = null;
                    break;
            }
        }
        return ret;
    }

    /**
     * For example, "+44 (0)20-7" becomes "+44020 7" minus the space, that is "+440207". A '+'
     * anywhere but index 0 is dropped, so "0+44" becomes "044", and " +44" loses its '+' because
     * it sits at index 1. Null or empty input gives "".
     */
    public static String stripInvalidChars(String phoneNumber) {
        String ret = "";
        if (StringExtra.isNullOrEmpty(phoneNumber)) {
            ret = "";
        } else {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < phoneNumber.length(); ++i) {
                char curChar = phoneNumber.charAt(i);
                if (isCharValid(curChar) && (curChar != '+' || i == 0)) {
                    b.append(curChar);
                }
            }
            ret = b.toString();
        }
        return ret;
    }

    private static boolean isCharValid(char c) {
        return PhoneNumberConverter.__validChars.contains("" + c);
    }

    private String convertToE164(String phoneNumber, boolean ignoreEmptyNumbers) {
        String ret = phoneNumber;
        if (StringExtra.isNullOrEmpty(phoneNumber)) {
            // An empty number becomes just the default prefix (for example "+44"), unless empty
            // numbers are to be kept empty.
            if (ignoreEmptyNumbers) {
                ret = "";
            } else {
                ret = getDefaultPrefix();
            }
        } else if (!phoneNumber.startsWith("+")) { // if != +
            if (phoneNumber.charAt(0) == '0') { // Number begins with '0': replace the national or international prefix
                ret = handleFirstCharIsZero(phoneNumber);
            } else {
                ret = getDefaultPrefix() + phoneNumber;
            }
        }
        // else: Already in E164 format, e.g. starts with '+'
        return ret;
    }

    /**
     * Example traces: with default 1, "0114420" becomes "+4420". With any default, "004420"
     * becomes "+4420". With default 44, "0207" becomes "+44207". Numbers shorter than three
     * characters, such as "0" or "05", come back unchanged.
     */
    private String handleFirstCharIsZero(String phoneNumber) {
        String ret = phoneNumber;
        if (phoneNumber.charAt(0) == '0' && _defaultCountryCode != null) {
            if (ret.length() >= __vazLength + 1) {
                if (_defaultCountryCode.equals("1") && ret.length() > 2 && ret.startsWith("011")) {
                    ret = "+" + ret.substring(3);                           // Country code 1: international prefix 011 is replaced by '+'
                } else if (ret.charAt(1) == '0') {                      // "00" goes to "+"
                    ret = "+" + ret.substring(__vazLength);
                } else {
                    ret = getDefaultPrefix() + ret.substring(1);
                } // "0555555" becomes "+<default country code>555555"
            }
        }
        return ret;
    }

    private String getDefaultPrefix() {
        String countryCode;
        if (!StringExtra.isNullOrEmpty(_defaultCountryCode)) {
            countryCode = _defaultCountryCode;
        } else {
            countryCode = "1";
        }
        // When the caller disabled the default country code, the prefix is empty, so "0207"
        // converts to "207" and "555" stays "555".
        return _useDefaultContryCode ? "+" + countryCode : "";
    }
}
