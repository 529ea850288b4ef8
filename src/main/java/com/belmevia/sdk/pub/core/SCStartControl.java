/*
 * Starts the SDK's screens, either as full activities or as popups anchored to a view, behind the
 * IStartControl interface. Most open methods first pass the caller's StartType through
 * resolveStartType, then switch on the result. The Activity branch builds an Intent carrying the
 * layout id under "sc_extra_layout" plus any screen data. The Popup branch hands a screen-specific
 * SCBaseFactory to openPopup, or to a ContactExtra helper for contact and group details. Screens
 * that return a result go through the static startActivityForResult, so the result reaches the
 * fragment if one was given and otherwise the activity.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.activities.SCAddFriendFragmentActivity;
import com.belmevia.sdk.pub.activities.SCAddGroupFragmentActivity;
import com.belmevia.sdk.pub.activities.SCAudioRecordFragmentActivity;
import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCCallmeLinkFragmentActivity;
import com.belmevia.sdk.pub.activities.SCChangePassFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactInviteFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCCustomStatusFragmentActivity;
import com.belmevia.sdk.pub.activities.SCDialpadFragmentActivity;
import com.belmevia.sdk.pub.activities.SCForgotPassFragmentActivity;
import com.belmevia.sdk.pub.activities.SCForwardFragmentActivity;
import com.belmevia.sdk.pub.activities.SCFriendsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCGroupDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;
import com.belmevia.sdk.pub.activities.SCInviteFragmentActivity;
import com.belmevia.sdk.pub.activities.SCNewMessageActivity;
import com.belmevia.sdk.pub.activities.SCOfferwallFragmentActivity;
import com.belmevia.sdk.pub.activities.SCProfileFragmentActivity;
import com.belmevia.sdk.pub.activities.SCRegisterFragmentActivity;
import com.belmevia.sdk.pub.activities.SCSelectContactsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCSelectFriendsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCShareLocationActivity;
import com.belmevia.sdk.pub.activities.SCVerifyNumberFragmentActivity;
import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendFactory;
import com.belmevia.sdk.pub.gui.addgroup.controller.SCAddGroupFactory;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardFactory;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarFactory;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkFactory;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassFactory;
import com.belmevia.sdk.pub.gui.contactinvite.controller.SCContactInviteFactory;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.dialpad.controller.DialpadFactory;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassFactory;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardFactory;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsFactory;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IncomingCallFactory;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteFactory;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallFactory;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileFactory;
import com.belmevia.sdk.pub.gui.register.controller.RegisterFactory;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsFactory;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsFactory;
import com.belmevia.sdk.pub.gui.verifynumber.controller.VerifyNumberFactory;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallFactory;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallFloatWindowFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.pub.video.IVideoSlave;

import java.util.UUID;

/**
 * Holds no fields, so one instance can serve any number of calls; every method works only on its
 * arguments and on static helpers or singletons.
 */
public class SCStartControl implements IStartControl{

	/**
	 * Maps a requested StartType to the one actually used. Auto becomes Popup on a large screen
	 * and Activity otherwise; Activity and FragmentActivity both become Activity; Popup and any
	 * other value pass through unchanged. For example, Auto on a large screen gives Popup, and
	 * FragmentActivity gives Activity.
	 */
	protected StartType resolveStartType(Context context, StartType startType) {
		if(startType != StartType.Auto) {
			if(startType == StartType.Activity || startType == StartType.FragmentActivity) {
				startType = StartType.Activity;
			}
		}
		else {
			// The screen size is checked on every call, so the same Auto request can resolve
			// differently on different devices.
			startType = DeviceExtra.isLargeScreen(context) ? StartType.Popup : StartType.Activity;
		}
		return startType;
	}
	
	/**
	 * Shared path for screens whose popup needs only a factory and whose activity needs only the
	 * layout extra. Returns true once the activity start or popup creation has been requested, and
	 * false when the resolved type has no branch here.
	 */
	public boolean open(Context context, View anchorView, int layout, SCBaseFactory factory, Class<? extends Activity> cls, StartType startType) {
		boolean result = true;
		startType = this.resolveStartType(context, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(context, cls);
			// The target activity reads the layout resource id from this extra.
			intent.putExtra("sc_extra_layout", layout);
			
			// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
			// that is not an Activity, such as an application or service context. Without it,
			// startActivity throws.
			if(!(context instanceof Activity)) {
				intent.setAction(Intent.ACTION_VIEW); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);				
		}
		break;

		case Popup:
		{
			// A popup needs an Activity window to attach to, so a non-Activity context fails here
			// before openPopup is reached.
			if(context instanceof Activity == false)
				throw new IllegalStateException("Cannot open popup on non-Activity context: " + context);
			result = this.openPopup(context, anchorView, layout, factory);
		}
		break;

		// Reached by any resolved type other than Activity or Popup; nothing is shown and the
		// caller gets false.
		default:
			result = false;
			break;
		}

		return result;
	}
	
	/**
	 * Builds the popup through the given factory, anchored to anchorView. Always returns true once
	 * createPopup returns; the exception below is the only early exit.
	 */
	public boolean openPopup(Context context, View anchorView, int layout, SCBaseFactory factory) {
		if(context instanceof Activity == false)
			throw new IllegalArgumentException("context must be of type Activity to open the View as a Popup. context: " + context);
		
		// The factory owns the popup it creates; this class keeps no reference to it, so it cannot
		// close it later.
		factory.createPopup((Activity) context, layout, anchorView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		return true;
	}
	
	/**
	 * The float window is created through a shared factory instance, so the toggle and close
	 * methods below act on the window made here.
	 */
	@Override
	public boolean openVideoCallFloatWindow(Context context) {
		if(context instanceof Activity == false)
			throw new IllegalArgumentException("context must be of type Activity to create the float window. context: " + context);
		
		SCVideoCallFloatWindowFactory.instance().createFloatWindow((Activity) context);
		
		return true;		
	}

	/**
	 * Acts on whatever float view the shared factory currently holds; this class does no checking
	 * of its own before delegating.
	 */
	@Override
	public void toggleVideoCallFloatViewVisibility() {
		SCVideoCallFloatWindowFactory.instance().toggleVideoCallFloatViewVisibility();
	}
	
	@Override
	public void closeVideoCallFloatView() {
		SCVideoCallFloatWindowFactory.instance().removeVideoCallFloatView();
	}	
	
	/**
	 * Opens one user's board. In the Activity branch the user id goes to the activity as
	 * "sc_extra_userid" alongside the layout.
	 */
	@Override
	public boolean openBoard(Activity activity, View anchorView, int layout, String boardUserId, StartType startType){

		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(activity, SCBoardFragmentActivity.class);
			intent.putExtra("sc_extra_layout", layout);
			intent.putExtra("sc_extra_userid", boardUserId);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
		{
			// The popup factory is built with null rather than boardUserId.
			SCBoardFactory popupCreator = new SCBoardFactory(null);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;

	}


	/**
	 * Always opens the friends screen as a full activity with the SDK's own sc_friends layout; no
	 * anchor, layout or start type is taken from the caller.
	 */
	@Override
	public boolean openMain(Activity activity) {
		
		final Intent intent = new Intent(activity, SCFriendsFragmentActivity.class);
		intent.putExtra("sc_extra_layout", R.layout.sc_friends);
		activity.startActivity(intent);
		return true;
	}
	
	@Override
	public boolean openFriends(Activity activity, View anchorView, int layout,
			StartType startType) {
		// A new factory is built on every call, whether or not the popup branch is taken.
		return open(activity, anchorView, layout, new SCFriendsFactory(null, null), SCFriendsFragmentActivity.class, startType);
	}

	@Override
	public boolean openProfile(Activity activity, View anchorView, int layout,
			StartType startType) {
		return open(activity, anchorView, layout, new SCProfileFactory(), SCProfileFragmentActivity.class, startType);
	}

	@Override
	public boolean openVerifyNumber(Activity activity, View anchorView,
			int layout, StartType startType) {
		return open(activity, anchorView, layout, new VerifyNumberFactory(), SCVerifyNumberFragmentActivity.class, startType);
	}

	@Override
	public boolean openChangePassword(Activity activity, View anchorView,
			int layout, StartType startType) {

		return open(activity, anchorView, layout, new SCChangePassFactory(), SCChangePassFragmentActivity.class, startType);
	}

	@Override
	public boolean openForgotPassword(Activity activity, View anchorView,
			int layout, StartType startType) {

		return open(activity, anchorView, layout, new SCForgotPassFactory(null), SCForgotPassFragmentActivity.class, startType);
	}

	/**
	 * Opens the call-me-link screen. The same SCCallMeLink is either put into the intent or given
	 * to the popup factory.
	 */
	@Override
	public boolean openCallMeLink(Activity activity, View anchorView,
			int layout, SCCallMeLink data, StartType startType) {
		
		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		case FragmentActivity:
		{
			final Intent intent = new Intent(activity, SCCallmeLinkFragmentActivity.class);
			intent.putExtra("sc_extra_layout", layout);
			// The cast selects the Parcelable overload of putExtra, so data must implement
			// Parcelable or this line throws ClassCastException. The extra key is spelled "etxra",
			// and the receiving side must use exactly this string.
			intent.putExtra("sc_etxra_data_callme_link", (Parcelable) data);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
		{
			SCCallMeLinkFactory popupCreator = new SCCallMeLinkFactory(data);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;
	}

	@Override
	public boolean openDialpad(Activity activity, View anchorView, int layout,
			StartType startType) {
		return open(activity, anchorView, layout, new DialpadFactory(), SCDialpadFragmentActivity.class, startType);
	}

	@Override
	public boolean openAddFriend(Activity activity, View anchorView,
			int layout, StartType startType) {
		return open(activity, anchorView, layout, new SCAddFriendFactory(), SCAddFriendFragmentActivity.class, startType);
	}

	/**
	 * Opens details for one friend or contact. friend must be non-null in the Activity branch,
	 * because its id and user type are read before the intent is sent.
	 */
	@Override
	public boolean openContactDetail(Activity activity, View anchorView,
			int layout, SCFriendData friend, StartType startType) {
				
		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		case FragmentActivity:
		{
			final Intent intent = new Intent(activity, SCContactDetailFragmentActivity.class);
			// The key is plural, "sc_extra_userids", even though a single id is stored; the detail
			// activity must read this exact key.
			intent.putExtra("sc_extra_userids", friend.getId());
			intent.putExtra("sc_extra_user_type", friend.getUserType());
			intent.putExtra("sc_extra_layout", layout);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
			// The popup is built by ContactExtra rather than a factory, and result stays true
			// whatever that call does.
			ContactExtra.showContactDetilPopup(activity, layout, friend, anchorView);
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Opens registration. Prefilled SCRegistrationData goes either into the intent as a Parcelable
	 * or into RegisterFactory for the popup.
	 */
	@Override
	public boolean openRegister(Activity activity, View anchorView, int layout,
			SCRegistrationData data, StartType startType) {
		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		case FragmentActivity:
		{
			final Intent intent = new Intent(activity, SCRegisterFragmentActivity.class);
			intent.putExtra("sc_extra_layout", layout);
			// As with the call-me link, the cast requires data to be Parcelable at run time.
			intent.putExtra("sc_extra_data_registration", (Parcelable) data);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
			RegisterFactory popupCreator = new RegisterFactory(data);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Opens the detail screen for an already loaded group; the String-id overload below finishes
	 * by calling this one.
	 */
	@Override
	public boolean openGroupDetail(Activity activity, View anchorView,
			int layout, SCFriendGroup group, StartType startType) {
		
		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		case FragmentActivity:
		{
			final Intent intent = new Intent(activity, SCGroupDetailFragmentActivity.class);
			// No cast is needed here, so SCFriendGroup itself must match one of Intent's putExtra
			// overloads.
			intent.putExtra("sc_extra_data_group", group);
			intent.putExtra("sc_extra_layout", layout);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
			ContactExtra.showGroupDetailPopup(activity, layout, group, anchorView);
			break;

		default:
			result = false;
			break;
		}

		return result;
	}
	
	/**
	 * Asynchronous variant: builds the group from a user id in the background, then opens it. The
	 * method returns true as soon as the task is started, before the group exists, so true does
	 * not mean the screen was shown.
	 */
	@Override
	public boolean openGroupDetail(final Activity activity, final View anchorView,
			final int layout, final String userid, final StartType startType) {		
		SimpleAsyncTask<?> task = new SimpleAsyncTask<SCFriendGroup>(activity) {
			
			@Override
			protected SCFriendGroup doInBackground(Void... params) {
				// Runs off the calling path; the group is created from the user id by
				// ContactExtra.
				return ContactExtra.createFriendCallerGroup(userid);
			}

			@Override
			protected void onSuccess(SCFriendGroup result) {
				// result is typed SCFriendGroup, so this resolves to the group overload above, not
				// back to this String overload, and no recursion occurs.
				SCStartControl.this.openGroupDetail(activity, anchorView, layout, result, startType);
			}
			
			@Override
			protected void onShowFailure() {
				// Any failure of the task ends in a long, centred toast with a generic error
				// message, and the detail screen is not opened.
				ToastExtra.showToast(activity, activity.getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG, Gravity.CENTER);
			}
		};
		
		// Allows the task to be cancelled; the cancellation behaviour itself is up to
		// SimpleAsyncTask.
		task.setCancelable(true);
		task.execute();
		
		return true;

	}
	
	@Override
	public boolean openSelectFriends(Activity activity, Fragment fragment, View anchorView,
			int layout, IFilterProvider<SCFriendData, String> filterProvider, String selectionKey, StartType startType) {
		boolean result = true;
		// Friend selection is always opened as an activity, regardless of the requested start type
		startType = this.resolveStartType(activity, StartType.Activity);

		switch(startType) {

		case Activity:
		case FragmentActivity:
		{
			final Intent intent = new Intent(activity, SCSelectFriendsFragmentActivity.class);
			intent.putExtra("sc_extra_sel_key_friends", selectionKey);
			intent.putExtra("sc_extra_layout", layout);
			// The result comes back under the PICK_FRIEND request code, delivered to the fragment
			// if one is given and otherwise to the activity.
			startActivityForResult(activity, fragment, intent, SCActivityRequestCodes.PICK_FRIEND);
		}
		break;

		case Popup:
			SCSelectFriendsFactory popupCreator = new SCSelectFriendsFactory(null, filterProvider, new StringPair(selectionKey, null));
			result = this.openPopup(activity, anchorView, layout, popupCreator);
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Contact picker. Unlike friend selection it honours the caller's start type, and
	 * filterProvider is used only by the popup.
	 */
	@Override
	public boolean openSelectContacts(Activity activity, Fragment fragment, View anchorView,
			int layout, IFilterProvider<SCFriendData, String> filterProvider, String selectionKey, StartType startType) {
		
		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(activity, SCSelectContactsFragmentActivity.class);
			// The selection key travels under the same extra name that the friend picker uses.
			intent.putExtra("sc_extra_sel_key_friends", selectionKey);
			intent.putExtra("sc_extra_layout", layout);
			// Like friend selection, the result is routed through the static helper, so a given
			// fragment receives it before the activity does.
			startActivityForResult(activity, fragment, intent, 3);
		}
		break;

		case Popup:
			SCSelectContactsFactory popupCreator = new SCSelectContactsFactory( filterProvider, new StringPair(selectionKey, null));
			result = this.openPopup(activity, anchorView, layout, popupCreator);
			break;

		default:
			result = false;
			break;
		}

		return result;		
	}
	
	/**
	 * Opens group creation. Both branches use the fixed selection key "group_members", so the
	 * activity and the popup record chosen members under the same key.
	 */
	@Override
	public boolean openAddGroup(Activity activity, View anchorView, int layout,
			StartType startType) {

		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		case FragmentActivity:
		{
			final Intent intent = new Intent(activity, SCAddGroupFragmentActivity.class);
			intent.putExtra("sc_extra_sel_key_friends", "group_members");
			intent.putExtra("sc_extra_layout", layout);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
		{
			StringPair selectionKey = new StringPair("group_members", null);
			// The popup uses the add-group factory's default filter; no caller filter can be
			// passed in.
			SCAddGroupFactory popupCreator = new SCAddGroupFactory(SCAddGroupFactory.DEFAULT_FILTER_PROVIDER, selectionKey);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Convenience overload that forwards with a null "to" value.
	 */
	@Override
	public boolean openCallbar(Context context, View anchorView, String userid, int layout,
			StartType startType) {
		return this.openCallbar(context, anchorView, userid, null, layout, startType);
	}
	
	/**
	 * Opens the call bar for a user id. The context may be any Context, which the Activity branch
	 * allows for.
	 */
	@Override
	public boolean openCallbar(Context context, View anchorView, String userid, String to, int layout,
			StartType startType) {

		boolean result = true;
		startType = this.resolveStartType(context, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(context, SCCallbarFragmentActivity.class);
			intent.putExtra("sc_extra_data_id", userid);
			intent.putExtra("sc_extra_layout", layout);
			// This branch always adds ACTION_VIEW and FLAG_ACTIVITY_NEW_TASK, whatever the context
			// type, so the start works from a non-Activity context. The Popup branch still
			// requires an Activity and throws otherwise.
			intent.setAction(Intent.ACTION_VIEW); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);				
		}
		break;

		case Popup:
		{
			SCCallbarFactory popupCreator = new SCCallbarFactory(userid);
			result = this.openPopup(context, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;
	}


	/**
	 * Opens the incoming-call screen. The SCIncomingCallData travels only in the Activity branch's
	 * intent, where the new-task flag is set unconditionally.
	 */
	@Override
	public boolean openIncomingCall(Activity context, View anchorView,
			int layout, SCIncomingCallData data, StartType startType) {

		boolean result = true;
		startType = this.resolveStartType(context, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(context, SCIncomingCallFragmentActivity.class);
			intent.putExtra("sc_extra_incoming_call", data);
			intent.putExtra("sc_extra_layout", layout);
			intent.setAction(Intent.ACTION_VIEW); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);				
		}
		break;

		case Popup:
			// The incoming-call popup factory is built with no arguments.
			IncomingCallFactory popupCreator = new IncomingCallFactory();
			result = this.openPopup(context, anchorView, layout, popupCreator);
			break;

		default:
			result = false;
			break;
		}

		return result;
	}	
	
	/**
	 * Goes through the generic open, so a video call can also start from a non-Activity context
	 * when it resolves to Activity. A popup still needs an Activity.
	 */
	@Override
	public boolean openVideoCall(Context context,
			View anchorView, int layout, IVideoSlave videoSlave, StartType startType) {

		boolean result = this.open(context, anchorView, layout, new SCVideoCallFactory(videoSlave), SCVideoCallActivity.class, startType);
		return result;
	}

	/**
	 * Routes a result-returning start so the result comes back to the component that asked for it.
	 * A non-null fragment wins over the activity, and when both are null nothing is started and no
	 * error is raised.
	 */
	public static void startActivityForResult(Activity a, Fragment f, Intent i, int request) {
		if(f != null) {
			f.startActivityForResult(i, request);
		}
		else if(a != null) {
			a.startActivityForResult(i, request);
		}
	}

	@Override
	public boolean openOfferwall(Activity activity, View anchorView, int layout,
			StartType startType) {
		return open(activity, anchorView, layout, new SCOfferwallFactory(), SCOfferwallFragmentActivity.class, startType);
	}

	/**
	 * Opens the invite screen, passing the SCInvitation either as a Parcelable extra or to the
	 * popup factory.
	 */
	@Override
	public boolean openInvite(Activity activity, View anchorView, int layout, SCInvitation invitation,
			StartType startType) {
		
		boolean result = true;

		// The debug tag and message text are shared with openContactInvite, so these log lines do
		// not tell the two methods apart.
		Ln.d("fc_tmp", "SCStartControl.openContactInivite()");
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(activity, SCInviteFragmentActivity.class);
			intent.putExtra("sc_extra_layout", layout);
			intent.putExtra("sc_extra_data_invitation", (Parcelable) invitation);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
		{
			SCInviteFactory popupCreator = new SCInviteFactory(null, invitation);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Opens the contact-invite picker. Both branches use the fixed selection key "contacts".
	 */
	@Override
	public boolean openContactInvite(Activity activity, View anchorView,
			int layout, StartType startType) {
		boolean result = true;

		Ln.d("fc_tmp", "SCStartControl.openContactInivite()");
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(activity, SCContactInviteFragmentActivity.class);
			intent.putExtra("sc_extra_sel_key_contacts", "contacts");
			intent.putExtra("sc_extra_layout", layout);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
		{
			StringPair selectionKey = new StringPair("contacts", null);
			// Reuses the add-group factory's default filter provider for the invite popup.
			SCContactInviteFactory popupCreator = new SCContactInviteFactory(SCAddGroupFactory.DEFAULT_FILTER_PROVIDER, selectionKey);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Opens the contacts list. filterProvider reaches only the popup; the activity is given
	 * nothing but the layout.
	 */
	@Override
	public boolean openContacts(Activity activity, View anchorView,
			int layout, IFilterProvider<SCFriendData, String> filterProvider, StartType startType) {
		
		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(activity, SCContactsFragmentActivity.class);
			intent.putExtra("sc_extra_layout", layout);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
		{
			SCContactsFactory popupCreator = new SCContactsFactory(filterProvider);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Opens call forwarding. The SCCallForward goes into the intent or to the popup factory,
	 * depending on the resolved type.
	 */
	@Override
	public boolean openForward(Activity activity, View anchorView, int layout,
			SCCallForward forward, StartType startType) {

		boolean result = true;
		startType = this.resolveStartType(activity, startType);

		switch(startType) {

		case Activity:
		{
			final Intent intent = new Intent(activity, SCForwardFragmentActivity.class);
			intent.putExtra("sc_extra_layout", layout);
			intent.putExtra("sc_extra_data_forward", forward);
			activity.startActivity(intent);				
		}
		break;

		case Popup:
		{
			SCForwardFactory popupCreator = new SCForwardFactory(forward);
			result = this.openPopup(activity, anchorView, layout, popupCreator);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;
	}
	
	/**
	 * Opens audio recording, always as an activity; the result comes back under RECORD_AUDIO
	 * through the fragment-or-activity helper.
	 */
	@Override
	public boolean openAudioRecord(Activity activity, Fragment fragment, View anchorView, int layout, String outputPath, StartType startType) {

		boolean result = true;
		// Assigned directly rather than resolved, so even a large screen or a Popup request opens
		// the activity, and the default branch below is never reached.
		startType = StartType.Activity;
		
		switch(startType) {

		case Activity:
		{
			// The recording is written to a freshly generated media path; outputPath is not used
			final String fileName = UUID.randomUUID().toString().replace("-", "");
			// The path is built with SCDownloadType.Image; the recorder activity receives it under
			// the "etxra"-spelled key below.
			final String path = MediaUtil.getMediaPath(SCDownloadType.Image, fileName, true);

			final Intent intent = new Intent(activity, SCAudioRecordFragmentActivity.class);
			intent.putExtra("sc_extra_layout", layout);
			intent.putExtra("sc_etxra_data_audio_record_output_path", path);
			startActivityForResult(activity, fragment, intent, SCActivityRequestCodes.RECORD_AUDIO);
		}
		break;

		default:
			result = false;
			break;
		}

		return result;		
	}
	
	@Override
	public boolean openCustomStatus(Activity activity, View anchorView, int layout, 
			String[] predefinedStatuses, StartType startType) {
		
		// Resolving has no effect here: the screen always opens as an activity and the method
		// always returns true.
		startType = this.resolveStartType(activity, startType);

		final Intent intent = new Intent(activity, SCCustomStatusFragmentActivity.class);
		intent.putExtra("sc_extra_layout", layout);
		// The predefined statuses are passed as a String array, and null is passed through as is.
		intent.putExtra("sc_etxra_data_custom_status_predefined", predefinedStatuses);
		activity.startActivity(intent);				

		return true;		
	}

	@Override
	public boolean openNewMessage(Activity activity, View anchorView, int layout, 
			SCFriendData contactOrFriend, StartType startType) {
		
		// As with custom status, the resolved type is not consulted, and the message screen always
		// opens as an activity.
		startType = this.resolveStartType(activity, startType);

		final Intent intent = new Intent(activity, SCNewMessageActivity.class);
		intent.putExtra("sc_extra_contact", contactOrFriend);
		intent.putExtra("sc_extra_layout", layout);
		activity.startActivity(intent);				

		return true;		
	}

	/**
	 * Always opens the location picker as an activity whose result returns to this activity under
	 * PICK_LOCATION; there is no fragment routing and no layout extra here.
	 */
	@Override
	public boolean openShareLocation(Activity activity, View anchorView, int layout) {
		final Intent intent = new Intent(activity, SCShareLocationActivity.class);
		activity.startActivityForResult(intent, SCActivityRequestCodes.PICK_LOCATION);
		return true;
	}
	
}
