package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.provider.ContactsContract;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCShareLocationActivity;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Attachment choices of a new message: photo, picture, video, audio, location, address book
 * contact and, unless the message goes out as SMS, a friend. Each result comes back to the
 * controller under the matching SCActivityRequestCodes code.
 */
public class DialogBuilderRichMessage {

	/**
	 * The rich media result handler takes a new photo from this file of the image folder.
	 */
	public static final String TMP_PHOTO_FILE = ".c2call_tmp_picture.png";

	public static SCChoiceDialog build(IController<?> controller, boolean isSms) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_photo_take_title, R.string.sc_dlg_photo_take_summary, android.R.drawable.ic_menu_camera, new DialogBuilderPhoto.TakePhotoRunnable(controller, TMP_PHOTO_FILE))
			.addItem(R.string.sc_dlg_photo_pick_title, R.string.sc_dlg_photo_pick_summary, android.R.drawable.ic_menu_gallery, new DialogBuilderPhoto.PickImageRunnable(controller))
			.addItem(R.string.sc_dlg_video_take_title, R.string.sc_dlg_video_take_summary, android.R.drawable.ic_menu_camera, new DialogBuilderVideo.TakeVideoRunnable(controller, null))
			.addItem(R.string.sc_dlg_video_pick_title, R.string.sc_dlg_video_pick_summary, android.R.drawable.ic_menu_gallery, new DialogBuilderVideo.PickVideoRunnable(controller))
			.addItem(R.string.sc_dlg_audio_record_title, R.string.sc_dlg_audio_record_summary, android.R.drawable.ic_btn_speak_now, new RecordAudioRunnable(controller))
			.addItem(R.string.sc_dlg_location_title, R.string.sc_dlg_location_summary, android.R.drawable.ic_menu_mylocation, new LocationRunnable(controller))
			.addItem(R.string.sc_dlg_contact_title, R.string.sc_dlg_contact_summary, android.R.drawable.ic_menu_myplaces, new PickContactRunnable(controller));
		if (!isSms) {
			b.addItem(R.string.sc_dlg_friend_title, R.string.sc_dlg_friend_summary, android.R.drawable.ic_menu_add, new PickFriendRunnable(controller));
		}
		SCChoiceDialog dlg = b.build();
		dlg.setTitle(R.string.sc_dlg_share_media_title);
		return dlg;
	}

	public static class RecordAudioRunnable extends BaseItemRunnable<IController<?>> {
		public RecordAudioRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			C2CallSdk.startControl().openAudioRecord(getContext(), getController().getFragment(), null, 0, null, StartType.Activity);
		}
	}

	public static class LocationRunnable extends BaseItemRunnable<IController<?>> {
		public LocationRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			Intent intent = new Intent(getContext(), SCShareLocationActivity.class);
			getController().startActivityForResult(intent, SCActivityRequestCodes.PICK_LOCATION);
		}
	}

	public static class PickContactRunnable extends BaseItemRunnable<IController<?>> {
		public PickContactRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			getController().startActivityForResult(intent, SCActivityRequestCodes.PICK_CONTACT);
		}
	}

	public static class PickFriendRunnable extends BaseItemRunnable<IController<?>> {
		public PickFriendRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			C2CallSdk.startControl().openSelectFriends(getContext(), getController().getFragment(), null, 0, null, "rich_message_friends", StartType.Activity);
		}
	}
}
