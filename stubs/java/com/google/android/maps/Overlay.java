// Stand-in for Google Maps v1 (Android add-on): something drawn over a map (nothing is drawn here).
package com.google.android.maps;

public class Overlay
{
}
