// Stand-in for the maker's contact API library: one e-mail address of a contact.
package com.belmevia.android.lib.contactapi.common;

public class Email
{
    private final String _address;

    public Email(String address)
    {
        _address = address;
    }

    public String getAddress()
    {
        return _address;
    }
}
