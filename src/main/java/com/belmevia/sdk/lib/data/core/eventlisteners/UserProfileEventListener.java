/*
 * Stores the user profile from each UserProfile event in its ProfileProvider. It then copies the
 * VAT flag from the current credits onto the stored profile and initializes UserSecurityManager
 * with the profile id. A null profile is still passed to setData but skips the VAT copy and the
 * security init.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.core.UserSecurityManager;
import com.belmevia.sdk.lib.data.profile.ProfileProvider;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCProfile;

public class UserProfileEventListener extends BaseEventListener{
	
	/**
	 * A default provider exists from construction, so profiles arriving before setProfileProvider
	 * is called are still stored. Replacing the provider means the old one no longer receives
	 * updates.
	 */
	private ProfileProvider _profileProvider = new ProfileProvider();
	
	public UserProfileEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public void onEvent(SCEvent event) {		
		if(event.getEventType() == C2CallEventType.UserProfile) {
			UserProfileEvent userProfileEvent = (UserProfileEvent)event;
			SCProfile userProfile = userProfileEvent.getProfile();
			
			if(userProfile == null) {
				Ln.d("fc_eventlistener", "* * * Profile update: profile is null");
			}
			else {
				Ln.d("fc_eventlistener", "* * * Profile update: %s", userProfile.getId());
			}
			
			_profileProvider.setData(userProfile);
			
			// take the vat flag from the current credits, if any
			SCCredit credits = this.getParent().getCreditsUpdateProvider().getData();
			if(credits != null && userProfile != null) {
				// The flag is written to the profile read back from the provider, which relies on
				// setData having made the new profile available through getData.
				_profileProvider.getData().setVat(credits.isVat());
			}
            if(userProfile != null) {
                // The security manager is initialized only after the profile is stored, and only
                // when a non-null profile supplies an id.
                UserSecurityManager.init(userProfile.getId());
            }
		}
	}

	public void setProfileProvider(ProfileProvider profileProvider) {
		_profileProvider = profileProvider;		
	}
	
	public ProfileProvider getProfileProvider(){
		return _profileProvider;
	}
}
