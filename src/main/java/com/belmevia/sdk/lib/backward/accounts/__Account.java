/*
 * Reads the name and type of an android.accounts.Account through reflection, so callers can hold
 * accounts as plain Objects. The static block looks up the class and its two public fields once,
 * when the class loads. If the class is missing, the fields stay null and both accessors return
 * null instead of throwing.
 */
package com.belmevia.sdk.lib.backward.accounts;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Field;

public class __Account extends BackwardCompatibleClass {
    private static Class __accountClass = null;
    private static Field __name = null;
    private static Field __type = null;

    static {
        try {
            __accountClass = Class.forName("android.accounts.Account");
        } catch (Exception e) {
            Ln.e("fc_error", "* * * Class AccountManager not found");
        }

        // Field lookup is skipped when the class could not be loaded, which leaves __name and
        // __type null.
        if (__accountClass != null) {
            __name = initField(__accountClass, "name");
            __type = initField(__accountClass, "type");
        }
    }

    public static String name(Object account) {
        String s = null;
        try {
            // getFieldValue returns null for a null field or a failed read, and the String cast
            // passes null through.
            s = (String) getFieldValue(account, __name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String type(Object account) {
        String s = null;
        try {
            s = (String) getFieldValue(account, __type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
