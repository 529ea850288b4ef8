/*
 * Supplies view descriptions, each a set of three-int rows that pair a key constant (mostly taken
 * from a view holder class) with a layout id found by resource name through ResourcesExtra, with 0
 * in the middle slot of every row. All public methods but one return the VD field of a private
 * nested class. boardListItem instead returns a map, filled in a static block, from board item
 * type values to descriptions. Each nested class is set up on its first use, so its name lookups
 * run the first time its method is called, not when the factory is built. Every call then returns
 * that same shared object.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.lib.util.extra.ResourcesExtra;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendViewHolder;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordViewHolder;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemCallViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemRichViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemType;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarViewHolder;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkViewHolder;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassViewHolder;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.customstatus.controller.SCCustomStatusViewHolder;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadViewHolder;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassViewHolder;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.incomingcall.controller.SCCallInViewHolder;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageViewHolder;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallViewHolder;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberViewHolder;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsViewHolder;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationViewHolder;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberViewHolder;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallViewHolder;

/**
 * Implements IViewDescriptionFactory with one getter per screen or list item. The class is public
 * and not final, so a subclass can override single getters to supply its own descriptions and
 * inherit the rest.
 */
public class SCViewDescriptionFactory implements IViewDescriptionFactory {

	
	
	/**
	 * Turns a resource name into the int id stored as the third element of each row, by passing it
	 * straight to ResourcesExtra.getId. It is protected static so that subclasses can build extra
	 * descriptions the same way.
	 */
	protected static int getId(String name) {
		return ResourcesExtra.getId(name);
	}
	
	/****************************************************************************/
	/**                                                                        **/
	/** Interface IViewDescriptionFactory                                      **/
	/**                                                                        **/
	/****************************************************************************/





	@Override
	public SCViewDescription contacts() {
		// The Contacts rows use the same SCBoardViewHolder keys as the Board rows. The only
		// difference is that the list key points at "sc_std_list" rather than "sc_board_list".
		return Contacts.VD;
	}





	/**
	 * The first call loads CallMeLink, which looks up its three resource names. Later calls return
	 * the same instance.
	 */
	@Override
	public SCViewDescription callMeLink() {
		return CallMeLink.VD;
	}





	/**
	 * Returns the three forward-calls rows: save button, phone number field and on/off switch.
	 */
	@Override
	public SCViewDescription forwardCalls() {
		return ForwardCalls.VD;
	}





	/**
	 * Returns the seven registration rows, keyed by SCRegisterViewHolder constants.
	 */
	@Override
	public SCViewDescription register() {
		return Register.VD;
	}





	/**
	 * This is the only description keyed by constants of its own nested class (Login) rather than
	 * by a view holder's constants.
	 */
	@Override
	public SCViewDescription login() {
		return Login.VD;
	}





	/**
	 * Returns the 19 in-call rows. VideoCallFloatWindow uses the same rows plus two more.
	 */
	@Override
	public SCViewDescription videoCall() {
		return VideoCall.VD;
	}





	/**
	 * Returns GroupMemberListItem.VD. It holds the same seven keys and names as
	 * ContactListItem.VD, but with the secure and details rows in the other order.
	 */
	@Override
	public SCViewDescription groupMemberListItem() {
		return GroupMemberListItem.VD;
	}





	/**
	 * Returns the eleven call-bar rows: picture, DTMF, speaker, mic, group info, four labels,
	 * codec and hang-up.
	 */
	@Override
	public SCViewDescription callbar() {
		return Callbar.VD;
	}





	/**
	 * Returns the five incoming-call rows: picture, caller name, reject, and the two answer
	 * buttons for audio and video.
	 */
	@Override
	public SCViewDescription incomingCall() {
		return IncomingCall.VD;
	}





	/**
	 * Unlike the other getters, this returns a map that is looked up by board item type value. Any
	 * caller gets the same map instance each time.
	 */
	@Override
	public SCViewDescriptionMap boardListItem() {
		return BoardListItem.getDefaultListItemViewDescriptions();
	}





	/**
	 * Board rows, with the list resolved from "sc_board_list"; the other seven rows match
	 * Contacts.
	 */
	@Override
	public SCViewDescription board() {
		return Board.VD;
	}





	/**
	 * The add-friend description has a single row, for the friend input field.
	 */
	@Override
	public SCViewDescription addFriend() {
		return AddFriend.VD;
	}





	/**
	 * Returns the seven audio recorder rows: record, play, submit, two labels, amplitude bar and
	 * mic image.
	 */
	@Override
	public SCViewDescription audioRecord() {
		return AudioRecord.VD;
	}





	/**
	 * Returns the four change-password rows: old, new and retyped password fields and the save
	 * button.
	 */
	@Override
	public SCViewDescription changePass() {
		return ChangePass.VD;
	}





	/**
	 * Returns the two forgot-password rows: email field and submit button.
	 */
	@Override
	public SCViewDescription forgotPass() {
		return ForgotPass.VD;
	}





	/**
	 * friendListItem is served by the ContactListItem class, not by a class named after friends.
	 */
	@Override
	public SCViewDescription friendListItem() {
		return ContactListItem.VD;
	}





	/**
	 * Returns the 22 dialpad rows, including one per digit button 0 to 9.
	 */
	@Override
	public SCViewDescription dialpad() {
		return Dialpad.VD;
	}





	/**
	 * Friends has no previous-page row; its other six rows use filter resource names shared with
	 * Board and Contacts.
	 */
	@Override
	public SCViewDescription friends() {
		return Friends.VD;
	}





	/**
	 * Returns the 14 contact detail rows, including the two number tables and the add-number
	 * section.
	 */
	@Override
	public SCViewDescription contactDetail() {
		return ContactDetail.VD;
	}





	/**
	 * Returns the ten group detail rows; the members list sits under VD_LIST_MEMBERS.
	 */
	@Override
	public SCViewDescription groupDetail() {
		return GroupDetail.VD;
	}





	/**
	 * Returns the five invite rows: first name, last name, email, message and submit.
	 */
	@Override
	public SCViewDescription invite() {
		return Invite.VD;
	}





	/**
	 * Returns the 14 new-message rows, which cover the recipient header, SMS pricing, attachment
	 * and send controls.
	 */
	@Override
	public SCViewDescription newMessage() {
		return NewMessage.VD;
	}





	/**
	 * Returns the offerwall screen rows. There are only two: the list and a status label.
	 */
	@Override
	public SCViewDescription offerwall() {
		return Offerwall.VD;
	}





	/**
	 * Returns the eight rows for one offer entry, as opposed to offerwall(), which describes the
	 * screen holding the list.
	 */
	@Override
	public SCViewDescription offerwallListItem() {
		return OfferwallListItem.VD;
	}





	/**
	 * Returns the three number-picker rows: filter text, search field and list.
	 */
	@Override
	public SCViewDescription pickNumber() {
		return PickNumber.VD;
	}





	/**
	 * Returns the 18 profile rows, covering the picture, name fields, account buttons, email
	 * labels and four phone fields.
	 */
	@Override
	public SCViewDescription profile() {
		return Profile.VD;
	}





	/**
	 * Returns SelectContactListItem.VD. It reuses the friend item resource names and adds a
	 * checkbox row for selection.
	 */
	@Override
	public SCViewDescription selectContactListItem() {
		return SelectContactListItem.VD;
	}





	/**
	 * SelectContacts and SelectFriends resolve the same two resource names, under keys from
	 * different view holders.
	 */
	@Override
	public SCViewDescription selectContacts() {
		return SelectContacts.VD;
	}





	/**
	 * Returns SelectFriends.VD. Its rows mirror SelectContacts but are keyed by
	 * SCSelectFriendsViewHolder constants.
	 */
	@Override
	public SCViewDescription selectFriends() {
		return SelectFriends.VD;
	}





	/**
	 * Returns the four share-location rows: address label, places list, send button and map view.
	 */
	@Override
	public SCViewDescription shareLocation() {
		return ShareLocation.VD;
	}





	/**
	 * Returns the nine verify-number rows, which include the PIN container, field and labels.
	 */
	@Override
	public SCViewDescription verifyNumber() {
		return VerifyNumber.VD;
	}





	/**
	 * The method shares its name with the nested class. In the return expression,
	 * VideoCallFloatWindow.VD therefore resolves to that class's static field.
	 */
	@Override
	public SCViewDescription VideoCallFloatWindow() {
		return VideoCallFloatWindow.VD;
	}





	/**
	 * Returns the four custom status rows: status text, predefined list, clear button and request
	 * button.
	 */
	@Override
	public SCViewDescription customStatus() {
		return CustomStatus.VD;
	}


	/**
	 * Holds the login description together with the key constants its rows use.
	 */
	private static class Login {
		/**
		 * The initializer reads Login.EDIT_USERNAME and the other keys before they are declared
		 * below. This compiles because the names are qualified by the class, and the keys are
		 * constant variables whose values are fixed at compile time.
		 */
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{Login.EDIT_USERNAME, 0, getId("sc_login_edit_email")},
				new int[]{Login.EDIT_PASSWORD, 0, getId("sc_login_edit_password")},
				new int[]{Login.BTN_LOGIN, 0, getId("sc_login_btn_submit")},
				new int[]{Login.BTN_FORGOT_PASS, 0, getId("sc_login_btn_forgot_pass")},
				new int[]{Login.SWITCH_REMEMBER_PASS, 0, getId("sc_login_switch_remember_pass")}
				);
		
		/**
		 * Login keys run from 0x01 to 0x05, one per row below.
		 */
		public static final int EDIT_USERNAME = 0x01;
		public static final int EDIT_PASSWORD = 0x02;
		public static final int BTN_LOGIN = 0x03;
		public static final int BTN_FORGOT_PASS = 0x04;
		public static final int SWITCH_REMEMBER_PASS = 0x05;
	}
	
	/**
	 * Registration rows keyed by SCRegisterViewHolder constants; the class declares no keys of its
	 * own.
	 */
	private static class Register {
		/**
		 * There are seven rows, including both password fields and the country chooser.
		 */
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCRegisterViewHolder.VD_EDIT_EMAIL, 0, getId("sc_register_edit_email")},
				new int[]{SCRegisterViewHolder.VD_EDIT_FIRST_NAME, 0, getId("sc_register_edit_firstname")},
				new int[]{SCRegisterViewHolder.VD_EDIT_LAST_NAME, 0, getId("sc_register_edit_lastname")},
				new int[]{SCRegisterViewHolder.VD_EDIT_PASSWORD, 0, getId("sc_register_edit_pass")},
				new int[]{SCRegisterViewHolder.VD_EDIT_PASSWORD_RETYPE, 0, getId("sc_register_edit_pass_retype")},
				new int[]{SCRegisterViewHolder.VD_CHOOSE_COUNTRY, 0, getId("sc_register_choose_country")},
				new int[]{SCRegisterViewHolder.VD_BUTTON_REGISTER, 0, getId("sc_register_btn_submit")}
				);
		
	}
	
	/**
	 * Holder for the forward-calls description.
	 */
	private static class ForwardCalls {
		/**
		 * The rows are listed with the button first; the order here does not follow the getter's
		 * naming.
		 */
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCForwardViewHolder.VD_BUTTON_SAVE, 0, getId("sc_forward_btn_save")},
				new int[]{SCForwardViewHolder.VD_EDIT_PHONE_NUMBER, 0, getId("sc_forward_edit_number")},
				new int[]{SCForwardViewHolder.VD_SWITCH_ON_OFF, 0, getId("sc_forward_switch")}
				);
	}

	/**
	 * Holder for the call-me-link description.
	 */
	private static class CallMeLink {
		/**
		 * Three rows: link label, activation switch and share button.
		 */
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCCallMeLinkViewHolder.VD_TEXT_CALLME_LINK, 0, getId("sc_callmelink_label_link")},
				new int[]{SCCallMeLinkViewHolder.VD_SWITCH_ACTIVATE, 0, getId("sc_callmelink_switch_activate")},
				new int[]{SCCallMeLinkViewHolder.VD_BUTTON_SHARE, 0, getId("sc_callmelink_btn_share")}
				);
	}

	/**
	 * The contacts screen borrows the board screen's key set.
	 */
	private static class Contacts {
		/**
		 * These are the same eight SCBoardViewHolder keys as in Board.VD. Only the list row
		 * differs, pointing to "sc_std_list".
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCBoardViewHolder.VD_LIST, 0, getId("sc_std_list")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER, 0, getId("sc_filter_container")},
				new int[]{SCBoardViewHolder.VD_BUTTON_PREV, 0, getId("sc_board_btn_prev")},
				new int[]{SCBoardViewHolder.VD_EDIT_SEARCH, 0, getId("sc_filter_edit_serach")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER_DISPLAY, 0, getId("sc_filter_container_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_FILTER, 0, getId("sc_filter_btn_filter")},
				new int[]{SCBoardViewHolder.VD_TEXT_CURRENT_FILTER, 0, getId("sc_filter_text_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_CLEAR_FILTERS, 0, getId("sc_filter_btn_clear")}
				);
	}
	
	/**
	 * Holder for the full-screen video call description.
	 */
	private static class VideoCall {
		/**
		 * This has 19 rows. The preview and video surfaces come first, then the info, control and
		 * slot containers, six statistics labels, control buttons, a quality icon, hang-up and the
		 * preview overlay.
		 */
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCVideoCallViewHolder.VD_SURFACE_PREVIEW, 0, getId("sc_videocall_surface_preview")},
				new int[]{SCVideoCallViewHolder.VD_SURFAcE_VIDEO, 0, getId("sc_videocall_surface_video")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_INFO, 0, getId("sc_videocall_container_info")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_CONTROLS, 0, getId("sc_videocall_container_controls")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_SLOTS, 0, getId("sc_videocall_container_slots")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_CONNECTION, 0, getId("sc_videocall_label_connection")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_FPS, 0, getId("sc_videocall_label_fps")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_LOST_PACKETS, 0, getId("sc_videocall_label_lost_packets")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_DATA_RATE, 0, getId("sc_videocall_label_datarate")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_RESOLUTION, 0, getId("sc_videocall_label_resolution")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_ENCODING_TIME, 0, getId("sc_videocall_label_encoding_costs")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_FILL_SCREEN, 0, getId("sc_videocall_btn_fullscreen")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_ROTATE_PREVIEW, 0, getId("sc_videocall_btn_ratio")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_SPEAKER, 0, getId("sc_videocall_btn_speaker")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_MIC, 0, getId("sc_videocall_btn_mic")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_TOGGLE_CAM, 0, getId("sc_videocall_toggle_cam")},
				new int[]{SCVideoCallViewHolder.VD_IMAGE_QUALITY, 0, getId("sc_videocall_icon_quality")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_HANGUP, 0, getId("sc_videocall_btn_hangup")},
				new int[]{SCVideoCallViewHolder.VD_PREVIEW_OVERLAY, 0, getId("sc_videocall_preview_overlay")}
				);
	}
	
	/**
	 * Holder for the floating-window video call description.
	 */
	private static class VideoCallFloatWindow {
		/**
		 * This has 21 rows: all 19 of VideoCall.VD plus VD_FRAMELAYOUT ("sc_videocall_frame") and
		 * VD_BUTTON_HIDE ("sc_videocall_btn_hide").
		 */
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCVideoCallViewHolder.VD_SURFACE_PREVIEW, 0, getId("sc_videocall_surface_preview")},
				new int[]{SCVideoCallViewHolder.VD_FRAMELAYOUT, 0, getId("sc_videocall_frame")},
				new int[]{SCVideoCallViewHolder.VD_SURFAcE_VIDEO, 0, getId("sc_videocall_surface_video")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_INFO, 0, getId("sc_videocall_container_info")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_CONTROLS, 0, getId("sc_videocall_container_controls")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_SLOTS, 0, getId("sc_videocall_container_slots")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_CONNECTION, 0, getId("sc_videocall_label_connection")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_FPS, 0, getId("sc_videocall_label_fps")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_LOST_PACKETS, 0, getId("sc_videocall_label_lost_packets")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_DATA_RATE, 0, getId("sc_videocall_label_datarate")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_RESOLUTION, 0, getId("sc_videocall_label_resolution")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_ENCODING_TIME, 0, getId("sc_videocall_label_encoding_costs")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_FILL_SCREEN, 0, getId("sc_videocall_btn_fullscreen")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_ROTATE_PREVIEW, 0, getId("sc_videocall_btn_ratio")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_SPEAKER, 0, getId("sc_videocall_btn_speaker")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_MIC, 0, getId("sc_videocall_btn_mic")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_TOGGLE_CAM, 0, getId("sc_videocall_toggle_cam")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_HIDE, 0, getId("sc_videocall_btn_hide")},
				new int[]{SCVideoCallViewHolder.VD_IMAGE_QUALITY, 0, getId("sc_videocall_icon_quality")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_HANGUP, 0, getId("sc_videocall_btn_hangup")},
				new int[]{SCVideoCallViewHolder.VD_PREVIEW_OVERLAY, 0, getId("sc_videocall_preview_overlay")}
				);
		
	}
	
	/**
	 * Holder for the group member list item description, keyed by SCFriendListItemViewHolder
	 * constants.
	 */
	private static class GroupMemberListItem {
		/**
		 * Seven rows mapped to the "sc_frienditem_*" names that ContactListItem also uses.
		 */
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCFriendListItemViewHolder.VD_MAIN, 0, getId("sc_frienditem_main")},
				new int[]{SCFriendListItemViewHolder.VD_ONLINE_STATUS, 0, getId("sc_frienditem_status")},
				new int[]{SCFriendListItemViewHolder.VD_NAME, 0, getId("sc_frienditem_title")},
				new int[]{SCFriendListItemViewHolder.VD_PICTURE, 0, getId("sc_frienditem_picture")},
				new int[]{SCFriendListItemViewHolder.VD_FAVORITE, 0, getId("sc_frienditem_favorite")},
				new int[]{SCFriendListItemViewHolder.VD_BUTTON_DETAILS, 0, getId("sc_frienditem_btn_action")},
				new int[]{SCFriendListItemViewHolder.VD_SECURE, 0, getId("sc_frienditem_secure")}
				);
	}
	
	/**
	 * Holder for the description that friendListItem() returns.
	 */
	private static class ContactListItem {
		/**
		 * The same seven keys and names as GroupMemberListItem, with VD_SECURE listed before
		 * VD_BUTTON_DETAILS.
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCFriendListItemViewHolder.VD_MAIN, 0, getId("sc_frienditem_main")},
				new int[]{SCFriendListItemViewHolder.VD_ONLINE_STATUS, 0, getId("sc_frienditem_status")},
				new int[]{SCFriendListItemViewHolder.VD_NAME, 0, getId("sc_frienditem_title")},
				new int[]{SCFriendListItemViewHolder.VD_PICTURE, 0, getId("sc_frienditem_picture")},
				new int[]{SCFriendListItemViewHolder.VD_FAVORITE, 0, getId("sc_frienditem_favorite")},
				new int[]{SCFriendListItemViewHolder.VD_SECURE, 0, getId("sc_frienditem_secure")},
				new int[]{SCFriendListItemViewHolder.VD_BUTTON_DETAILS, 0, getId("sc_frienditem_btn_action")}
				);
	}
	
	/**
	 * Holder for the call bar description.
	 */
	private static class Callbar {
		/**
		 * Eleven rows, keyed by SCCallbarViewHolder constants.
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCCallbarViewHolder.VD_PICTURE, 0, getId("sc_callbar_picture")},
				new int[]{SCCallbarViewHolder.VD_BUTTON_DTMF, 0, getId("sc_callbar_btn_dtmf")},
				new int[]{SCCallbarViewHolder.VD_SWITCH_SPEAKER, 0, getId("sc_callbar_switch_speaker")},
				new int[]{SCCallbarViewHolder.VD_SWITCH_MIC, 0, getId("sc_callbar_switch_mic")},
				new int[]{SCCallbarViewHolder.VD_BUTTON_GROUP_INFO, 0, getId("sc_callbar_btn_groupinfo")},
				new int[]{SCCallbarViewHolder.VD_TEXT_CALLEE, 0, getId("sc_callbar_label_name")},
				new int[]{SCCallbarViewHolder.VD_TEXT_STATUS, 0, getId("sc_callbar_label_status")},
				new int[]{SCCallbarViewHolder.VD_TEXT_DURATION, 0, getId("sc_callbar_label_duration")},
				new int[]{SCCallbarViewHolder.VD_TEXT_CREDITS, 0, getId("sc_callbar_label_credits")},
				new int[]{SCCallbarViewHolder.VD_TEXT_CODEC, 0, getId("sc_callbar_label_codec")},
				new int[]{SCCallbarViewHolder.VD_BUTTON_HANGUP, 0, getId("sc_callbar_btn_hangup")}
				);
	}
	
	/**
	 * Holder for the incoming call description.
	 */
	private static class IncomingCall {
		/**
		 * Five rows keyed by SCCallInViewHolder constants.
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCCallInViewHolder.VD_PICTURE, 0, getId("sc_incoming_call_picture")},
				new int[]{SCCallInViewHolder.VD_TEXT_CALLER, 0, getId("sc_incoming_call_name")},
				new int[]{SCCallInViewHolder.VD_BUTTON_REJECT, 0, getId("sc_incoming_call_btn_reject")},
				new int[]{SCCallInViewHolder.VD_BUTTON_TAKE_AUDIO, 0, getId("sc_incoming_call_btn_take_audio")},
				new int[]{SCCallInViewHolder.VD_BUTTON_TAKE_VIDEO, 0, getId("sc_incoming_call_btn_take_video")}
				);
		
	}
	
	/**
	 * Builds one shared map from board item type values to descriptions. Loading this class runs
	 * the static block below once.
	 */
	private static class BoardListItem {
		/**
		 * Returns the map itself, not a copy, so every caller of boardListItem() holds the same
		 * instance.
		 */
		public static SCViewDescriptionMap getDefaultListItemViewDescriptions() {
			return __listItemViewDescriptions;
		}
		
		/**
		 * This field must be declared above the static block. Static initializers run in text
		 * order, so the map already exists when the block reads it.
		 */
		private static SCViewDescriptionMap __listItemViewDescriptions = new SCViewDescriptionMap();
		
		static {
			// A local alias for the map, used by the eight put calls at the end.
			SCViewDescriptionMap vd = __listItemViewDescriptions;
			// The seven rows shared by all board item kinds: header, footer, number, time, bubble,
			// picture and status.
			SCViewDescription vdBase = new SCViewDescription(
					new int[]{SCBoardListItemBaseViewHolder.VD_HEADER, 0, getId("sc_boarditem_header")},
					new int[]{SCBoardListItemBaseViewHolder.VD_FOOTER, 0, getId("sc_boarditem_footer")},
					new int[]{SCBoardListItemBaseViewHolder.VD_HEADER_EXTRA, 0, getId("sc_boarditem_number")},
					new int[]{SCBoardListItemBaseViewHolder.VD_TIME, 0, getId("sc_boarditem_time")},
					new int[]{SCBoardListItemBaseViewHolder.VD_MAIN, 0, getId("sc_boarditem_bubble")},
					new int[]{SCBoardListItemBaseViewHolder.VD_PICTURE, 0, getId("sc_boarditem_picture")},
					new int[]{SCBoardListItemBaseViewHolder.VD_STATUS, 0, getId("sc_boarditem_status")}
			);
			
			// Text items add a single message row.
			SCViewDescription vdText = new SCViewDescription(
					new int[]{SCBoardListItemTextViewHolder.VD_MESSAGE, 0, getId("sc_boarditem_message")}
			);
			
			// vdBase is passed to add for vdText, vdCall and vdRich alike, so one base instance is
			// combined with all three kind-specific descriptions.
			vdText.add(vdBase);
			
			// Call items add call, video and message buttons.
			SCViewDescription vdCall = new SCViewDescription(
					new int[]{SCBoardListItemCallViewHolder.VD_BUTTON_CALL, 0, getId("sc_boarditem_btn_call")},
					new int[]{SCBoardListItemCallViewHolder.VD_BUTTON_VIDEO, 0, getId("sc_boarditem_btn_video")},
					new int[]{SCBoardListItemCallViewHolder.VD_BUTTON_MESSAGE, 0, getId("sc_boarditem_btn_msg")}
			);
			
			// Same base combination as for vdText, applied to the call rows.
			vdCall.add(vdBase);
		
			// Rich items add image, overlay, text, two progress bars and an action button.
			SCViewDescription vdRich = new SCViewDescription(
					new int[]{SCBoardListItemRichViewHolder.VD_IMAGE_PREVIEW, 0, getId("sc_boarditem_rich_image")},
					new int[]{SCBoardListItemRichViewHolder.VD_IMAGE_OVERLAY, 0, getId("sc_boarditem_rich_overlay")},
					new int[]{SCBoardListItemRichViewHolder.VD_MESSAGE, 0, getId("sc_boarditem_rich_text")},
					new int[]{SCBoardListItemRichViewHolder.VD_PROGRESSBAR, 0, getId("sc_boarditem_rich_progress")},
					new int[]{SCBoardListItemRichViewHolder.VD_PROGRESSBAR_IDLE, 0, getId("sc_boarditem_rich_idle")},
					new int[]{SCBoardListItemRichViewHolder.VD_BUTTON_ACTION, 0, getId("sc_boarditem_rich_btn_action")}
					);
			// Combines the base with the rich rows before the map receives them.
			vdRich.add(vdBase);
			
			// Three description objects are spread over eight keys. Text maps to vdText and Call
			// maps to vdCall.
			vd.put(SCBoardListItemType.Text.value(), vdText);
			vd.put(SCBoardListItemType.Call.value(), vdCall);
			// Image, Audio, Video, Location, Friend and File all map to the one vdRich object, so
			// these six types share every row.
			vd.put(SCBoardListItemType.Image.value(), vdRich);
			vd.put(SCBoardListItemType.Audio.value(), vdRich);
			vd.put(SCBoardListItemType.Video.value(), vdRich);
			vd.put(SCBoardListItemType.Location.value(), vdRich);
			vd.put(SCBoardListItemType.Friend.value(), vdRich);
			vd.put(SCBoardListItemType.File.value(), vdRich);
		}
		
	}
	
	/**
	 * Holder for the board description.
	 */
	private static class Board {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCBoardViewHolder.VD_LIST, 0, getId("sc_board_list")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER, 0, getId("sc_filter_container")},
				new int[]{SCBoardViewHolder.VD_BUTTON_PREV, 0, getId("sc_board_btn_prev")},
				new int[]{SCBoardViewHolder.VD_EDIT_SEARCH, 0, getId("sc_filter_edit_serach")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER_DISPLAY, 0, getId("sc_filter_container_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_FILTER, 0, getId("sc_filter_btn_filter")},
				new int[]{SCBoardViewHolder.VD_TEXT_CURRENT_FILTER, 0, getId("sc_filter_text_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_CLEAR_FILTERS, 0, getId("sc_filter_btn_clear")}
				);
	}
	
	/**
	 * Holder for the description of one offer entry.
	 */
	private static class OfferwallListItem {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCOfferwallItemViewHolder.VD_MAIN, 0, getId("sc_offeritem_main")},
				new int[]{SCOfferwallItemViewHolder.VD_PICTURE, 0, getId("sc_offeritem_picture")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_NAME, 0, getId("sc_offeritem_label_name")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_DESCRIPTION, 0, getId("sc_offeritem_label_description")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_REWARD, 0, getId("sc_offeritem_label_raward")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_FREE, 0, getId("sc_offeritem_label_free")},
				new int[]{SCOfferwallItemViewHolder.VD_IMAGE_TYPE, 0, getId("sc_offeritem_image_type")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_ACRONYM, 0, getId("sc_offeritem_label_acronym")}
				);
		
	}
	
	/**
	 * Holder for the offerwall screen description.
	 */
	private static class Offerwall {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCOfferwallViewHolder.VD_LIST, 0, getId("sc_offerwall_list")},
				new int[]{SCOfferwallViewHolder.VD_TEXT_STATUS, 0, getId("sc_offerwall_label_status")}
				);
		
	}

	/**
	 * Holder for the forgot-password description.
	 */
	private static class ForgotPass {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCForgotPassViewHolder.VD_EDIT_EMAIL, 0, getId("sc_forgot_pass_edit_email")},
				new int[]{SCForgotPassViewHolder.VD_BUTTON_SUBMIT, 0, getId("sc_forgot_pass_btn_submit")}
				);
	}
	
	/**
	 * Holder for the change-password description.
	 */
	private static class ChangePass {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCChangePassViewHolder.VD_EDIT_OLD_PASS, 0, getId("sc_changepass_oldpass")},
				new int[]{SCChangePassViewHolder.VD_EDIT_NEW_PASS, 0, getId("sc_changepass_newpass")},
				new int[]{SCChangePassViewHolder.VD_EDIT_RETYPE_PASS, 0, getId("sc_changepass_retype")},
				new int[]{SCChangePassViewHolder.VD_BUTTON_SAVE, 0, getId("sc_changepass_btn_save")}
				);
	}
	
	/**
	 * Holder for the audio recorder description.
	 */
	private static class AudioRecord {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCAudioRecordViewHolder.VD_BUTTON_RECORD, 0, getId("sc_audiorecord_btn_record")},
				new int[]{SCAudioRecordViewHolder.VD_BUTTON_PLAY, 0,getId("sc_audiorecord_btn_play")},
				new int[]{SCAudioRecordViewHolder.VD_BUTTON_SUBMIT, 0,getId("sc_audiorecord_btn_submit")},
				new int[]{SCAudioRecordViewHolder.VD_TEXT_TIME, 0,getId("sc_audiorecord_label_time")},
				new int[]{SCAudioRecordViewHolder.VD_TEXT_RECORDING, 0,getId("sc_audiorecord_label_recording")},
				new int[]{SCAudioRecordViewHolder.VD_PROGRESS_AMPLITUDE, 0,getId("sc_audiorecord_amplitude")},
				new int[]{SCAudioRecordViewHolder.VD_IMAGE_MIC, 0,getId("sc_audiorecord_image_mic")}
				);
	}
	
	/**
	 * Holder for the add-friend description.
	 */
	private static class AddFriend {
		/**
		 * The single row is given as an explicit int[][] rather than as separate int[] arguments
		 * like the other descriptions.
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[][]{
				{SCAddFriendViewHolder.VD_EDIT_FRIEND, 0, getId("sc_addfriend_input")},
			}
		);
	}
	
	/**
	 * Holder for the dialpad description.
	 */
	private static class Dialpad {
		/**
		 * In the 22 rows, digit key VD_BUTTON_n maps to "sc_dialpad_btn_n"; for example,
		 * VD_BUTTON_7 maps to "sc_dialpad_btn_7". The plus sign key maps to
		 * "sc_dialpad_btn_addsign".
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCDialpadViewHolder.VD_TEXT_CREDITS, 0, getId("sc_dialpad_credits")},
				new int[]{SCDialpadViewHolder.VD_TEXT_PRICE_INFO, 0, getId("sc_dialpad_priceinfo_call")},
				new int[]{SCDialpadViewHolder.VD_TEXT_NUMBER_INFO, 0, getId("sc_dialpad_number_info")},
				new int[]{SCDialpadViewHolder.VD_IMAGE_FLAG, 0, getId("sc_dialpad_image_flag")},
				new int[]{SCDialpadViewHolder.VD_EDIT_NUMBER, 0, getId("sc_dialpad_edit_number")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_SMS, 0, getId("sc_dialpad_btn_sms")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_BROWSE_AREAS, 0, getId("sc_dialpad_btn_choose")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_0, 0, getId("sc_dialpad_btn_0")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_1, 0, getId("sc_dialpad_btn_1")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_2, 0, getId("sc_dialpad_btn_2")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_3, 0, getId("sc_dialpad_btn_3")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_4, 0, getId("sc_dialpad_btn_4")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_5, 0, getId("sc_dialpad_btn_5")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_6, 0, getId("sc_dialpad_btn_6")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_7, 0, getId("sc_dialpad_btn_7")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_8, 0, getId("sc_dialpad_btn_8")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_9, 0, getId("sc_dialpad_btn_9")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_ADD, 0, getId("sc_dialpad_btn_addsign")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_DELETE, 0, getId("sc_dialpad_btn_delete")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_EXTRA_1, 0, getId("sc_dialpad_btn_extra_1")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_EXTRA_2, 0, getId("sc_dialpad_btn_extra_2")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_CALL, 0, getId("sc_dialpad_btn_call")}
				);
	}
	
	/**
	 * Holder for the friends screen description.
	 */
	private static class Friends {
		/**
		 * Seven rows keyed by SCFriendsViewHolder constants; the list resolves from "sc_std_list",
		 * as in Contacts.
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCFriendsViewHolder.VD_LIST, 0, getId("sc_std_list")},
				new int[]{SCFriendsViewHolder.VD_EDIT_SEARCH, 0, getId("sc_filter_edit_serach")},
				new int[]{SCFriendsViewHolder.VD_CONTAINER_FILTER, 0, getId("sc_filter_container")},
				new int[]{SCFriendsViewHolder.VD_CONTAINER_FILTER_DISPLAY, 0, getId("sc_filter_container_description")},
				new int[]{SCFriendsViewHolder.VD_BUTTON_FILTER, 0, getId("sc_filter_btn_filter")},
				new int[]{SCFriendsViewHolder.VD_TEXT_CURRENT_FILTER, 0, getId("sc_filter_text_description")},
				new int[]{SCFriendsViewHolder.VD_BUTTON_CLEAR_FILTERS, 0, getId("sc_filter_btn_clear")}
				);
		
	}
	
	/**
	 * Holder for the contact detail description.
	 */
	private static class ContactDetail {
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCContactDetailViewHolder.VD_PICTURE, 0, getId("sc_contact_detail_picture")},
				new int[]{SCContactDetailViewHolder.VD_TEXT_USERNAME, 0, getId("sc_contact_detail_label_name")},
				new int[]{SCContactDetailViewHolder.VD_TEXT_ONLINE_STATUS, 0, getId("sc_contact_detail_label_stats")},
				new int[]{SCContactDetailViewHolder.VD_ICON_FAVORITE, 0, getId("sc_contact_detail_icon_favorite")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_VIDEO_CALL, 0, getId("sc_contact_detail_btn_video")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_CALL, 0, getId("sc_contact_detail_btn_call")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_MESSAGE, 0, getId("sc_contact_detail_btn_msg")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_INVITE, 0, getId("sc_contact_detail_btn_invite")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_ADD_NUMBER, 0, getId("sc_contact_detail_btn_addnumber")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_SAVE, 0, getId("sc_contact_detail_btn_save")},
				new int[]{SCContactDetailViewHolder.VD_SECTION_ADD_NUMBER, 0, getId("sc_contact_detail_container_addnumber")},
				new int[]{SCContactDetailViewHolder.VD_TABLE_PROFILE_NUMBERS, 0, getId("sc_contact_detail_table_profile_numbers")},
				new int[]{SCContactDetailViewHolder.VD_TABLE_EXTRA_NUMBETRS, 0, getId("sc_contact_detail_table_extra_numbers")},
				new int[]{SCContactDetailViewHolder.VD_TEXT_EMAIL, 0, getId("sc_contact_detail_label_email")}
				);
	}
	
	/**
	 * Holder for the group detail description.
	 */
	private static class GroupDetail {
		/**
		 * The group name key VD_EDIT_GROUP_NAME is paired with the resource name
		 * "sc_group_detail_label_name".
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCGroupDetailViewHolder.VD_PICTURE, 0, getId("sc_group_detail_picture")},
				new int[]{SCGroupDetailViewHolder.VD_EDIT_GROUP_NAME, 0, getId("sc_group_detail_label_name")},
				new int[]{SCGroupDetailViewHolder.VD_TEXT_ONLINE_STATUS, 0, getId("sc_group_detail_label_status")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_VIDEO_CALL, 0, getId("sc_group_detail_btn_video")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_CALL, 0, getId("sc_group_detail_btn_call")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_MESSAGE, 0, getId("sc_group_detail_btn_msg")},
				new int[]{SCGroupDetailViewHolder.VD_TEXT_MODERATOR, 0, getId("sc_group_detail_label_moderator")},
				new int[]{SCGroupDetailViewHolder.VD_LIST_MEMBERS, 0, getId("sc_group_detail_list_members")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_EDIT, 0, getId("sc_group_detail_btn_edit")},
				new int[]{SCGroupDetailViewHolder.VD_CHECKBOX_SECURE, 0, getId("sc_group_detail_cb_secure")}
		);
		
	}

	/**
	 * Holder for the invite description.
	 */
	private static class Invite {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCInviteViewHolder.VD_EDIT_FIRSTNAME, 0, getId("sc_invite_firstname")},
				new int[]{SCInviteViewHolder.VD_EDIT_LASTNAME, 0, getId("sc_invite_lastname")},
				new int[]{SCInviteViewHolder.VD_EDIT_EMAIL, 0, getId("sc_invite_email")},
				new int[]{SCInviteViewHolder.VD_EDIT_MESSAGE, 0, getId("sc_invite_message")},
				new int[]{SCInviteViewHolder.VD_BUTTON_SUBMIT, 0, getId("sc_invite_btn_submit")}
				);
	}
	
	/**
	 * Holder for the new-message description.
	 */
	private static class NewMessage {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCNewMessageViewHolder.VD_TEXT_NAME, 0, getId("sc_newmessage_label_name")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_NUMBER, 0, getId("sc_newmessage_label_number")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_TO, 0, getId("sc_newmessage_label_to")},
				new int[]{SCNewMessageViewHolder.VD_CONTAINER_SHARE, 0, getId("sc_newmessage_container_share")},
				new int[]{SCNewMessageViewHolder.VD_CONTAINER_SMS_HEADER, 0, getId("sc_newmessage_container_sms_header")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_PRICE_INFO, 0, getId("sc_newmessage_label_priceinfo")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_CHAR_COUNT, 0, getId("sc_newmessage_label_char_count")},
				new int[]{SCNewMessageViewHolder.VD_BUTTON_SHARE_FACEBOOK, 0, getId("sc_newmessage_btn_share_facebook")},
				new int[]{SCNewMessageViewHolder.VD_EDIT_MESSAGE, 0, getId("sc_newmessage_text")},
				new int[]{SCNewMessageViewHolder.VD_BUTTON_SEND, 0, getId("sc_newmessage_btn_send")},
				new int[]{SCNewMessageViewHolder.VD_BUTTON_ATTACH, 0, getId("sc_newmessage_btn_attach")},
				new int[]{SCNewMessageViewHolder.VD_IMAGE_PREVIEW, 0, getId("sc_newmessage_btn_attach")},
				new int[]{SCNewMessageViewHolder.VD_CONTAINER_TO, 0, getId("sc_newmessage_section_to")},
				new int[]{SCNewMessageViewHolder.VD_CHECKBOX_SECURE, 0, getId("sc_newmessage_cb_secure")}
				);
	}
	
	/**
	 * Holder for the number-picker description.
	 */
	private static class PickNumber {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCPickNumberViewHolder.VD_TEXT_FILTER, 0, getId("sc_picknumber_text_filter")},
				new int[]{SCPickNumberViewHolder.VD_EDIT_SEARCH, 0, getId("sc_picknumber_edit_search")},
				new int[]{SCPickNumberViewHolder.VD_LIST, 0, getId("sc_picknumber_list")}
		);
		
	}
	
	/**
	 * Holder for the profile description.
	 */
	private static class Profile {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCProfileViewHolder.VD_PICTURE, 0, getId("sc_profile_picture")},
				new int[]{SCProfileViewHolder.VD_PICTURE_OVERLAY, 0, getId("sc_profile_picture_add_overlay")},
				new int[]{SCProfileViewHolder.VD_EDIT_FIRST_NAME, 0, getId("sc_profile_edit_firstname")},
				new int[]{SCProfileViewHolder.VD_EDIT_LAST_NAME, 0, getId("sc_profile_edit_lastname")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CHANGE_PASSWORD, 0, getId("sc_profile_btn_change_pass")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CALL_FORWARD, 0, getId("sc_profile_btn_call_forward")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CALLME_LINK, 0, getId("sc_profile_btn_callmelink")},
				new int[]{SCProfileViewHolder.VD_BUTTON_MANAGE_DID, 0, getId("sc_profile_btn_btn_did")},
				new int[]{SCProfileViewHolder.VD_BUTTON_OWN_NUMBER, 0, getId("sc_profile_btn_own_number")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CREDIT, 0, getId("sc_profile_btn_credit")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CONFIRM_EMAIL, 0, getId("sc_profile_btn_confirm_email")},
				new int[]{SCProfileViewHolder.VD_TEXT_EMAIL, 0, getId("sc_profile_label_email")},
				new int[]{SCProfileViewHolder.VD_TEXT_EMAIL_UNCONFIRMED, 0, getId("sc_profile_label_email_unconfirmed")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_WORK, 0, getId("sc_profile_edit_number_work")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_MOBILE, 0, getId("sc_profile_edit_number_mobile")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_HOME, 0, getId("sc_profile_edit_number_home")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_OTHER, 0, getId("sc_profile_edit_number_other")},
				new int[]{SCProfileViewHolder.VD_BUTTON_SAVE, 0, getId("sc_profile_edit_number_btn_save")}
				
				);
	}
	
	/**
	 * Holder for the select-contacts screen description.
	 */
	private static class SelectContacts {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCSelectContactsViewHolder.VD_LIST, 0, getId("sc_std_list")},
				new int[]{SCSelectContactsViewHolder.VD_BUTTON_SUBMIT, 0, getId("sc_select_contact_btn_submit")}
				);
	}
	
	/**
	 * Holder for the selectable contact item description.
	 */
	private static class SelectContactListItem {
		/**
		 * These are the six friend item rows without the secure row, plus VD_SWITCH_SELECTED
		 * mapped to "sc_frienditem_checkbox".
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCSelectFriendListItemViewHolder.VD_MAIN, 0, getId("sc_frienditem_main")},
				new int[]{SCSelectFriendListItemViewHolder.VD_ONLINE_STATUS, 0, getId("sc_frienditem_status")},
				new int[]{SCSelectFriendListItemViewHolder.VD_NAME, 0, getId("sc_frienditem_title")},
				new int[]{SCSelectFriendListItemViewHolder.VD_PICTURE, 0, getId("sc_frienditem_picture")},
				new int[]{SCSelectFriendListItemViewHolder.VD_FAVORITE, 0, getId("sc_frienditem_favorite")},
				new int[]{SCSelectFriendListItemViewHolder.VD_BUTTON_DETAILS, 0, getId("sc_frienditem_btn_action")},
				new int[]{SCSelectFriendListItemViewHolder.VD_SWITCH_SELECTED, 0, getId("sc_frienditem_checkbox")}
				);
		
	}
	
	/**
	 * Holder for the select-friends screen description.
	 */
	private static class SelectFriends {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCSelectFriendsViewHolder.VD_LIST, 0, getId("sc_std_list")},
				new int[]{SCSelectFriendsViewHolder.VD_BUTTON_SUBMIT, 0, getId("sc_select_contact_btn_submit")}
				);
	}
	
	/**
	 * Holder for the share-location description.
	 */
	private static class ShareLocation {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCShareLocationViewHolder.VD_TEXT_ADDRESS, 0, getId("sc_share_location_label_address")},
				new int[]{SCShareLocationViewHolder.VD_LIST_PLACES, 0, getId("sc_share_location_list_places")},
				new int[]{SCShareLocationViewHolder.VD_BUTTON_SEND, 0, getId("sc_share_location_btn_submit")},
				new int[]{SCShareLocationViewHolder.VD_MAP, 0, getId("sc_share_location_mapview")}
				);
	}
	
	/**
	 * Holder for the verify-number description.
	 */
	private static class VerifyNumber {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCVerifyNumberViewHolder.VD_BUTTON_BROWSE_AREAS, 0, getId("sc_verifynumber_btn_choose")},
				new int[]{SCVerifyNumberViewHolder.VD_BUTTON_SUBMIT, 0, getId("sc_verifynumber_btn_submit")},
				new int[]{SCVerifyNumberViewHolder.VD_BUTTON_CANCEL, 0, getId("sc_verifynumber_btn_cancel")},
				new int[]{SCVerifyNumberViewHolder.VD_CONTAINER_PIN_CODE, 0, getId("sc_verifynumber_container_pin")},
				new int[]{SCVerifyNumberViewHolder.VD_EDIT_NUMBER, 0, getId("sc_verifynumber_edit_number")},
				new int[]{SCVerifyNumberViewHolder.VD_EDIT_PIN_CODE, 0, getId("sc_verifynumber_edit_pin")},
				new int[]{SCVerifyNumberViewHolder.VD_TEXT_ENTER_PIN_CODE, 0, getId("sc_verifynumber_label_enter_pin")},
				new int[]{SCVerifyNumberViewHolder.VD_TEXT_NUMBER_INFO, 0, getId("sc_verifynumber_info_number")},
				new int[]{SCVerifyNumberViewHolder.VD_VIEW_PIN_CODE_INFO, 0, getId("sc_verifynumber_info_code")}
				);
	}
	
	/**
	 * Holder for the custom status description.
	 */
	private static class CustomStatus {
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCCustomStatusViewHolder.VD_TEXT_STATUS, 0, getId("sc_custom_status_txt_status")},
				new int[]{SCCustomStatusViewHolder.VD_LIST_PREDEFINED, 0, getId("sc_custom_status_list_predefined")},
				new int[]{SCCustomStatusViewHolder.VD_BUTTON_CLEAR, 0, getId("sc_custom_status_btn_clear")},
				new int[]{SCCustomStatusViewHolder.VD_BUTTON_REQUEST_STATUS, 0, getId("sc_custom_status_btn_request_status")}
				);
	}

	
	
}
