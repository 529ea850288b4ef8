// Stand-in for the maker's security helpers: byte-array utilities used by C2SecurityManager.
package com.belmevia.lib.security;

public class ByteArrayUtil
{
    public static byte[] concatByteArrays(byte[] first, byte[] second)
    {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
