package com.belmevia.sdk.pub.core;

/**
 * Extra keys grouped by screen. Values are matched by their exact string, so changing one breaks
 * any code that stores or reads it under the old string.
 */
public class SCExtraData {
	
	public static class LockOverlay{
		public static final String ACTIVITY = "sc_extra_data_lockoverlay_activity";
		public static final String DATA = "sc_extra_data_lockoverlay_data";
	}
	
	/**
	 * SCGroupCallStartHandler writes this key as the literal "sc_extra_data_groupid", so the two
	 * must stay in step.
	 */
	public static class JoinGroupCall extends BaseFragmentData {
		public static final String EXTRA_DATA_GROUP_ID = "sc_extra_data_groupid";
	}
	
	public static class SCPickNumber extends BaseFragmentData{
		
	}
	
	public static class CustomStatus extends BaseFragmentData{
		/**
		 * The string is used as written, spelling included; altering it breaks readers of the
		 * existing key.
		 */
		public static final String EXTRA_DATA_PREDEFINED = "sc_etxra_data_custom_status_predefined";
	}
	
	public static class DID extends BaseFragmentData{
		public static final String EXTRA_DATA_URL = "sc_extra_data_url";
	}
	
	public static class AudioRecord extends BaseFragmentData {
		public static final String EXTRA_DATA_OUTPUT_PATH = "sc_etxra_data_audio_record_output_path";
	}
	
	public static class CallmeLink extends BaseFragmentData {
		public static final String EXTRA_DATA_CALLME_LINK = "sc_etxra_data_callme_link";
	}
	public static class Forward extends BaseFragmentData {
		public static final String EXTRA_DATA_FORWARD = "sc_extra_data_forward";
	}
	public static class Register extends BaseFragmentData {
		public static final String EXTRA_DATA_REGISTRATION = "sc_extra_data_registration";
	}
	
	public static class Invite extends BaseFragmentData {
		public static final String EXTRA_DATA_INVITATION = "sc_extra_data_invitation";
	}
	public static class Callbar extends BaseFragmentData{
		public static final String EXTRA_DATA_ID = "sc_extra_data_id";
		public static final String EXTRA_DATA_NAME = "sc_extra_data_name";
	}
	
	public static class IncomingCall extends BaseFragmentData{
		public static final String EXATR_DATA_INCOMING_CALL = "sc_extra_incoming_call";
	}
	
	public static class SelectContacts extends BaseFragmentData{
		public static final String EXTRA_DATA_SEL_KEY = "sc_extra_sel_key_contacts";		
	}
	public static class SelectFriends extends BaseFragmentData{
		public static final String EXTRA_DATA_SEL_KEY = "sc_extra_sel_key_friends";		
	}
	
	public static class Board extends BaseFragmentData {

		public static final String EXTRA_DATA_USERID = "sc_extra_userid";
	}

	public static class NewMessage extends BaseFragmentData{
		public static final String EXTRA_DATA_SHOW_IDLE_WHILE_SENDING = "sc_extra_show_idle";
		public static final String EXTRA_DATA_CONTACT = "sc_extra_contact";		
	}

	public static class GroupDetail extends BaseFragmentData{
		public static final String EXTRA_DATA_GROUP = "sc_extra_data_group";		
	}
	
	public static class ContactDetail extends BaseFragmentData{
		/**
		 * This value differs from Board.EXTRA_DATA_USERID by a trailing s, so the two keys are not
		 * interchangeable.
		 */
		public static final String EXTRA_DATA_USERID = "sc_extra_userids";		
		public static final String EXTRA_DATA_USER_TYPE = "sc_extra_user_type";		
	}

	/**
	 * Every screen class inherits the layout and tag keys. SCGroupCallStartHandler passes the
	 * layout under the literal "sc_extra_layout".
	 */
	public static class BaseFragmentData {
		public static final String EXTRA_DATA_LAYOUT = "sc_extra_layout";
		public static final String EXTRA_DATA_TAG = "sc_extra_tag";
	}
	
	
}
