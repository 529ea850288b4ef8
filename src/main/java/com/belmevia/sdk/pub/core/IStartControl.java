/*
 * Contract for a set of launch operations that each return a boolean, plus two void calls for a
 * floating video-call view. Most open methods share one shape: a host Activity or Context, an
 * anchor View, an integer request code, a screen-specific argument and a StartType. The few that
 * differ from that shape are noted at their declarations.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.video.IVideoSlave;

public interface IStartControl {
	/**
	 * Takes only the Activity, with no anchor, request code or StartType.
	 */
	boolean openMain(Activity activity);
	boolean openProfile(Activity activity, View anchor, int requestCode, StartType startType);
	/**
	 * The groupFilter is an IFilterProvider typed on SCFriendData and String; openSelectFriends
	 * and openSelectContacts take the same filter type.
	 */
	boolean openContacts(Activity activity, View anchor, int requestCode, IFilterProvider<SCFriendData, String> groupFilter, StartType startType);
	boolean openFriends(Activity activity, View anchor, int requestCode, StartType startType);
	/**
	 * Takes a Context rather than an Activity and names its request parameter activityRequestCode;
	 * the overload below adds a content string.
	 */
	boolean openCallbar(Context context, View anchor, String number, int activityRequestCode, StartType startType);
	boolean openCallbar(Context context, View anchor, String number,  String content, int activityRequestCode, StartType startType);
	boolean openContactInvite(Activity activity, View anchor, int requestCode, StartType startType);
	/**
	 * Also takes a Fragment next to the Activity, as openSelectContacts and openAudioRecord do;
	 * preSelected is passed as a single String.
	 */
	boolean openSelectFriends(Activity activity, Fragment fragment, View anchor, int requestCode, IFilterProvider<SCFriendData, String> groupFilter, String preSelected, StartType startType);
	boolean openSelectContacts(Activity activity, Fragment fragment, View anchor, int requestCode, IFilterProvider<SCFriendData, String> groupFilter, String preSelected, StartType startType);
	boolean openAudioRecord(Activity activity, Fragment fragment, View anchor,int requestCode, String uid, StartType startType);
	boolean openForgotPassword(Activity activity, View anchor, int requestCode, StartType startType);
	boolean openContactDetail(Activity activity, View anchor, int requestCode, SCFriendData friend, StartType startType);
	/**
	 * Overloaded: this form gives the group by its String id, and the one below passes an
	 * SCFriendGroup.
	 */
	boolean openGroupDetail(Activity activity, View anchor, int requestCode, String groupId, StartType startType);
	boolean openGroupDetail(Activity activity, View anchor, int requestCode, SCFriendGroup group, StartType startType);
	boolean openDialpad(Activity activity, View anchor, int requestCode, StartType startType);
	boolean openInvite(Activity activity, View anchor, int requestCode, SCInvitation invitation, StartType startType);
	boolean openRegister(Activity activity, View anchor, int requestCode, SCRegistrationData regData, StartType startType);
	boolean openForward(Activity activity, View anchor, int requestCode, SCCallForward callForward, StartType startType);
	boolean openAddFriend(Activity activity, View anchor, int requestCode, StartType startType);
	boolean openAddGroup(Activity activity, View anchor, int requestCode, StartType startType);
	boolean openVerifyNumber(Activity activity, View anchor, int requestCode, StartType startType);
	/**
	 * The status argument is a String array rather than a single value.
	 */
	boolean openCustomStatus(Activity activity, View anchor, int requestCode, String[] str, StartType startType);
	/**
	 * Unlike its neighbours, takes no StartType.
	 */
	boolean openShareLocation(Activity activity, View anchor, int requestCode);
	boolean openChangePassword(Activity activity, View anchor, int requestCode, StartType startType);
	/**
	 * Takes a Context and an IVideoSlave; openVideoCallFloatWindow below takes only a Context.
	 */
	boolean openVideoCall(Context context, View anchor, int requestCode, IVideoSlave slave, StartType startType);
	boolean openVideoCallFloatWindow(Context context);
	boolean openIncomingCall(Activity activity, View anchor, int requestCode, SCIncomingCallData incomingCall, StartType startType);
	boolean openCallMeLink(Activity activity, View anchor, int requestCode, SCCallMeLink callMeLink, StartType startType);
	boolean openBoard(Activity activity, View anchor, int requestCode, String boardBuddy, StartType startType);
	boolean openNewMessage(Activity activity, View anchor, int requestCode, SCFriendData pref, StartType startType);
	boolean openOfferwall(Activity activity, View anchor, int requestCode, StartType startType);
	/**
	 * These two void methods take no arguments, unlike the boolean open methods.
	 */
	void toggleVideoCallFloatViewVisibility();
	void closeVideoCallFloatView();
}
