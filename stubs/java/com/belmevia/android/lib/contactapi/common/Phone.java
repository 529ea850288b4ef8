// Stand-in for the maker's contact API library: one phone number of a contact, with its
// ContactsContract type code (1 home, 2 mobile, 3 work, ...).
package com.belmevia.android.lib.contactapi.common;

public class Phone
{
    private final String _number;
    private final int _type;

    public Phone(String number, int type)
    {
        _number = number;
        _type = type;
    }

    public String getNumber()
    {
        return _number;
    }

    public int getType()
    {
        return _type;
    }
}
