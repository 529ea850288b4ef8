/*
 * Builds the chat board's settings menu with five actions: view the peer's profile, start an audio
 * call, start a video call, clear the conversation, and change the background. Each entry is a
 * BaseItemRunnable bound to the board controller, whose getUserId identifies the peer for the
 * lookup, the call and the profile. The background entry chains to MyDialogFactory, which shows
 * the menu built by MySCBoardChangeBGDialog.
 */
package com.zalrerel.chatin.dialogs;

import android.os.AsyncTask;
import android.view.View;

import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.dialog.BaseItemRunnable;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.zalrerel.chatin.R;

import java.sql.SQLException;

public class MySCBoardSettingDialog {

	public static SCChoiceDialog build(IBoardController controller) {
		SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());

		// The two CustomCallOption entries differ only in the video flag, so audio and video calls
		// share one code path.
		builder.addItem(R.string.sc_dlg_board_setting_view_profile_title, R.string.sc_dlg_board_setting_view_profile_summary, R.mipmap.ic_action_contact, new ViewProfileRunnable(controller))
				.addItem(R.string.sc_dlg_audio_call_title, R.string.sc_dlg_audio_call_summary, R.drawable.sc_device_access_call, new CustomCallOption(controller, false))
				.addItem(R.string.sc_dlg_video_call_title, R.string.sc_dlg_video_call_summary, R.drawable.sc_device_access_video, new CustomCallOption(controller, true))
				.addItem(R.string.sc_dlg_board_setting_clear_conversation_title, R.string.sc_dlg_board_setting_clear_conversation_summary, R.mipmap.delete, new DeleteConversationRunnable(controller))
				.addItem(R.string.sc_dlg_board_setting_change_background_title, R.string.sc_dlg_board_setting_change_background_summary, android.R.drawable.ic_menu_gallery, new ChangeBackgroundRunnable(controller));
		return builder.build();

	}

	public static class DeleteConversationRunnable extends BaseItemRunnable<IBoardController> {
		public DeleteConversationRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run() {
			// Clearing is left entirely to the controller; no confirmation is asked before the
			// history is removed.
			getController().clearHistory();
		}

	}

	public static class ViewProfileRunnable extends BaseItemRunnable<IBoardController> {
		public ViewProfileRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run() {
			openDetail();
		}

		public boolean openDetail() {
			try {
				// The board's user id is used as the friend record's primary key; if no record
				// exists, openDetail returns false and shows nothing.
				SCFriendData friend = SCFriendData.dao().queryForId(getController().getUserId());
				if (friend == null) {
					return false;
				}
				// Groups open the group detail screen, single contacts their contact detail.
				if (friend.getManager().isGroup()) {
					onShowGroupDetailDetail(getController().getView());
				} else {
					onShowContactDetail(getController().getView(), friend);
				}
			} catch (SQLException e) {

				e.printStackTrace();
				// A database error and any other Exception are both printed and turned into a
				// false result, so no exception reaches the dialog that called run.
				return false;
			} catch (Exception e) {

				e.printStackTrace();

				return false;
			}
			return true;
		}

		protected void onShowContactDetail(View anchor, SCFriendData friend) {
			// Shows a popup anchored to the board view instead of starting an activity.
			ContactExtra.showContactDetilPopup(getContext(), R.layout.sc_contact_detail, friend, anchor);
		}

		protected void onShowGroupDetailDetail(View anchor) {
			// Unlike contacts, groups open as a full Activity screen with the sc_group_detail
			// layout.
			C2CallSdk.startControl().openGroupDetail(getContext(), getController().getView(), R.layout.sc_group_detail, getController().getUserId(), StartType.Activity);
		}
	}

	public static class ChangeBackgroundRunnable extends BaseItemRunnable<IBoardController> {
		public ChangeBackgroundRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run() {
			// A new factory is created on each run, and the background menu appears as a separate
			// dialog after this item is chosen.
			new MyDialogFactory().createBoardChatChangeBGDialog(getController()).show();
		}

	}

	public static class CustomCallOption extends BaseItemRunnable<IBoardController> {
		boolean isVideoCall;

		public CustomCallOption(IBoardController controller, boolean isVideo) {
			super(controller);
			isVideoCall = isVideo;
		}

		@Override
		public void run() {
			// The call request runs on an AsyncTask background thread, while the callbar below
			// opens at once without waiting for it.
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					SCCoreFacade.instance().call(getController().getUserId(), isVideoCall, false);
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
				}
			}.execute();

			C2CallSdk.instance().getStartControl().openCallbar(getContext(), getController().getView(), getController().getUserId(), R.layout.sc_callbar, StartType.FragmentActivity);
		}
	}

}
