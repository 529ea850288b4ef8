package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;

/**
 * Video choices: record a video into the given file of the video folder, or choose one from the
 * gallery. The result comes back to the controller (TAKE_VIDEO / PICK_VIDEO).
 */
public class DialogBuilderVideo {

	public static SCChoiceDialog build(IController<?> controller, String filename) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_video_take_title, R.string.sc_dlg_video_take_summary, android.R.drawable.ic_menu_camera, new TakeVideoRunnable(controller, filename))
			.addItem(R.string.sc_dlg_video_pick_title, R.string.sc_dlg_video_pick_summary, android.R.drawable.ic_menu_gallery, new PickVideoRunnable(controller));
		return b.build();
	}

	public static class TakeVideoRunnable extends BaseItemRunnable<IController<?>> {
		private final String _filename;

		public TakeVideoRunnable(IController<?> controller, String filename) {
			super(controller);
			_filename = filename;
		}

		@Override
		public void run() {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			if (_filename != null) {
				String path = MediaUtil.getMediaPath(SCDownloadType.Video, _filename, true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			}
			getController().startActivityForResult(intent, SCActivityRequestCodes.TAKE_VIDEO);
		}
	}

	public static class PickVideoRunnable extends BaseItemRunnable<IController<?>> {
		public PickVideoRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			intent.setType("video/*");
			getController().startActivityForResult(intent, SCActivityRequestCodes.PICK_VIDEO);
		}
	}
}
