// Stand-in for Flurry's ads API: the kind of an ad offered to shouldDisplayAd(). No ads exist here,
// so no kind is ever offered and the project names none.
package com.flurry.android;

public enum FlurryAdType
{
}
