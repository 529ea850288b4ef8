/*
 * Turns a camera or gallery result into a cropped profile image and uploads it. A taken photo or a
 * picked image is first resolved to a local file path. If the file's stored orientation is
 * non-zero, the image is rewritten upright. It is then sent to the system crop activity under the
 * CROP_PHOTO request code. When that crop result comes back, the returned bitmap is saved as a
 * JPEG named after the given id and handed to the rich messaging manager for upload. One shared
 * instance holds the crop settings, so values set through enableCrop and setCropParams apply to
 * every later crop request.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.ImageExtra;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Uses the inherited startActivityForResult to launch the crop step with either the activity or
 * the fragment it was given.
 */
public class SCUserImageResultHandler extends SCBaseResultHandler {
	/**
	 * Created eagerly; every caller of instance() shares this object and therefore the crop fields
	 * below.
	 */
	private static SCUserImageResultHandler __instance = new SCUserImageResultHandler();

	public static SCUserImageResultHandler instance() {
		return __instance;
	}

	/**
	 * Synchronized, so results are processed one at a time on the shared instance. Results other
	 * than RESULT_OK, such as a cancelled pick, are dropped. The id is only used by the crop
	 * branch. Each branch catches its own exception, so a failed step is printed and the flow
	 * simply stops there.
	 */
	public synchronized void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode,
			Intent imageReturnedIntent, String id) {

		Ln.d("fc_tmp", "UserImageResultHandler.onActivityResult() - %d / %d", requestCode, resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SCActivityRequestCodes.TAKE_PHOTO:
					try {
						handleTakePhoto(activity, fragment, imageReturnedIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SCActivityRequestCodes.PICK_IMAGE:
					try {
						handlePickImage(activity, fragment, imageReturnedIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SCActivityRequestCodes.CROP_PHOTO:
					try {
						handleCropPhoto(activity, fragment, imageReturnedIntent, id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Request codes not listed above belong to other handlers and are ignored here.
				default:
					break;
			}

		}

	}

	/**
	 * Defaults give a 120 by 120 pixel output at a 1:1 aspect. These fields are read only when a
	 * crop intent is built, so a change takes effect on the next forwardToCrop call.
	 */
	private int _cropWidth = 120;
	private int _cropHeight = 120;
	private int _cropAspectX = 1;
	private int _cropAspectY = 1;
	private boolean _doCrop = true;

	/**
	 * The flag travels as the string "true" or "false" in the "crop" extra, not as a boolean
	 * extra.
	 */
	public void enableCrop(boolean enable) {
		_doCrop = enable;
	}

	public void setCropParams(int width, int height, int aspectX, int aspectY) {
		_cropWidth = width;
		_cropHeight = height;
		_cropAspectX = aspectX;
		_cropAspectY = aspectY;
	}

	/**
	 * For id "42" this yields the UserImage prefix followed by "42.jpg".
	 */
	private static String createKey(String id) {
		return SCRichMessageType.UserImage.getPrefix() + id + ".jpg";
	}

	/**
	 * Reads the cropped bitmap from the "data" extra, which is filled because the crop intent asks
	 * for return-data. It writes the bitmap as a quality-90 JPEG named id + ".jpg" into the
	 * profile media file, then uploads it by file name and absolute path. If there are no extras,
	 * nothing is written or uploaded.
	 */
	protected void handleCropPhoto(Activity activity, Fragment fragment, Intent returnedIntent, String id) {
		try {
			Bundle extras = returnedIntent.getExtras();
			Ln.d("fc_tmp", "handleCropPhoto()");
			if (extras != null) {
				Bitmap photo = (Bitmap) extras.getParcelable("data");
				String filename = id + ".jpg";
				File outFile = MediaUtil.getProfileMediaFile(id, filename);

				BufferedOutputStream fOut = new BufferedOutputStream(new FileOutputStream(outFile));
				photo.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
				// The stream is closed before the upload call so that the file is complete on disk
				// when the upload reads it.
				fOut.close();
				String key = createKey(id);
				Ln.d("fc_tmp", "handleCropPhoto() - key: %s, filename: %s, id: %s, path: %s", key, filename, id, outFile);
				SCRichMessagingManager.instance().uploadUserImage(filename, outFile.getAbsolutePath(), true, true);
				Ln.d("fc_tmp", "handleCropPhoto() - done.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A result without a data Uri does nothing. Otherwise the Uri is resolved to a file path,
	 * rotated if needed, and passed on to cropping.
	 */
	private void handlePickImage(Activity activity, Fragment fragment, Intent returnedIntent) {
		Uri selectedImage = returnedIntent.getData();
		if (selectedImage != null) {
			try {
				String filepath = MediaUtil.getLocalImagePath(activity, selectedImage);
				Ln.d("fc_tmp", "SCUserImageResultHandler: Pick_Image: %s", filepath);
				filepath = rotateImage(activity, fragment, filepath);
				Ln.d("fc_tmp", "SCUserImageResultHandler: Pick_Image (rotated): %s", filepath);
				forwardToCrop(activity, fragment, filepath);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the input path unchanged when the orientation is 0 or when any step throws.
	 * Otherwise it returns the path of a temporary file that holds the upright image.
	 */
	private String rotateImage(Activity activity, Fragment fragment, String filepath) {

		try {
			int rotation = ImageExtra.getImageOrientation(activity, filepath);
			Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() - rotation: %d", rotation);
			if (rotation != 0) {
				Bitmap b;
				File f = new File(filepath);
				// Files over 1,048,576 bytes are decoded scaled to fit 1024 by 1024 to limit
				// memory. For example, a 3 MB photo is scaled, while a 900 KB one is loaded at
				// full size. The check looks at the file's byte size, not its pixel count.
				if (f.length() > 1024 * 1024) {
					Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() - scaling large image...");
					b = BitmapExtra.createScaledBitmap2(filepath, 1024, 1024);
				} else {
					b = BitmapExtra.fromFile(filepath);
				}
				Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() -  rotating image...");
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				// The matrix makes a rotated copy, with filtering on. The source is recycled right
				// after because only the copy is needed.
				Bitmap rotatedImg = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
				b.recycle();
				// The same temporary file name is used every time, so each rotation overwrites the
				// previous one.
				String rotatedFilepath = MediaUtil.getMediaPath(SCDownloadType.UserImage, ".c2call_tmp_user_picture_crop.png");
				Ln.d("fc_tmp", "SCUserImageResultHandler.rotateImage() -  rotating image... path: %s", rotatedFilepath);
				File outFile = new File(rotatedFilepath);
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
				rotatedImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
				rotatedImg.recycle();
				out.close();

				filepath = rotatedFilepath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * The returned intent is not read; the photo path comes from ImageExtra.getLastCameraPhoto
	 * instead.
	 */
	private void handleTakePhoto(Activity activity, Fragment fragment, Intent returnedIntent) {
		String filepath = ImageExtra.getLastCameraPhoto(activity);
		Ln.d("fc_tmp", "SCUserImageResultHandler: handleTakePhoto: %s", filepath);
		filepath = rotateImage(activity, fragment, filepath);
		Ln.d("fc_tmp", "SCUserImageResultHandler: handleTakePhoto (rotated): %s", filepath);

		forwardToCrop(activity, fragment, filepath);

	}

	/**
	 * The crop activity's answer comes back to onActivityResult as CROP_PHOTO, which is the only
	 * way handleCropPhoto is reached.
	 */
	private void forwardToCrop(Activity activity, Fragment fragment, String filepath) {
		File f = new File(filepath);
		Intent intent = onGenerateCropIntent(activity, f);
		startActivityForResult(activity, fragment, intent, SCActivityRequestCodes.CROP_PHOTO);
	}

	/**
	 * Protected so that a subclass can build a different crop request. The size and aspect extras
	 * come from the shared crop fields. "return-data" makes the cropper return the bitmap itself
	 * in the "data" extra that handleCropPhoto reads.
	 */
	protected Intent onGenerateCropIntent(Context ctx, File f) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(f), "image/*");
		intent.putExtra("crop", Boolean.toString(_doCrop));
		intent.putExtra("outputX", _cropWidth);
		intent.putExtra("outputY", _cropHeight);
		intent.putExtra("aspectX", _cropAspectX);
		intent.putExtra("aspectY", _cropAspectY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		return intent;
	}

}
