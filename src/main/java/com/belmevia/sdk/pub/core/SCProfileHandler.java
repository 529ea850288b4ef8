/*
 * Singleton that answers questions about the signed-in user's profile held by the profile
 * provider: whether SMS is available, the user's id, and whether an id, email or friend refers to
 * the user or to the user's CallMe link. Every method reads the profile from
 * Providers.getProfileProvider() on each call and keeps no state of its own, so results follow
 * whatever the provider holds at that moment. The profile-id, email and SMS methods return false
 * or null when the provider or its data is absent; getCallMeLink and isCallmeLink(String) instead
 * catch any exception, such as from a null provider, and print it.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.profile.ProfileProvider;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.db.data.SCFriendData;

/**
 * Specific handling for user profiles like identifying the user's profile or the CallMe link.
 * 
 */
public final class SCProfileHandler {

    /******************************** Static Data ********************************/
    private static SCProfileHandler __instance = new SCProfileHandler();

    /******************************** Static Methods *****************************/
    public static SCProfileHandler instance(){
        return __instance;
    }
    /******************************** Ctor *****************************************/
    /**
     * Private ctor - use instance() only.
     */
    private SCProfileHandler(){

    }

    /******************************** Public Methods *********************************/
    public boolean isSmsAvailable(){
        boolean smsAvailable = false;

        ProfileProvider profileProvider = Providers.getProfileProvider();
        // getData is called again on the next line, so the profile used is the one returned by
        // that second call.
        if(profileProvider != null && profileProvider.getData() != null){
            SCProfile profile = profileProvider.getData();
            // The own number counts only when it is verified and non-empty; a DID number alone is
            // enough.
            final boolean ownNumberAvailable = profile.isOwnNumberVerified() && !StringExtra.isNullOrEmpty(profile.getOwnNumber());
            // False whenever the provider or its profile is missing.
            smsAvailable = profile.hasDidNumber() || ownNumberAvailable;
        }
        return smsAvailable;
    }

    public String getProfileUserId() {
        String userId = null;
        ProfileProvider profileProvider = Providers.getProfileProvider();
        if(profileProvider != null) {
            final SCProfile profile = profileProvider.getData();
            if(profile != null){
                userId = profile.getId();
            }
        }
        return userId;
    }

    public SCProfile getProfile(){
        ProfileProvider profileProvider = Providers.getProfileProvider();
        return profileProvider == null ? null : profileProvider.getData();
    }

    public boolean isProfileUserId(String id) {
        boolean result = false;
        if(id != null) {
            ProfileProvider profileProvider = Providers.getProfileProvider();
            if(profileProvider != null) {
                final SCProfile profile = profileProvider.getData();
                if(profile != null && profile.getId() != null){
                    // Exact, case-sensitive comparison with the profile id; a null id or missing
                    // profile id gives false.
                    result = id.equals(profile.getId());
                }
            }
        }
        return result;
    }

    public boolean isProfileUserEmail(String email){
        boolean result = false;
        if(email != null) {
            ProfileProvider profileProvider = Providers.getProfileProvider();
            if(profileProvider != null){
                final SCProfile profile = profileProvider.getData();
                if(profile != null){
                    // Matches either the plain email or the stored email hash, so callers may pass
                    // either form; both comparisons are exact.
                    if(profile.getEmail() != null && email.equals(profile.getEmail())){
                        result = true;
                    }
                    else if(profile.getEmailHash() != null && email.equals(profile.getEmailHash())){
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public boolean isCallmeLinkAndOffline(SCFriendData friend) {
        // Short-circuit order means the friend's online status is read only after the CallMe link
        // test passes.
        return friend != null && isCallmeLink(friend) && friend.getManager().getStatus() == SCOnlineStatus.Offline;
    }

    public boolean isCallmeLink(SCFriendData friend) {
        // A friend is the CallMe link when its id equals the link's id.
        return friend == null ? false : isCallmeLink(friend.getId());
    }

    public SCCallMeLink getCallMeLink(){
        SCCallMeLink callMeLink = null;
        try {
            // The provider is not null-checked here; a null provider throws, the exception is
            // printed below and null is returned.
            final SCProfile profile = Providers.getProfileProvider().getData();
            if(profile != null){
                // Reads the profile from the provider again rather than using the local profile.
                callMeLink = Providers.getProfileProvider().getData().getCallMeLink();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return callMeLink;
    }

    public boolean isCallmeLink(String id) {
        boolean result = false;
        if(id != null){
            try {
                // Without profile data there is no CallMe link to compare, so the result is false.
                if(Providers.getProfileProvider().getData() == null){
                    //profile not available yet
                    return false;
                }
                SCCallMeLink clink = Providers.getProfileProvider().getData().getCallMeLink();
                if(clink != null) {
                    // The id is compared with equals, so a null link id gives false rather than an
                    // exception.
                    result =  id.equals(clink.getId());
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }


}
