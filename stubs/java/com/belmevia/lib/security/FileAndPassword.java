// Stand-in for the maker's security helpers: an exported key file's path and the password protecting it.
package com.belmevia.lib.security;

public class FileAndPassword
{
    public final String path;
    public final String password;

    public FileAndPassword(String path, String password)
    {
        this.path = path;
        this.password = password;
    }
}
