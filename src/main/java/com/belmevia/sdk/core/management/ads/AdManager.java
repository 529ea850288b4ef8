/*
 * Holds one app-wide piece of ad state: a single interstitial mark kept in global preferences
 * under one key. setInterstitialMark records an ad space id, clearInterstitialMark deletes it, and
 * the show methods return false without reading the mark. A private helper maps a screen
 * controller's type to its banner ad space. Another wraps the Flurry interstitial call so that its
 * exceptions become a false result. As a profile data listener, it only logs changes.
 */
package com.belmevia.sdk.core.management.ads;

import android.app.Activity;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.dialpad.controller.IDialpadController;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.thirdparty.flurry.Flurry;

/**
 * Singleton managing ad operations such as interstitial marks.
 */
public final class AdManager 
	implements IDataChangedListener<SCProfile>
{
	// ************************************************************************
	//
	// Constants
	//
	// ************************************************************************
    private final static String __bannerTag = "SC_BANNER_TAG";

	// ************************************************************************
	//
	// Fields
	//
	// ************************************************************************
	private static final AdManager __instance = new AdManager();

	// ************************************************************************
	//
	// Public Accessor
	//
	// ************************************************************************
    public static AdManager instance() {return __instance;}

	// ************************************************************************
	//
	// Ctor
	//
	// ************************************************************************
	private AdManager() {
        super();
	}


	// ************************************************************************
	//
	// Public Methods
	//
	// ************************************************************************
    /**
     * Sets an interstitial mark which can be checked later, e.g. to trigger an interstitial ad when the user
     * returns to the friend list
     * @param id
     */
    public void setInterstitialMark(AdSpaceId id) {
        Ln.d("fc_tmp", "AdManager.setInterstitialMark() - %s", id);
        // The mark is the ad space's string value, and only one is held, so a later call replaces
        // the earlier id. A null id throws a NullPointerException at id.value().
        GlobalPrefs.instance().putString("sc_show_interstitial", id.value());
    }

    /**
     * Clears the interstitial mark
     * @param id
     */
    public void clearInterstitialMark(AdSpaceId id) {
        // The id argument is not consulted; the single stored mark is removed whatever ad space it
        // names.
        GlobalPrefs.instance().remove("sc_show_interstitial");
    }

    /**
     * Interstitials are disabled; always returns false.
     */
    public boolean showInterstitalIfMarkIsSet(Activity context) {
        return false;
    }

    /**
     * Interstitials are disabled; always returns false.
     */
    public boolean showInterstitial(Activity context, AdSpaceId adSpaceId) {
        return false;
    }

    /**
     * Returns false only when the Flurry call throws, after printing the stack trace; otherwise it
     * returns true.
     */
    private boolean handleFlurryInterstitial(Activity context, AdSpaceId adSpaceId) {
        try {
            Flurry.showInterstitial(context, adSpaceId);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Does nothing.
     */
    public void destroy(SCBaseController<?> controller) {
    }


	@Override
	public void onDataChanged(SCProfile data) {
		Ln.d("fc_tmp", "AdManager.onDataChanged(Profile)");

	}

	// ************************************************************************
	//
	// Private Methods
	//
	// ************************************************************************

    private AdSpaceId getAdsAdSpaceId(SCBaseController<?> controller) {
        // The tests run in this order, so a controller that implements several of these interfaces
        // gets the first match, e.g. friends before board. Other controllers yield null, and no
        // controller maps to the address book or friend detail banner.
        return controller instanceof IFriendsController
                ? AdSpaceId.FRIEND_LIST_BANNER
                : controller instanceof IBoardController
                ? AdSpaceId.BOARD_BANNER
                : controller instanceof IContactDetailController
                ? AdSpaceId.CONTACT_DETAIL_BANNER
                : controller instanceof IDialpadController
                ? AdSpaceId.DIALPAD_BANNER
                : controller instanceof IGroupDetailController
                ? AdSpaceId.GROUP_DETAIL_BANNER: null;

    }



}
