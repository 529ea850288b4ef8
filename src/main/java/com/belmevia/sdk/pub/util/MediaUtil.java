/*
 * Builds storage paths for downloaded media and profile pictures, adds images and videos to the
 * Android MediaStore, turns content URIs into file paths, and makes thumbnail bitmaps. The path
 * helpers build on StorageExtra's default download directory and create folders and ".nomedia"
 * marker files as they go; the profile-picture and picasa-download paths are built from them. The
 * MediaStore methods are static synchronized, so they share the class lock, and each save first
 * checks isFileStored so that a path already indexed is not inserted again. Most failures are
 * caught and printed, and the method then returns null or false.
 */
package com.belmevia.sdk.pub.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.backward.media.__ThumbnailUtils;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.StorageExtra;
import com.belmevia.sdk.lib.util.extra.StreamExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MediaUtil {
	
	/**
	 * Temporary picture file names. deleteTemporaryFiles removes the first two from the Image
	 * media folder.
	 */
	public static final String TMP_IMAGE = ".c2call_tmp_picture.png";
	public static final String TMP_IMAGE_CROP = ".c2call_tmp_picture_crop.png";
	public static final String TMP_USER_IMAGE_CROP = ".c2call_tmp_user_picture_crop.png";
	
	/**
	 * Each subfolder string ends with "/". Any type not listed here, such as Image, gives "", so
	 * its files go straight into the download directory. A null type throws at the switch.
	 */
	public static String getSubFolder(SCDownloadType type) {
		String ret = "";
		switch(type) {
		case Thumb: ret = "thumbs/"; break;
		case File: ret = "richmedia_files/"; break;
		case UserImage: ret = "usr_images/"; break;
		}
		
		return ret;
	}

	/**
	 * No separator goes between "profile" and the id, so userid "42" gives "<download
	 * dir>/profile42".
	 */
	private static String getProfileMediaFolder(String userid) {
		return StorageExtra.getDefaultDownloadDirectory(true) + "/profile" + userid;
	}
	
	/**
	 * Creates the profile folder and a ".nomedia" marker, which keeps the Android media scanner
	 * from indexing the pictures. A null or empty userid does nothing, and I/O failures are only
	 * printed.
	 */
	private static void initProfileMediaFolder(String userid) {
		if(!StringExtra.isNullOrEmpty(userid)) {
			try {				
				String folderName = getProfileMediaFolder(userid);
				File folder = new File(folderName);
				if(!folder.exists()) {
					folder.mkdirs();
				}
				
				File nomedia = new File(folderName + "/.nomedia");
				if(!nomedia.exists()) {
					nomedia.createNewFile();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs the same steps as initProfileMediaFolder, on the same profile folder.
	 */
	@SuppressWarnings("unused")
	private static void initUserImagesMediaFolder(String userid) {
		if(!StringExtra.isNullOrEmpty(userid)) {
			try {
				String folderName = getProfileMediaFolder(userid);
				File folder = new File(folderName);
				if(!folder.exists()) {
					folder.mkdirs();
				}
				
				File nomedia = new File(folderName + "/.nomedia");
				if(!nomedia.exists()) {
					nomedia.createNewFile();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creating the parent directories also covers a filename with subfolders, such as "a/b.png".
	 * The result is null only if an exception happens before the File is built.
	 */
	public static File getProfileMediaFile(String userid, String filename) {
		File ret = null;
		try {
			initProfileMediaFolder(userid);
			String fullname = getProfileMediaFolder(userid) + "/" + filename;
			
			ret = new File(fullname);
			ret.getParentFile().mkdirs();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	
	public static String getMediaPath(SCDownloadType type, String filename) {
		return getMediaPath(type, filename, true);
	}
	
	/**
	 * Builds "<download dir>/<subfolder>" and, if asked, creates it. Types whose
	 * doCreateMediaLink() is false also get a ".nomedia" marker so the gallery does not show them.
	 * Example: Thumb with "x.png" gives "<dir>/thumbs/" followed by toNiceString("x.png").
	 */
	public static String getMediaPath(SCDownloadType type, String filename, boolean ensureDirectoryExist) {
		String folder = StorageExtra.getDefaultDownloadDirectory(false) + "/" + getSubFolder(type);
		if(ensureDirectoryExist) {
			StorageExtra.ensureDirectoryExists(folder);
			if(!type.doCreateMediaLink()) {
				try {
					File nomedia = new File(folder + "/.nomedia");
					if(!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}			
			}
		}
		// Makes sure a separator sits between the folder and the file name before they are joined.
		if(!folder.endsWith(File.separator))
			folder = folder + File.separator;
		return folder + StringExtra.toNiceString(filename);
	}
	
	/**
	 * Looks for rows in the external images table whose DATA column equals the exact path. It
	 * returns true when at least one row matches, and false on any exception.
	 */
	public static synchronized boolean isFileStored(Context ctx, String filePath) {
		boolean ret = false;
		Cursor cursor = null;
		try {		
			final ContentResolver c = ctx.getContentResolver();
			final String[] columns = { MediaStore.Images.Media._ID,  MediaStore.Images.ImageColumns.DATA };
			cursor = c.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.ImageColumns.DATA + "=?", new
			String[] { filePath }, null);
			ret = cursor != null && cursor.getCount() > 0;
			Ln.d("fc_tmp", "MediaExtra.isFileStored() - %s / %d -> %b", filePath, cursor.getCount(), ret);
		}
		catch(Exception e) {
			e.printStackTrace();
			Ln.d("fc_tmp", "* * * Warning: MediaExtra.isFileStored() - Exception -> false");
		}
		finally {
			if(cursor != null)
				cursor.close();
		}
		
		return ret;
	}
	
	
	/**
	 * Returns null without inserting when the path is already indexed. Otherwise it returns the
	 * URI of the new row. dateTaken fills the added, taken and modified columns alike. The MIME
	 * type is "image/" plus imageType, so "png" gives "image/png". SIZE comes from the file on
	 * disk, and File.length() is 0 for a missing file.
	 */
	public static synchronized Uri saveImageToMediaStore(Context ctx, String imagePath, String imageType,
			String title, String description, long dateTaken, int orientation, Location loc)
	{
		Uri ret = null;
		
		if(isFileStored(ctx, imagePath))
			return ret;

		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.TITLE, title);
		v.put(MediaStore.Images.Media.DISPLAY_NAME, title);
		v.put(MediaStore.Images.Media.DESCRIPTION, description);
		v.put(MediaStore.Images.Media.DATE_ADDED, dateTaken);
		v.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		v.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/" + imageType);
		v.put(MediaStore.Images.Media.ORIENTATION, orientation);
		v.put(MediaStore.Images.Media.SIZE, (new File(imagePath)).length());

		// Location columns are written only when a Location is given.
		if (loc != null) {
			v.put(MediaStore.Images.Media.LATITUDE, loc.getLatitude());
			v.put(MediaStore.Images.Media.LONGITUDE, loc.getLongitude());
		}

		v.put(MediaStore.Images.ImageColumns.DATA, imagePath);

		ContentResolver c = ctx.getContentResolver();
		ret = c.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

		return ret;
	}
	
	/**
	 * Follows the same steps as saveImageToMediaStore against the video table: "mp4" gives
	 * "video/mp4", and a path that is already indexed gives null.
	 */
	public static synchronized Uri saveVideoToMediaStore(Context ctx, String imagePath, String imageType,
			String title, String description, long dateTaken, int orientation, Location loc)
	{
		Uri ret = null;
		
		if(isFileStored(ctx, imagePath))
			return ret;

		ContentValues v = new ContentValues();
		v.put(MediaStore.Video.Media.TITLE, title);
		v.put(MediaStore.Video.Media.DISPLAY_NAME, title);
		v.put(MediaStore.Video.Media.DESCRIPTION, description);
		v.put(MediaStore.Video.Media.DATE_ADDED, dateTaken);
		v.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		v.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken);
		v.put(MediaStore.Video.Media.MIME_TYPE, "video/" + imageType);
		v.put(MediaStore.Video.Media.SIZE, (new File(imagePath)).length());

		if (loc != null) {
			v.put(MediaStore.Video.Media.LATITUDE, loc.getLatitude());
			v.put(MediaStore.Video.Media.LONGITUDE, loc.getLongitude());
		}

		v.put(MediaStore.Video.VideoColumns.DATA, imagePath);

		ContentResolver c = ctx.getContentResolver();
		ret = c.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);

		return ret;
	}
	
	/**
	 * Resolving the paths through getMediaPath also creates the Image folder. Only regular files
	 * are deleted.
	 */
	public static void deleteTemporaryFiles() {
		try {
			String tmpImage = getMediaPath(SCDownloadType.Image, TMP_IMAGE);			
			String tmpImageCrop = getMediaPath(SCDownloadType.Image, TMP_IMAGE_CROP);			
			
			File f = new File(tmpImage);
			if(f.exists() && f.isFile()) {
				f.delete();
			}
			File f1 = new File(tmpImageCrop);
			if(f1.exists() && f1.isFile()) {
				f1.delete();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the file to "<profileId>.png" in the current profile's folder and returns its absolute
	 * path. It returns null for an empty name, a missing source, no profile or an empty profile
	 * id, or a failed rename. Any old picture is deleted first so the rename does not meet an
	 * existing file. renameTo does not copy, so a move across file systems can fail.
	 */
	public static String movePictureToProfileFolder(String filename) {
		String ret = null;
		
		if(StringExtra.isNullOrEmpty(filename))
			return ret;
		
		try {
			File srcFile = new File(filename);
			if(srcFile.exists() && srcFile.isFile()) {
				SCProfile profile = Providers.getProfileProvider().getData();
				if(profile != null && !StringExtra.isNullOrEmpty(profile.getId())) {
					String destFilename = profile.getId() + ".png";
					File destFile = getProfileMediaFile(profile.getId(), destFilename);
					if(destFile.exists()) {
						destFile.delete();
					}

					boolean success = srcFile.renameTo(destFile);
					if(success) {
						ret = destFile.getAbsolutePath();
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * A null URI gives null. A URI whose path names an existing file is returned as is. Otherwise
	 * the DATA column of the content URI is read, and any failure, such as a query with no rows,
	 * leaves null.
	 */
	@SuppressWarnings("deprecation")
	public static String getLocalVideoPath(Context ctx, Uri uri) {
		String ret = null;
		
		if(uri == null)
			return ret;
		
		if(isLocalFile(uri)) {
			return uri.getPath();
		}
		
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			ret = cursor.getString(columnIndex);
			cursor.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Treats the URI path as a file path and returns true only if that file exists. A URI with no
	 * path makes new File(null) throw, which is caught and gives false.
	 */
	public static boolean isLocalFile(Uri uri) {
		boolean ret = false;
		Ln.d("fc_tmp", "MediaExtra.isLocalFile() - %s", uri.getPath());
		try {
			File f = new File(uri.getPath());
			ret = f.exists();
			Ln.d("fc_tmp", "MediaExtra.isLocalFile() - %b", ret);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return ret;
	}
	
	/**
	 * Resolves the URI like getLocalVideoPath, but picasa content has no usable DATA column. Its
	 * bytes are copied into a new file in the Image media folder, and that file's path is
	 * returned. Any exception sets the result back to null.
	 */
	public static String getLocalImagePath(Context ctx, Uri intentUri) throws FileNotFoundException {
		String ret = null;
		
		if(intentUri == null)
			return ret;
		
		if(isLocalFile(intentUri)) {
			return intentUri.getPath();
		}
		
		Cursor cursor = null;
		Uri selectedImage = intentUri;
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };

			cursor = ctx.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			
		
			// Matches the substring anywhere in the full URI string.
			if (!selectedImage.toString().contains(".provider/picasa/"))
			{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				ret = cursor.getString(columnIndex);
			}
			else
			{
				//this is a picasa image, which cant be retrieved by querying MediaStore.Images.Media.DATA, so it is streamed to a local file
				Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - This seems to be a picasa image!");
				int displayNameIndex = cursor.getColumnIndex(filePathColumn[1]);
				
				// When the DISPLAY_NAME column is missing, no copy is made and the result stays
				// null.
				if(displayNameIndex != -1) 
				{
					//download from picasa
					InputStream is = ctx.getContentResolver().openInputStream(selectedImage);
	
					// A fresh name from getRandom128 keeps each download from overwriting an
					// earlier one.
					ret = MediaUtil.getMediaPath(SCDownloadType.Image, StringExtra.getRandom128() + ".jpg");
					Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - Streaming image to file: %s", ret);
					StreamExtra.inputStreamToFile(is, ret);
					Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - Streaming image... - done.");
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			ret = null;
		}
		finally {
			try {
				// Closes the cursor in finally so it is released on both the success and the
				// exception path.
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Converts the location to the rich-message text form, so it is parsed by the same code as a
	 * received location message.
	 */
	public static Bitmap createThumb(Location location, Address address, int wanted_width, int wanted_height) {
		String locationString = SCRichMessagingManager.toRichMessage(location, address);
		return createLocationThumb(locationString, wanted_width, wanted_height);
	}
	
	public static Bitmap createThumb(SimplePlace place, int wanted_width, int wanted_height) {
		String locationString = SCRichMessagingManager.toRichMessage(place);
		return createLocationThumb(locationString, wanted_width, wanted_height);
	}
	
	/**
	 * Returns null when the message holds no location. Otherwise the map bitmap comes from
	 * GooglePlaces at the requested size.
	 */
	public static Bitmap createLocationThumb(String richmessage, int width, int height) {
		Bitmap ret = null;
		SCStringLocation locationString = RichMessageExtra.extractLocation(richmessage);
		if(locationString == null)
			return ret;
		
		Out<String> url = new Out<String>();
		ret = GooglePlaces.getLocationBitmap(locationString, width, height, url);
		return ret;
	}
	
	/**
	 * Image types are scaled from the file, VCard and Audio use fixed drawables, and Video gets a
	 * MINI_KIND thumbnail. Other types give null. A null type throws at the switch, and that
	 * exception, like any other, is caught and gives null.
	 */
	public static Bitmap createThumb(Context ctx, String path, SCRichMessageType type, int wanted_width, int wanted_heigt) {
		Bitmap ret = null;
		try {
			switch(type) {
			case Image:
			case UserImage:

				ret = BitmapExtra.createScaledBitmap2(path, wanted_width, wanted_heigt);
				break;
			case VCard: ret = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_sc_newmessage_icon_contact); break;
			case Video: 
				ret = __ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				break;
			case Audio:
				ret = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_sc_std_picture_audio_src);		
				break;
			default:
				break;
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
