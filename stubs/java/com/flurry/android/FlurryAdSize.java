// Stand-in for Flurry's ads API: where an ad is placed.
package com.flurry.android;

public enum FlurryAdSize
{
    BANNER_TOP,
    BANNER_BOTTOM,
    FULLSCREEN
}
