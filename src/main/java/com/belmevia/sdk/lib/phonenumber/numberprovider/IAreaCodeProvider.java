/*
 * Lookup contract for country number plans and their area codes, with a way to abort a load in
 * progress; it extends Serializable.
 */
package com.belmevia.sdk.lib.phonenumber.numberprovider;

import android.content.Context;

import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

import java.io.Serializable;

public interface IAreaCodeProvider extends Serializable {
    public abstract SCArea getArea(Context context, int countryCode, int areaCode);

    public abstract SCCountry getCountry(Context context, int countryCode);

    public abstract SCCountry getCurrentCountry();

    /**
     * The mutex is the object the caller then waits on until loading ends.
     */
    public abstract void stopLoading(Object mutex);
}
