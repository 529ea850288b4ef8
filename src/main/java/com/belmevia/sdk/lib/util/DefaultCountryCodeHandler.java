/*
 * Singleton that makes sure a default country code is stored in preferences, showing a country
 * selection dialog when none is stored.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.DialogInterface;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.gui.dialog.SCDialogCountrySelection;

public class DefaultCountryCodeHandler {
    private static DefaultCountryCodeHandler __instance = new DefaultCountryCodeHandler();

    public static DefaultCountryCodeHandler instance() {
        return __instance;
    }

    private DefaultCountryCodeHandler() {

    }


    /**
     * Returns the dialog it shows, or null when a code is already stored and nothing is shown. The
     * dismiss listener is attached only when a dialog is shown, so a caller waiting on it must
     * handle a null return itself.
     */
    public SCDialogCountrySelection handleAssertDefaultCountryCode(Context context, DialogInterface.OnDismissListener dismissListener) {
        String countryCode = null;
        countryCode = PreferenceExtra.getString(context, context.getResources().getString(R.string.key_defaultCountryCode), null);
        SCDialogCountrySelection dlg = null;
        if (countryCode == null) {
            dlg = new SCDialogCountrySelection(context, true, true);
            if (dismissListener != null) {
                dlg.setOnDismissListener(dismissListener);
            }
            dlg.show();
        }

        return dlg;
    }


}
