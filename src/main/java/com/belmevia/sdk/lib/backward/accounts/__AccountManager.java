/*
 * Lists device accounts through android.accounts.AccountManager, reached by reflection. When the
 * class loads, it looks up the class, its static get(Context) and its instance getAccounts().
 * getAccounts first obtains a manager through getAccountManager, then calls getAccounts on that
 * manager. Any missing piece yields null rather than an exception, and the returned array holds
 * Account objects typed as Object, which __Account can read.
 */
package com.belmevia.sdk.lib.backward.accounts;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __AccountManager extends BackwardCompatibleClass {
    private static Class __accountManagerClass = null;
    private static Method __getAccounts = null;
    private static Method __get = null;


    static {
        try {
            __accountManagerClass = Class.forName("android.accounts.AccountManager");
        } catch (Exception e) {
            Ln.e("fc_error", "* * * Class AccountManager not found");
        }

        if (__accountManagerClass != null) {
            __getAccounts = initMethod(__accountManagerClass, "getAccounts");
            __get = initMethod(__accountManagerClass, "get", Context.class);
        }
    }

    public static Object getAccountManager(Context context) {
        Object result = null;
        if (__get != null && __accountManagerClass != null) {
            // get is a static method, so the receiver passed to invokeMethod is null.
            result = invokeMethod(__get, null, context);
        }

        return result;
    }

    public static Object[] getAccounts(Context context) {
        Object accounts[] = null;

        try {
            Object am = getAccountManager(context);
            // A null manager short-circuits to null; if __getAccounts is null, invokeMethod only
            // logs and also returns null.
            accounts = am == null
                    ? null
                    : (Object[]) invokeMethod(__getAccounts, am);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return accounts;
    }
}
