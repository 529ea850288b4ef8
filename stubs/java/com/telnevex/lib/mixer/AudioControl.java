// Stand-in for the client core's audio mixer control: keeps the minimum level set for a call's audio.
package com.telnevex.lib.mixer;

public class AudioControl
{
    private float _minLevel;

    public void setMinLevel(float minLevel)
    {
        _minLevel = minLevel;
    }
}
