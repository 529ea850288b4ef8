/*
 * Identifies each banner and interstitial placement and pairs it with a string value. That string
 * is what is stored in preferences and used as the AdMemory map key, and create turns it back into
 * the constant.
 */
package com.belmevia.sdk.core.management.ads;

public enum AdSpaceId {
	FRIEND_LIST_BANNER("SCFriendListBannerAdSpace"),
    BOARD_BANNER("SCBoardBannerAdSpace"),
    DIALPAD_BANNER("SCDialPadBannerAdSpace"),
    ADDRESS_BOOK_BANNER("SCAddressBookBannerAdSpace"),
    FRIEND_DETAIL_BANNER("SCFriendDetailBannerAdSpace"),
    CONTACT_DETAIL_BANNER("SCContactDetailBannerAdSpace"),
    GROUP_DETAIL_BANNER("SCGroupDetailBannerAdSpace"),
    LOCATION_VIEWER_INTERSTITIAL("SCLocationViewerInterstitialAdSpace"),
    VIDEO_PLAYER_INTERSTITIAL("SCVideoPlayerInterstitialAdSpace"),
    PHOTO_VIEWER_INTERSTITIAL("SCPhotoViewerInterstitialAdSpace"),
    AUIO_PLAYER_INTERSTITIAL("SCAudioPlayerInterstitialAdSpace"),
    CALL_INTERSTITIAL("SCCallInterstitialAdSpace"),
	;

	private static AdSpaceId[] __values = AdSpaceId.values();
	
	
	// ---------------------------------------------------------------------------------------
	// Private Fields
	// ---------------------------------------------------------------------------------------
	private String _value;
	
	private AdSpaceId(String value)
	{
		_value = value;
	}
	
	/**
	 * This string, not the constant name, is what gets persisted, so data written under an old
	 * string would no longer match a changed one.
	 */
	public String value() { return _value; }
	// ---------------------------------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------------------------------
	public static AdSpaceId create(String value)
	{
        // A null argument returns null through this check. Otherwise the result is the first
        // constant whose value equals the argument, e.g. "SCBoardBannerAdSpace" gives
        // BOARD_BANNER.
        if(value != null) {
            for(AdSpaceId type : __values)
    		{
    			if(value.equals(type._value))
    				return type;
    		}	
        }
		
		return null;
	}

}
