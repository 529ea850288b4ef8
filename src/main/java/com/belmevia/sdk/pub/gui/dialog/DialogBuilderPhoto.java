package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.core.GlobalDepot;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;

/**
 * Picture choices: take a photo into the given file of the image folder, or choose one from the
 * gallery. The result comes back to the controller (TAKE_PHOTO / PICK_IMAGE).
 */
public class DialogBuilderPhoto {

	public static SCChoiceDialog build(IController<?> controller, String filename) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_photo_take_title, R.string.sc_dlg_photo_take_summary, android.R.drawable.ic_menu_camera, new TakePhotoRunnable(controller, filename))
			.addItem(R.string.sc_dlg_photo_pick_title, R.string.sc_dlg_photo_pick_summary, android.R.drawable.ic_menu_gallery, new PickImageRunnable(controller));
		return b.build();
	}

	public static class TakePhotoRunnable extends BaseItemRunnable<IController<?>> {
		private final String _filename;

		public TakePhotoRunnable(IController<?> controller, String filename) {
			super(controller);
			_filename = filename;
		}

		@Override
		public void run() {
			String path = MediaUtil.getMediaPath(SCDownloadType.Image, _filename, true);
			// The result handlers read the photo back from this path.
			GlobalDepot.put(GlobalDepot.KEY_LAST_PHOTO, path);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			getController().startActivityForResult(intent, SCActivityRequestCodes.TAKE_PHOTO);
		}
	}

	public static class PickImageRunnable extends BaseItemRunnable<IController<?>> {
		public PickImageRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			getController().startActivityForResult(intent, SCActivityRequestCodes.PICK_IMAGE);
		}
	}
}
