/*
 * Builds the board's background menu with three choices: the default image, a plain white
 * background, or an uploaded photo. The first two runnables update the board's background
 * ImageView at once and save a marker under KEY_CHAT_BG in shared preferences. The upload choice
 * only opens the SDK photo dialog with CHAT_BG_FILE_NAME.
 */
package com.zalrerel.chatin.dialogs;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.dialog.BaseItemRunnable;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.zalrerel.chatin.R;
import com.zalrerel.chatin.fragments.MySCBoardFragment;
import com.zalrerel.chatin.utils.MySharedPreference;

public class MySCBoardChangeBGDialog {

	
	public static SCChoiceDialog build(IBoardController controller) {
            SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
            
            // Rows appear in the order they are added, and each row's runnable keeps the
            // controller so it can reach the board view when tapped.
            builder.addItem(R.string.sc_dlg_board_change_background_default_bg_title, R.string.sc_dlg_board_change_background_default_bg_summary, android.R.drawable.ic_menu_gallery, new SetDefaultBackgroundRunnable(controller))
            .addItem(R.string.sc_dlg_board_change_background_no_bg_title, R.string.sc_dlg_board_change_background_no_bg_summary, R.mipmap.delete, new SetNoBackgroundRunnable(controller))
            .addItem(R.string.sc_dlg_board_change_background_upload_bg_title, R.string.sc_dlg_board_change_background_upload_bg_summary, R.drawable.sc_av_upload, new UploadBackgroundRunnable(controller));
            
            return builder.build();
            
	}
	
	public static class SetDefaultBackgroundRunnable extends BaseItemRunnable<IBoardController>
        {
            public SetDefaultBackgroundRunnable(IBoardController controller) {
                    super(controller);
            }

            @Override
            public void run()
            {
            	((ImageView)getController().getView().findViewById(R.id.view_board_chat_bg)).setImageResource(R.mipmap.chat_screen_default_bg);
            	// The saved value is the CHAT_BG_DEFAULT marker, not the image resource, and
            	// commit writes it synchronously.
            	MySharedPreference.getMyPreferenceEditor(getContext()).putString(MySharedPreference.KEY_CHAT_BG, MySCBoardFragment.CHAT_BG_DEFAULT).commit();
            }
                
        }
		 
		public static class SetNoBackgroundRunnable extends BaseItemRunnable<IBoardController>
        {
            public SetNoBackgroundRunnable(IBoardController controller) {
                    super(controller);
            }

            @Override
            public void run(){
            	// A single white pixel stands in for "no background"
            	Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            	// 0xFFFFFFFF is fully opaque white in ARGB, so the board shows a plain white
            	// background.
            	image.eraseColor(0xFFFFFFFF);
            	((ImageView)getController().getView().findViewById(R.id.view_board_chat_bg)).setImageBitmap(image);
            	// Only the CHAT_BG_NONE marker is saved; the bitmap itself is not stored.
            	MySharedPreference.getMyPreferenceEditor(getContext()).putString(MySharedPreference.KEY_CHAT_BG, MySCBoardFragment.CHAT_BG_NONE).commit();
            }
                
        }
		
		/**
		 * Typed on IController<?> rather than IBoardController because it only hands the
		 * controller on to the photo dialog.
		 */
		public static class UploadBackgroundRunnable extends BaseItemRunnable<IController<?>>
        {
            public UploadBackgroundRunnable(IController<?> controller) {
                    super(controller);
            }

            @Override
            public void run() {
                    // This runnable changes neither the ImageView nor the preference; it only
                    // opens the photo dialog with CHAT_BG_FILE_NAME.
                    C2CallSdk.instance().getDialogFactory()
                    .createPhotoDialog(getController(), MySCBoardFragment.CHAT_BG_FILE_NAME)
                    .show();
            }
                
        }
	
}
