/*
 * Returns ContactsContract.Profile.CONTENT_URI, read reflectively so this class still loads where
 * that nested class does not exist. The class and its field are resolved once, when the class
 * loads. After that, Profile_CONTENT_URI returns the static field's value, or null if anything was
 * missing.
 */
package com.belmevia.sdk.lib.backward.contacts;

import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Field;

public class __ContactsContract extends BackwardCompatibleClass {
    private static Class __contactsContractClass = null;
    private static Class __profileClass = null;

    private static Field __Profile_CONTENT_URI = null;

    static{
        try{
            __contactsContractClass = Class.forName("android.provider.ContactsContract");
            // Nested classes are named with $. If either lookup throws, __profileClass stays null
            // and the field is never resolved.
            __profileClass = Class.forName("android.provider.ContactsContract$Profile");
        } catch (Exception e) {
            Ln.e("fc_error", "* * * Class __profileClass not found");
        }

        if(__profileClass != null) {
            __Profile_CONTENT_URI = initField(__profileClass, "CONTENT_URI");
        }
    }

    public static Uri Profile_CONTENT_URI() {
        Uri result = null;

        try {
            // CONTENT_URI is static, so no instance is passed.
            result = (Uri) getFieldValue(null, __Profile_CONTENT_URI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
