/*
 * Loads and caches one country's number plan at a time, read from an asset named after the country
 * code, and answers area-code lookups from it. A plan is loaded only for codes CountryCodeProvider
 * knows. Asking for a different country replaces the cached plan.
 */
package com.belmevia.sdk.lib.phonenumber.numberprovider;

import android.content.Context;

import com.belmevia.sdk.lib.util.extra.FileExtra;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

import java.io.InputStream;

public class AreaCodeProvider implements IAreaCodeProvider {
    private static AreaCodeProvider __instance = new AreaCodeProvider();

    private int _currentCountryCode = -1;
    private SCCountry _country;

    public static AreaCodeProvider instance() {
        return __instance;
    }

    public static String getAssetOfCountry(int countryCode) {
        // For example, country code 44 maps to asset "np_44".
        return "np_" + Integer.toString(countryCode);
    }

    /**
     * Returns false and leaves the cached plan unchanged when the code is unknown or the asset
     * stream is missing. If deserialization yields null, _country becomes null while
     * _currentCountryCode still records the new code. Exceptions are printed and reported as
     * false.
     */
    public synchronized boolean loadNumberPlan(Context context, int countryCode) {
        boolean success = false;
        try {
            SCCountry validCountry = CountryCodeProvider.instance().getCountry(context, countryCode);
            if (validCountry != null) {
                String assetName = getAssetOfCountry(countryCode);
                InputStream inStream = FileExtra.getAssetStream(context, assetName);
                if (inStream != null) {
                    _country = SCCountry.desirialize(inStream);
                    _currentCountryCode = countryCode;
                    success = _country != null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    @Override
    public SCCountry getCurrentCountry() {
        return _country;
    }

    @Override
    public void stopLoading(Object mutex) {
        SCCountry.stopDeserialization(mutex);
    }

    @Override
    public SCCountry getCountry(Context context, int countryCode) {
        boolean success;
        // The cache holds a single plan, so alternating lookups between two countries reload from
        // assets on every switch.
        if (_country != null && _country.getCode() == countryCode) {
            success = true;
        } else {
            success = loadNumberPlan(context, countryCode);
        }
        return !success ? null : _country;

    }

    @Override
    public SCArea getArea(Context context, int countryCode, int areaCode) {
        SCCountry cur = getCountry(context, countryCode);
        return cur == null ? null : cur.getArea(areaCode);
    }
}
