/*
 * Singleton that inserts parentheses around the area code of a phone number, given a location with
 * country and area codes. format sends numbers starting with "+" or "00", or "011" when the
 * converter's default country code is "1", to formatWithCountry, and the rest to
 * formatWithoutCountry. Both strip brackets and whitespace, find the area-code digits by substring
 * search and wrap them, and return the input unchanged when a field is missing or the code is not
 * found. With country code 1, a leading "1" before the area code stays outside the brackets.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;

public class SCPhoneNumberFormatter implements IPhoneNumberFormatter{
    
    /****************************** Static Data **********************************/
    private static SCPhoneNumberFormatter __instance = new SCPhoneNumberFormatter();
    
    /****************************** Static methods *******************************/
    public static SCPhoneNumberFormatter instance() {
        return __instance;
    }
    
    /****************************** Implements IPhoneNumberFormatter ********************/
    @Override
    public String format(String number, SCPhoneNumberLocation location) {
        
        if (!StringExtra.isNullOrEmpty(number) && location != null
                && location.area != null) {

            String result = null;
            
            // "011" counts as an international prefix only when the default country code is "1".
            boolean isUsaInernationalCall = PhoneNumberConverter.instanceE164()
                                                                    .getDefaultCountryCode()
                                                                    .equals("1") && number.startsWith("011");
                                                                    
            if (number.startsWith("+") || number.startsWith("00") || isUsaInernationalCall) {
                result = formatWithCountry (number, location);
            }
            else {
                result = formatWithoutCountry(number, location);
            }
            return result;
        }
        return number;
    }
    
    private static String stripInvalidChars (String s) {
        // Removes '(' , ')' and runs of whitespace; for example "+49 (30) 1234" becomes
        // "+49301234". The empty matches of \s* replace nothing with nothing.
        return s.replaceAll("\\(|\\)|\\s*", ""); 
    }
    
    private String formatWithCountry (String number, SCPhoneNumberLocation location) {
            
        if (!StringExtra.isNullOrEmpty(number) && location != null
                && location.country != null
                && location.area != null) {
            
            // Stripping first means the positions below index the compact digit string, not the
            // caller's text.
            final String formNumber = stripInvalidChars (number);                                      
            final String areaString = Integer.toString(location.area.getCode());
            final String countryString = Integer.toString(location.country.getCode());
            
            // detect country code
            int pos = formNumber.indexOf(countryString);
            // The country code is searched anywhere in the number, using its first occurrence.
            if (pos >= 0) {
                int areaStartPos = pos + countryString.length();
                // With nothing after the country code the stripped number is returned, not the
                // original text.
                if (areaStartPos >= formNumber.length()) {
                    return formNumber;
                }
                // detect area code
                pos = formNumber.indexOf(areaString, areaStartPos);
                if (pos >= 0) {
                    int areaEndPos = pos + areaString.length();
                    final String newNumber;
                    // Example: "+1 1 212 5550100" with country 1 and area 212 strips to
                    // "+112125550100"; country ends at 2, charAt(2) is '1', "212" is found at 3,
                    // so the result is "+1 1 (212) 5550100".
                    if (location.country.getCode() == 1 && formNumber.charAt(areaStartPos) == '1'){
                        // US numbers: keep a leading '1' outside the area code brackets
                        newNumber = formNumber.substring(0, areaStartPos)
                                    + " 1 (" + formNumber.substring(areaStartPos + 1, areaEndPos) + ") "
                                    + formNumber.substring(areaEndPos);
                    } else{
    
                        // Example: "+49 30 1234567" with country 49 and area 30 strips to
                        // "+49301234567"; the area starts at 3 and ends at 5, giving "+49 (30)
                        // 1234567".
                        newNumber = formNumber.substring(0, areaStartPos)
                                    + " (" + formNumber.substring(areaStartPos, areaEndPos) + ") "
                                    + formNumber.substring(areaEndPos);
                    }
                    return newNumber;
                }
            }
        }
        return number;
    }
    
    private String formatWithoutCountry (String number, SCPhoneNumberLocation location) {
        
        if (!StringExtra.isNullOrEmpty(number) && location != null  && location.area != null) {
            
            final String formNumber = stripInvalidChars (number);                      
            final String areaString = Integer.toString(location.area.getCode());
            
            // detect area code
            final int pos = formNumber.indexOf(areaString);
            if (pos >= 0) {
                final int areaEndPos = pos + areaString.length();
                final String newNumber;
                // Example with default country "1": "12125550100" and area 212 gives pos 1, end 4
                // and the result "1 (212) 5550100".
                if (PhoneNumberConverter.instanceE164().getDefaultCountryCode().equals("1") && formNumber.charAt(0) == '1'){
                    // US numbers: keep a leading '1' outside the area code brackets
                    newNumber = "1 (" + formNumber.substring(1, areaEndPos) + ") " + formNumber.substring(areaEndPos);
                }
                else {
                    // Example: "030 1234567" with area 30 strips to "0301234567"; "30" is at 1, so
                    // the result is "(030) 1234567".
                    newNumber = "(" + formNumber.substring(0, areaEndPos) + ") " + formNumber.substring(areaEndPos);
                }
                return newNumber;
            }
        }
        return number;
    }
}
