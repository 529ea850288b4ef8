/*
 * Static helpers that build display values, SCFriendData objects and SCFriendGroup objects for
 * contacts. Picture URLs come from one of three sources: a contact's stored image, a Facebook
 * Graph picture URL built from an open ID, or the SDK user-image prefix plus the user id. Contacts
 * are made in three ways: phone numbers become number contacts, local address-book keys are filled
 * from ContactAPI by the lazyLoad methods, and other ids are read through the SCFriendData DAO.
 * Group popups load the group XML off the UI thread, parse it into an SCFriendGroup and then show
 * the popup. Most methods catch exceptions, print them and return null or the input unchanged.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmevia.android.lib.contactapi.apis.ContactAPI;
import com.belmevia.android.lib.contactapi.common.Email;
import com.belmevia.android.lib.contactapi.common.Phone;
import com.belmevia.android.lib.contactapi.common.PhoneType;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.IPicturedItem;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.dataprocessing.lazyloading.ContactLazyLoader;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.groupdetail.controller.GroupDetailFactory;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Collection;

public class ContactExtra {

	
	/**
	 * Returns null unless the item has a picture id. A stored URL of the requested size takes
	 * priority. Only when that URL is empty is a Graph picture URL built from the id, with
	 * type=large added for large images.
	 */
	public static String getPictureUrl(IPicturedItem contact, boolean largeImage){
		String ret = null;
		if(contact != null){
			String fbid = contact.getPictureId();
			if(!StringExtra.isNullOrEmpty(fbid)){
				String smallUrl = largeImage ? contact.getLargePictureUrl() : contact.getSmallPictureUrl();
				if(StringExtra.isNullOrEmpty(smallUrl)){
					ret = "http://graph.facebook.com/" + fbid + "/picture";
					if(largeImage){
						ret += "?type=large";
					}					
				}
				else{
					ret = smallUrl;
				}
				
			}
		}
		return ret;
	}
	
	/**
	 * A non-empty large image on the item means the manager's stored image is returned. Otherwise
	 * the "fb" open id goes through the private resolver with no user id, so a missing open id
	 * gives null.
	 */
	public static String getPictureUrl(SCFriendData item, boolean largeImage){
		String ret = null;
		if(item != null){
			if(!StringExtra.isNullOrEmpty(item.getImageLarge())){
				ret = item.getManager().getImage(largeImage);
			}
			else{
				String fbOpenId = item.getManager().getOpenId("fb");
				ret = getPictureUrl(fbOpenId, null, largeImage);			
			}
		}
		return ret;
	}
	
	/**
	 * Builds the same URL shape as the open-id branch of getPictureUrl(String, boolean, boolean),
	 * but returns null for a null or empty id.
	 */
	public static String getFbPictureUrl(String fbId, boolean largeImage){
		String ret = null;
		if(!StringExtra.isNullOrEmpty(fbId)){
			if(!StringExtra.isNullOrEmpty(fbId)){
				ret = "http://graph.facebook.com/" + fbId + "/picture";
				if(largeImage){
					ret += "?type=large";
				}					
			}
		}
		return ret;
	}
	
	/**
	 * isOpenId chooses between a Graph picture URL built from the id and the SDK user-image URL
	 * from getUserPictureUrl.
	 */
	public static String getPictureUrl(String id, boolean isOpenId, boolean largeImage){
		String ret = null;
		if(isOpenId){
			ret = "http://graph.facebook.com/" + id + "/picture";
			if(largeImage){
				ret += "?type=large";
			}					
		}
		else{
			ret = getUserPictureUrl(id, largeImage);
		}
		
		return ret;
	}
	
	/**
	 * A non-empty user id takes precedence over the open id. With neither present, the result is
	 * null.
	 */
	private static String getPictureUrl(String openId, String userid, boolean largeImage){
		String ret = null;
		if(!StringExtra.isNullOrEmpty(userid)){
			ret =  getPictureUrl(userid, false, largeImage);
		}
		else if(!StringExtra.isNullOrEmpty(openId)){
			ret = getPictureUrl(openId, true, largeImage);
		}
		
		return ret;
	}
	
	/**
	 * Large images use the prefix plus userid plus ".jpg", while small ones insert "thumb-" before
	 * the id. For example, userid u1 gives prefix + "thumb-u1.jpg". A null or empty userid returns
	 * null.
	 */
	public static String getUserPictureUrl(String userid, boolean largeImage){
		String ret = null;
		if(StringExtra.isNullOrEmpty(userid)){
		}
		else{
			String size = largeImage ? "" : "thumb-";
			ret = SCRichMessageType.UserImage.getPrefix() + size + userid + ".jpg";
		}
		return ret;
	}

	/**
	 * First and last name are joined with a space and trimmed, so a missing part leaves no stray
	 * space. When the trimmed result is empty, the email is used, and without an email the user id
	 * is used.
	 */
	public static String getDisplayName(String firstname, String lastname, String email, String userid){		
		String ret = (StringExtra.toNiceString(firstname) + " " + StringExtra.toNiceString(lastname)).trim();
		if(ret.length() <= 0){
			if(!StringExtra.isNullOrEmpty(email)){
				ret  = email;
			}
			else{
				ret = StringExtra.toNiceString(userid);
			}
		}
		return ret;
	}

	/**
	 * Builds an in-memory contact keyed by the address-book lookup key, then fills its numbers,
	 * name and email from ContactAPI. Returns null only if construction or loading throws past the
	 * loaders' own handlers.
	 */
	public static SCFriendData fromLocalContact(Context context, String lookUpKey){
		SCFriendData ret = null;
		try{
			ret = new SCFriendData();
			ret.setId(lookUpKey);
			// 5 marks a contact from the local address book
			ret.setUserType(SCFriendManager.TYPE_LOCAL_CONTACT);
			lazyLoadContact(context, ret);
		}
		catch(Exception e){
			e.printStackTrace();
			ret = null;
		}		
		return ret;
	}
	
	/**
	 * Runs the loaders in the order numbers, name, email. The number loader has no handler of its
	 * own, so an exception there is caught here and skips the name and email steps. The same
	 * object is returned in every case, including when the id is null.
	 */
	public static SCFriendData lazyLoadContact(Context activity, SCFriendData contactData){
		if(contactData != null && contactData.getId() != null){
			try{
            	lazyLoadLocalNumbers(activity, contactData);
				lazyLoadName(activity, contactData);
				lazyLoadEmail(activity, contactData);
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return contactData;
	}
	
	/**
	 * The address book's display name is stored as the last name and the first name is left
	 * unchanged, so getDisplayName later shows that name alone.
	 */
	public static SCFriendData lazyLoadName(Context activity, SCFriendData contactData){
		String lastName = null;
		try{
			lastName = ContactAPI.instance().getDisplayName(activity, contactData.getId());
			contactData.setLastname(lastName);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return contactData;
	}
	
	/**
	 * Only the first email that ContactAPI returns is kept. When there are none, the email field
	 * is left untouched.
	 */
	public static SCFriendData lazyLoadEmail(Context activity, SCFriendData contactData){
		try{
			ArrayList<Email> emails = ContactAPI.instance().getEmailAddresses(activity, contactData.getId());
			if(emails != null && emails.size() > 0){
				contactData.setEmail(emails.get(0).getAddress());
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return contactData;
	}

    /**
     * Picks at most one number for each of home, mobile, work and other via
     * ContactLazyLoader.getPhone, and wraps each non-null number in an SCPhoneData tied to the
     * contact. Exceptions from ContactAPI propagate to the caller.
     */
    public static SCFriendData lazyLoadLocalNumbers(Context context, SCFriendData contactData){
        String homeNumber, workNumber, cellNumber, otherNumber;
        
        ArrayList<Phone> numbers = ContactAPI.instance().getPhoneNumbers(context, contactData.getId());

        homeNumber = ContactLazyLoader.getPhone(numbers, PhoneType.Home);
        cellNumber = ContactLazyLoader.getPhone(numbers, PhoneType.Mobile);
        workNumber = ContactLazyLoader.getPhone(numbers, PhoneType.Work);
        otherNumber = ContactLazyLoader.getPhone(numbers, PhoneType.Other);
		
        Collection<SCPhoneData> destNumbers = new ArrayList<SCPhoneData>();
    	if(homeNumber != null){
    		destNumbers.add(new SCPhoneData(homeNumber, SCPhoneNumberType.Home, contactData));
    	}
    	if(cellNumber != null){
    		destNumbers.add(new SCPhoneData(cellNumber, SCPhoneNumberType.Mobile, contactData));
    	}
    	if(workNumber != null){
    		destNumbers.add(new SCPhoneData(workNumber, SCPhoneNumberType.Work, contactData));
    	}
    	if(otherNumber != null){
    		destNumbers.add(new SCPhoneData(otherNumber, SCPhoneNumberType.Other, contactData));
    	}
    	return contactData;
    }

    /**
     * Unlike getDisplayName, this falls back only to the email, which may itself be null.
     */
    public static String getDispalayName(String firstname, String lastname, String email) {
        String ret = (StringExtra.toNiceString(firstname) + " " + StringExtra.toNiceString(lastname)).trim();
        if(ret.length() <= 0){
            ret  = email;
        }

        return ret;
    }

    /**
     * Returns the stored user type for the remote id, or 0 when no record exists or the query
     * throws.
     */
    public static int getContactType(Context context, String remoteId){
		int ret = 0;
		try{
			SCFriendData data = SCFriendData.dao().queryForId(remoteId);
			if(data != null){
				ret = data.getUserType();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static SCFriendData createNumberContact(String number){
		return new SCFriendData(number);
	}
	
	/**
	 * Passes user type 0 to the three-argument form.
	 */
	public static SCFriendData createFriend(Context context, String friendId){
		return createFriend(context, friendId, 0);
	}
	
	/**
	 * A phone-number id always becomes a number contact, whatever the usertype. Otherwise,
	 * TYPE_LOCAL_CONTACT treats the id as an address-book lookup key, and any other type reads the
	 * friend from the database. In that case a missing record or an error gives null.
	 */
	public static SCFriendData createFriend(Context context, String friendId, int usertype){
		SCFriendData ret = null;
		
		Ln.d("fc_tmp", "ContactExtra.createContact() - friendId: %s,  userType: %d", friendId, usertype);
		
		if(StringExtra.isPhonenumber(friendId)){
			ret = createNumberContact(friendId);
		}
		else{
			if(usertype != SCFriendManager.TYPE_LOCAL_CONTACT){
				try{
					ret = getFriend(friendId);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			else{
				ret = fromLocalContact(context, friendId);
			}
		}
		return ret;
	}
	
	/**
	 * Opens the contact detail as an activity through the SDK's start control, using the given
	 * layout.
	 */
	public static void showContactDetilPopup(Activity context, int layoutId, SCFriendData contact, View anchor){
			C2CallSdk.startControl().openContactDetail(context, null, layoutId, contact, StartType.Activity);
	}

	/**
	 * Fetches the group XML for cid from the service mediator. If a friend record with the same id
	 * exists, it is refreshed first and its large image becomes the group image. Any exception
	 * gives null. showGroupDetailPopup(Activity, String, View) runs this off the UI thread.
	 */
	public static SCFriendGroup createFriendCallerGroup(String cid){
        SCFriendGroup ret = null;
        try{
            String groupXml = C2CallServiceMediator.instance().getGroup(cid);
    		Ln.d("fc_tmp", "ContactExtra.createFriendCallerGroup() - groupxml: %s", groupXml);
            SCFriendData contact = getFriendData(cid);
            String image = null;
            if (contact != null) {
            	contact.getManager().refresh();
                image = contact != null ? contact.getImageLarge() : null;
            }
            ret = createGroupFromXml(groupXml, image);
            Ln.d("fc_tmp", "ContactExtra.createFriendCallerGroup() - group: %s", ret.toXml());
        }
        catch(Exception e){
            e.printStackTrace();
            ret = null;
        }
        return ret;
	}

    /**
     * Looks up by primary key through SCFriendData.dao(), returning null when the record is absent
     * or the query throws.
     */
    public static SCFriendData getFriendData(String id){
        SCFriendData ret = null;
        try{
            ret = SCFriendData.dao().queryForId(id);
        }
        catch(Exception e){
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

	/**
	 * Passes 400 and 500 as the popup size to the factory and anchors the popup to the given view.
	 */
	public static void showGroupDetailPopup(Activity context, int layoutId, SCFriendGroup group, View anchor){
		GroupDetailFactory factory = new GroupDetailFactory(group);
		factory.createPopup(context, layoutId, anchor, 400, 500);
	}


    /**
     * The group is built in doInBackground and the popup is shown in onSuccess. onShowFailure
     * shows a long, centered toast with the generic error string. The task can be cancelled.
     */
    public  static void showGroupDetailPopup(final Activity context, final String userid, final View anchor){
        SimpleAsyncTask<SCFriendGroup> loadGroupTask = new SimpleAsyncTask<SCFriendGroup>(context){
            @Override
            protected SCFriendGroup doInBackground(Void... arg0) {
                return ContactExtra.createFriendCallerGroup(userid);
            }
            @Override
            protected void onSuccess(SCFriendGroup result) {
                ContactExtra.showGroupDetailPopup(context, R.layout.sc_group_detail, result, anchor);
            }

            @Override
            protected void onShowFailure() {
                ToastExtra.showToast(context, context.getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        };
        loadGroupTask.setCancelable(true);
        loadGroupTask.execute();
    }

	/**
	 * Returns null for null XML or when parsing gives null. Otherwise it sets the image, which may
	 * be null, on the parsed group. The member count is logged as -1 when the group has no member
	 * id list.
	 */
	public static SCFriendGroup createGroupFromXml(String groupXml, String groupImage){
		SCFriendGroup ret = null;
		try{
			Ln.d("fc_tmp", "ContextExtra.createGroupFromXml() - %s / %s", groupImage, groupXml);
			if(groupXml == null){
				ret = null;
			}
			else {
				ret = SCFriendGroup.fromXml(groupXml);
				Ln.d("fc_tmp", "ContextExtra.createGroupFromXml() - SCFriendGroup :%s", ret);
				if(ret == null){
					ret = null;
				}
				else{					
					int count = ret.getMemberIds() != null ? ret.getMemberIds().size() : -1;
					Ln.d("fc_tmp", "ContextExtra.createGroupFromXml() - SCFriendGroup - id: %s, owner: %s, members: %d", ret.getId(), ret.getOwner(), count);
					
					ret.setImage(groupImage);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			try{
				ret = null;
			}
			catch(Exception eConvert){
				eConvert.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Performs the same primary-key lookup as getFriendData, but takes the observable DAO from
	 * DatabaseHelper using the SDK's context. A null DAO also gives null.
	 */
	public static SCFriendData getFriend(String id) {
        SCFriendData ret = null;
    	try{
    		Dao<SCFriendData, String> dao = DatabaseHelper.getObservableDao(C2CallSdk.instance().getContext(), SCFriendData.class);
    		if(dao != null){
    			ret = dao.queryForId(id);
    		}  		
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}		
		return ret;
	}	
}
