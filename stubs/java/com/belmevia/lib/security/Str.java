// Stand-in for the maker's security helpers: string checks used by C2SecurityManager.
package com.belmevia.lib.security;

public class Str
{
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }
}
