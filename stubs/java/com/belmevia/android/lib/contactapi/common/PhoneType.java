// Stand-in for the maker's contact API library: phone number kinds, mapped from the ContactsContract
// type codes.
package com.belmevia.android.lib.contactapi.common;

import android.provider.ContactsContract.CommonDataKinds;

public enum PhoneType
{
    Home,
    Mobile,
    Work,
    Other;

    public static PhoneType create(int type)
    {
        switch (type) {
            case CommonDataKinds.Phone.TYPE_HOME:
                return Home;
            case CommonDataKinds.Phone.TYPE_MOBILE:
                return Mobile;
            case CommonDataKinds.Phone.TYPE_WORK:
                return Work;
            default:
                return Other;
        }
    }
}
