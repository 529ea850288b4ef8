// Stand-in for the maker's crypto library: holds the SIP encryption key the server hands out at
// login (key number, MD5 of the plain key, and when it expires).
package com.belmevia.lib.crypt;

public class CryptManager
{
    private static final CryptManager __instance = new CryptManager();

    private Integer _keyNumber;
    private String _key;
    private long _expiresAt;

    public static CryptManager instance()
    {
        return __instance;
    }

    public synchronized void setEncryption(Integer keyNumber, String md5Key, Long expireSeconds)
    {
        _keyNumber = keyNumber;
        _key = md5Key;
        _expiresAt = System.currentTimeMillis() + (expireSeconds != null ? expireSeconds * 1000L : 0L);
    }
}
