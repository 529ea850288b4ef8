/*
 * Finds the path of the latest camera photo and works out an image's rotation in degrees.
 * getImageOrientation tries the EXIF tag first and falls back to MediaStore's orientation column.
 * The fallback needs a content Uri, which getImageContentUri finds by file path or creates by
 * inserting the file into MediaStore. -1 stands for unknown throughout.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.GlobalDepot;

import java.io.File;
import java.io.IOException;

public class ImageExtra {

  @SuppressWarnings("deprecation")
  public static String getLastCameraPhoto(Activity activity) {
	// A path stored in GlobalDepot under KEY_LAST_PHOTO takes precedence; MediaStore is queried
	// only when it is absent or empty.
	String path = (String)GlobalDepot.get(GlobalDepot.KEY_LAST_PHOTO);
	
	if(StringExtra.isNullOrEmpty(path)) {
	    String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA};
	    // Descending _ID puts the most recently inserted image first, and that row is taken as the
	    // last photo.
	    String imageOrderBy = MediaStore.Images.Media._ID+" DESC";
	    String imageWhere = null;
	    String[] imageArguments = null;
	    // managedQuery ties the cursor's lifecycle to the activity, which is why it isn't closed
	    // here.
	    Cursor imageCursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
	            imageWhere, imageArguments, imageOrderBy);	
	    
	    if (imageCursor.moveToFirst()) { //Goes to the First image
	        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
	        String fullPath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
	        Ln.d("fc_tmp", "getLastImageId::id " + id);
	        Ln.d("fc_tmp", "getLastImageId::path " + fullPath);
	    	path = fullPath;
	    } else {
	    	path = null;
	    }
	}
    
    return path;
  }

	public static int getImageOrientation(Context context, String imagePath) {
		int res = getOrientationFromExif(imagePath);
		// EXIF results of 0 (normal) and -1 both fall through to MediaStore, so for an unrotated
		// image the MediaStore value is returned, and -1 if that is unavailable too.
		if(res <= 0) {
			res = getOrientationFromMediaStore(context, imagePath);
		}
		return res;
	}
	
	private static int getOrientationFromExif(String imagePath){
	    int rotate = -1;
	    try {
		    ExifInterface exif = new ExifInterface(imagePath);
		    // A missing tag defaults to NORMAL and gives 0. Values not listed, such as flips,
		    // leave -1.
		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		    switch (orientation) {
		        case ExifInterface.ORIENTATION_ROTATE_270:
		            rotate = 270;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_180:
		            rotate =180;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_90:
		            rotate =90;
		            break;
		        case ExifInterface.ORIENTATION_NORMAL:
		        	rotate = 0;
		        	break;
		    }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return rotate;
	}    
	
	private static int getOrientationFromMediaStore(Context context, String imagePath){
	    int res = -1;
	    try {
	    	Uri imageUri = ImageExtra.getImageContentUri(context, imagePath);
	    	if(imageUri == null)
	    		return res;
	    	
	    	String[] projection = { Images.ImageColumns.ORIENTATION };
	    	Cursor c = context.getContentResolver().query(imageUri, projection, null, null, null);
	    	if(c != null && c.moveToFirst()) {
	    		res = c.getInt(0);
	    		c.close();
	    	}
	    	else if(c != null)
	    		c.close();
	    } catch(Exception ex) {
	    	ex.printStackTrace();
	    }
	    
	    return res;
	}
	
	private static Uri getImageContentUri(Context context, String imagePath) {
	    String filePath = imagePath;
	    // The image is matched by its file path in the DATA column, e.g. id 42 becomes the
	    // external images Uri with "/42" appended.
	    Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
	            new String[] { Images.Media._ID }, Images.Media.DATA + "=? ",
	            new String[] { filePath }, null);
	    if (cursor != null && cursor.moveToFirst()) {
	        int id = cursor.getInt(0);
	        cursor.close();
	        return Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, "" + id);
	    } else {
	        if (cursor != null) cursor.close();
	        // A file that exists but isn't indexed yet is inserted with only its path, and insert
	        // returns the new row's Uri.
	        if (new File(filePath).exists()) {
	            ContentValues values = new ContentValues();
	            values.put(Images.Media.DATA, filePath);
	            return context.getContentResolver().insert(
	                    Images.Media.EXTERNAL_CONTENT_URI, values);
	        } else {
	            return null;
	        }
	    }
	}	
	
}
