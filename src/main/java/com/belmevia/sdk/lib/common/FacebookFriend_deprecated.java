/*
 * Selectable friend entry holding a Facebook name and id, picture URLs and a picture-load-failed
 * flag, plus a static set of ids whose invitations failed. The picture id is the Facebook id, and
 * getPictureUrl hands this object to ContactExtra to build the URL. Sorting compares the name
 * joined with the id.
 */
package com.belmevia.sdk.lib.common;

import android.graphics.Bitmap;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.thirdparty.fbconnect.FBExtra;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Facebook friend, with picture support
 * 
 */
public class FacebookFriend_deprecated extends SelectableItem implements Comparator<FacebookFriend_deprecated>, Comparable<FacebookFriend_deprecated>, IPicturedFriend {
	
	/**
	 * Static and shared by every instance; a TreeSet keeps the ids sorted, it has no
	 * synchronization, and getFailedInvitations returns it directly.
	 */
	private static Set<String> __failedInvitations = new TreeSet<String>(); 

	public static Set<String> getFailedInvitations() {
		return __failedInvitations;
	}

	public static boolean isInvitationFailed(String id){
		// A null or empty id never counts as failed.
		return StringExtra.isNullOrEmpty(id) ? false : __failedInvitations.contains(id);
	}

	public static boolean setInvitationFailed(String id){
		// true only when the id is new to the set; empty ids and repeats give false.
		return StringExtra.isNullOrEmpty(id) ? false : __failedInvitations.add(id);
	}

	public static void clearFailedInvitations(){
		__failedInvitations.clear();
	}

	private String _name;
	private String _facebookId;
	private String _smallPictureUrl = null;
	private String _largePictureUrl = null;
	private boolean _lastPictureLoadFailed = false;
	
	public FacebookFriend_deprecated(){
		super();
	}
	
	public FacebookFriend_deprecated(String name, String id) {
		super();
		setName(name);
		setId(id);
	}
	
	public FacebookFriend_deprecated(JSONObject o){
		// Sets the fields directly from the JSON through FBExtra rather than through the setters.
		_name = FBExtra.getName(o);
		_facebookId = FBExtra.getId(o);
	}

	@Override
	public String getName() {
		return _name;
	}
	
	public void setName(String value) {
		_name = value;
	}
	public String getFacebookId() {
		return _facebookId;
	}

	public void setId(String value) {
		_facebookId = value;
	}

	@Override
	public void setSmallPictureUrl(String url) {
		_smallPictureUrl = url;
	}

	@Override
	public String getSmallPictureUrl() {
		return _smallPictureUrl;
	}

	@Override
	public void setLargePictureUrl(String url) {
		_largePictureUrl = url;
	}

	@Override
	public String getLargePictureUrl() {
		return _largePictureUrl;
	}

	
	@Override
	public Bitmap getLocalPicture() {
		// There is no local bitmap for this type, so this is always null.
		return null;
	}


	@Override
	public String getPictureId() {
		return _facebookId;
	}


	@Override
	public int getDefaultPictureRef() {
		return R.drawable.sc_std_picture_user_src;
	}


	@Override
	public boolean hasPicture() {
		// true whenever a Facebook id is present, whether or not any picture URL is set.
		return !StringExtra.isNullOrEmpty(_facebookId);
	}

	@Override
	public boolean getLastPictureLoadFailed() {
		return _lastPictureLoadFailed;
				
	}

	@Override
	public void setLastPictureLoadFailed(boolean value) {
		_lastPictureLoadFailed = value;
	}

	@Override
	public String getPictureUrl(boolean isLargePicture) {
		return ContactExtra.getPictureUrl(this, isLargePicture);
	}

	@Override
	public int compareTo(FacebookFriend_deprecated another) {
		// A null other object or other name gives 1, and a null own name gives -1, so entries with
		// null names sort first.
		if(another == null || another.getName() == null)
			return 1;
		if(getName() == null)
			return -1;

		// Name and id are joined before comparing: "Ann"+"12" sorts before "Ann"+"3" because '1' <
		// '3', and "AnnB"+"1" equals "Ann"+"B1".
		String sThis = getName() + StringExtra.toNiceString(getFacebookId());
		String sOther = another.getName() + StringExtra.toNiceString(another.getFacebookId());
		return sThis.compareTo(sOther);
	}

	@Override
	public int compare(FacebookFriend_deprecated object1, FacebookFriend_deprecated object2) {
		// Delegates to compareTo, so a null object1 throws NullPointerException.
		return object1.compareTo(object2);
	}
	
	
}
