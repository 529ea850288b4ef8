/*
 * Fills in a missing email or password on phone-number registration data. The number is first
 * converted to E.164 form and checked, and the PIN is checked with it, before the data is changed.
 */
package com.belmevia.sdk.lib.util.extra;

import com.belmevia.lib.security.RandomString;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class RegistrationExtra {

    /**
     * Returns true only if a field was set; returns false when nothing was done or the check
     * fails.
     */
    public static boolean generateMissingDataForNumberRegistration(SCRegistrationData data) {
        boolean result = false;
        if(StringExtra.isNullOrEmpty(data.getEmail(), data.getPassword())){
           final String number = PhoneNumberConverter.instanceE164().convert(data.getPhoneNumber());
            // Stops without changing data if conversion yields null, fewer than two characters, or
            // no leading plus.
            if(number == null || number.length()< 2 || !number.startsWith("+") || StringExtra.isNullOrEmpty(number, data.getNumberPIN())){
                return false;
            }

            if(StringExtra.isNullOrEmpty(data.getEmail())){
                // The email is built by formatting the resource pattern with the converted number.
                final String email = C2CallSdk.context().getString(R.string.sc_number_registration_pattern, number);
                data.setEmail(email);
                result = true;
            }
            if(StringExtra.isNullOrEmpty(data.getPassword())){
                // Only a missing password is replaced, with eight random alphanumeric characters.
                data.setPassword(RandomString.randomAlphanumeric(8));
                result = true;
            }

        }
        return result;
    }



}
