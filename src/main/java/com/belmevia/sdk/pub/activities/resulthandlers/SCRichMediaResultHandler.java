/*
 * Turns activity results for the SDK's rich-media request codes into calls on abstract onAction
 * hooks that subclasses implement. onActivityResult switches on the request code to a private
 * handler. Each handler acts only on RESULT_OK, pulls the picked item out of the result intent or
 * a local file, records a Flurry event and calls the matching hook, passing publicKey through as
 * key. Request codes missing from the switch are ignored, and any exception a handler throws is
 * printed and swallowed. The friend handler does its work on a new thread, so onActionFriend may
 * run after onActivityResult has returned and without its lock.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.FileExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;
import com.belmevia.sdk.pub.gui.core.events.SCShareAudioEvent;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.thirdparty.amazon.AwsContentType;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.UUID;

public abstract class SCRichMediaResultHandler extends SCBaseResultHandler {
	/**
	 * Callback that subclasses can invoke with the send object built from the picked item.
	 */
	public interface OnFinishListener {
		void onRichMediaSelectionFinished(SCBaseRichMessageSendObject sendObject);
	}

	protected abstract void onActionFriend(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, String[] richMessages, String key);
	protected abstract void onActionPlace(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, SimplePlace place, String key);
	protected abstract void onActionLocation(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, Location location, Address address, String key);
	protected abstract void onActionVCard(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, String path, String key);	
	protected abstract void onActionAudio(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, String path, String key);
	protected abstract void onActionVideo(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, String path, String key);
	protected abstract void onActionImage(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, String path, String key);
	
	
    /**
     * Expects the picked ids as a string array under "fc_result_selection"; if the array is
     * missing, it only logs and calls no hook.
     */
    private void handleFriend(final Activity activity, final Fragment fragment, final OnFinishListener onFinishListener, final String userid, int resultCode, Intent data, final String key) {
		Ln.d("fc_tmp", "RichMediaResultHandler.sendFriend() - resultCode: %d", resultCode);
		if (resultCode == Activity.RESULT_OK) 
		{
			
			final String[] friendIds = data.getStringArrayExtra("fc_result_selection");
			if (friendIds == null) {
				Ln.d("fc_tmp", "RichMediaResultHandler.sendFriend() - no friendIds found in intent");
			}
			else{
				Ln.d("fc_tmp", "RichMediaResultHandler.sendFriend() - result size: %d", friendIds.length);
				
				// The ids are converted on a new thread, so the synchronized lock of
				// onActivityResult is no longer held while this runs.
				new Thread(){
					@Override
					public void run() {

						String[] richMessages = new String[friendIds.length];
						
		                // Each selected id is converted with the same userid, in the same order;
		                // for example, three ids give three rich message strings.
		                for (int i = 0; i < friendIds.length; ++i)
							richMessages[i] = SCRichMessagingManager.toRichMessage(userid, friendIds[i]);

		                Flurry.onEvent(FlurryEventType.RichMediaSendFriend);
		                onActionFriend(activity, fragment, onFinishListener, userid, richMessages, key);
		                
					}
				}.start();

			}
		}
	}
	
	private void handleContact(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, int resultCode, Intent data, String key){
		
		if(resultCode == Activity.RESULT_OK) {
			Ln.d("fc_tmp", "RichMediaResultHandler.handleContact() - %s", data.getData());

			// managedQuery ties the cursor to the activity's lifecycle, which is why it is not
			// closed here.
			Cursor cursor = activity.managedQuery(data.getData(), null, null, null, null);

	        if(cursor != null && cursor.moveToFirst()) {
	            do {
	            	
	            	// The lookup key appended to CONTENT_VCARD_URI addresses the vCard of this
	            	// contact row; each row produces its own vCard and its own hook call.
	            	final String lookupKey =  cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
	                final Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
	            	// A failure on one row is printed and the loop carries on with the next row.
	            	try {
	            		File vCardFile = createVCardCopy(getContext(activity, fragment), uri); 
						Ln.d("fc_tmp", "RichMediaResultHandler.handleContact() - vcard copy: %s", vCardFile);
						// A failed copy returns null, so that row triggers no Flurry event and no
						// hook.
						if(vCardFile != null){
			                Flurry.onEvent(FlurryEventType.RichMediaSendContact);
			                
					        onActionVCard(activity, fragment, onFinishListener, userid, vCardFile.getAbsolutePath(), key);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	
	            } while (cursor.moveToNext());
	        }
		}
	}
	
	/**
	 * Creates a copy from the given vCard uri into a local file
	 * @param activity
	 * @param uri
	 * @return <b>null</b> if copy operation failed, else the File object pointing to the vCard local copy file
	 */
	private File createVCardCopy(Activity activity, Uri uri){
		// Stays null, or is reset to null, on any exception or when the stream copy reports
		// failure.
		File vCardFile = null;
		try{
			final ContentResolver cr = activity.getContentResolver();
			AssetFileDescriptor fd;
			fd = cr.openAssetFileDescriptor(uri, "r");
			FileInputStream fis = fd.createInputStream();

			// A random name with the vCard extension keeps repeated contact shares from
			// overwriting each other in the File media folder.
			final String vcardFilename = StringExtra.getRandom128() + "." + AwsContentType.Vcard.getExtension();
			final String filename = MediaUtil.getMediaPath(SCDownloadType.File, vcardFilename);
			vCardFile = new File(filename);
			if(!FileExtra.copyInputStreamToFile(fis, vCardFile)){
				vCardFile = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			vCardFile = null;
		}
		return vCardFile;		
	}
	

	private void handleLocation(Activity activity, Fragment fragment, OnFinishListener onFinishListener, String userid, int resultCode, Intent data, String key){
		
		if (resultCode == Activity.RESULT_OK) {
			// Location results arrive as a controller event parcel, not as plain extras.
			SCBaseControllerEvent event = (SCBaseControllerEvent)data.getParcelableExtra("fc_extra_data_controller_event");
			
			if(event == null){
					Ln.d("fc_tmp", "* * * Waring: RichMediaResultHandler.handleLocation() - event is null!");
			}else{
				// Only ShareLocation and SharePlace reach a hook; other event types fall through
				// to default.
				switch(event.getEventType()){
				case ShareLocation:
					Location location = ((SCShareLocationEvent)event).getLocation();
					Address address = ((SCShareLocationEvent)event).getAddress();
					onActionLocation(activity, fragment, onFinishListener, userid, location, address, key);
					break;
				case SharePlace:
					
					Ln.d("fc_tmp", "RichMediaResultHandler.handleLocation() - bundle %s", event.getData());
					Ln.d("fc_tmp", "RichMediaResultHandler.handleLocation() - bundle size: %d", event.getData().size());
					
					
					// Logs every key and value of the place bundle before the place is read.
					for(String k : event.getData().keySet()){
						Ln.d("fc_tmp", "RichMediaResultHandler.handleLocation() - SharePlace: %s / %s", k, event.getData().get(k));
					}
					
					SimplePlace place = ((SCSharePlaceEvent)event).getLocation();
					onActionPlace(activity, fragment, onFinishListener, userid, place, key);
					break;
				default:
					break;
				}

				// Runs for every non-null event, including types the switch ignored, so the Flurry
				// count can exceed the number of hook calls.
				Flurry.onEvent(FlurryEventType.RichMediaSendLocation);
    		}
		}
	}
	
    private void handleRecordAudio(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, int resultCode, Intent data, String key) {
        if (resultCode == Activity.RESULT_OK) 
        {
        	SCBaseControllerEvent event = (SCBaseControllerEvent)data.getParcelableExtra("fc_extra_data_controller_event");
        	// Anything but a ShareAudio event, including null, is only logged.
        	if(event != null && event.getEventType() == SCControllerEventType.ShareAudio) {
	    		final String filepath = ((SCShareAudioEvent)event).getFile();
	    		Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - RECORD_AUDIO: %s", filepath);	    		
	
	    		Flurry.onEvent(FlurryEventType.RichMediaSendVoiceMail);
	    		onActionAudio(activity, fragment, finishListener, userid, filepath, key);
    		}
        	else{
        		Ln.d("fc_tmp", "* * * Waring: RichMediaResultHandler.handleRecordAudio() - BadEvent: %s", event);
        	}
        }
	}

	private void handleTakeVideo(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, int resultCode, Intent data, String key) {
        if (resultCode == Activity.RESULT_OK) 
        {
			Ln.d("fc_tmp", "AcitvityResult : TAKE_VIDEO : %s", data.getDataString());
			
			final Uri uri = data.getData();
	        // A result without a data URI is skipped without logging.
	        if (uri != null) {
				final String filepath = MediaUtil.getLocalVideoPath(getContext(activity, fragment), uri);
				Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - TAKE_VIDEO: %s / %s", uri, filepath);
				Flurry.onEvent(FlurryEventType.RichMediaSendVideo);
				
				onActionVideo(activity, fragment, finishListener, userid, filepath, key);
	        }		
        }
	}

	/**
	 * Reads no data from the intent: the capture writes to a fixed temporary file in the image
	 * folder, which is moved to a unique name before the hook runs.
	 */
	private void handleTakePhoto(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, int resultCode, Intent data, String key) {
        if (resultCode == Activity.RESULT_OK) 
        {
			// A 36-character UUID loses its 4 dashes, leaving a 32-character name plus ".jpg".
			String filename = UUID.randomUUID().toString().replace("-", "") + ".jpg";
			String srcFile = MediaUtil.getMediaPath(SCDownloadType.Image, ".c2call_tmp_picture.png", true);	
			String destFile = MediaUtil.getMediaPath(SCDownloadType.Image, filename, true);
			FileExtra.moveFile(srcFile, destFile);
			Ln.d("fc_tmp", "ActivityResult: TAKE_PHOTO: %s", destFile);
            Flurry.onEvent(FlurryEventType.RichMediaSendPhoto);
            
            onActionImage(activity, fragment, finishListener, userid, destFile, key);
        }
	}

	private void handlePickImage(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, int resultCode, Intent data, String key) throws FileNotFoundException {
        if (resultCode == Activity.RESULT_OK) 
        {
			// Resolves the picked content URI to a local file path before it is passed to the
			// hook.
			final String filepath = MediaUtil.getLocalImagePath(getContext(activity, fragment), data.getData());
            Flurry.onEvent(FlurryEventType.RichMediaSendPhoto);
            
            onActionImage(activity, fragment, finishListener, userid, filepath, key);
        }
	}

	private void handlePickVideo(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, int resultCode, Intent data, String key) throws FileNotFoundException {
        if (resultCode == Activity.RESULT_OK)  
        {
			final String filepath = MediaUtil.getLocalImagePath(getContext(activity, fragment), data.getData());
            // Records a video event and calls the video hook with the resolved path.
            Flurry.onEvent(FlurryEventType.RichMediaSendVideo);
            
            onActionVideo(activity, fragment, finishListener, userid, filepath, key);
        }
	}	

	/**
	 * Convenience overload that passes a null key to the full version below.
	 */
	public synchronized void onActivityResult(
			Activity activity,
			Fragment fragment,
		    int requestCode,
		    int resultCode,
		    Intent data,
		    String userid,
		    OnFinishListener finishListener) {
		onActivityResult(activity, fragment, requestCode, resultCode, data, userid, null, finishListener);
	}
	
	public synchronized void onActivityResult(
			final Activity activity,
			final Fragment fragment,
		    int requestCode,
		    int resultCode,
		    Intent data,
		    final String userid,
		    final String publicKey,
		    final OnFinishListener finishListener) {
        Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - %d / %d", requestCode, resultCode);

		
        // Catches FileNotFoundException from the pick handlers and any runtime error, such as a
        // null data intent, so a bad result never reaches the caller.
        try {
            switch (requestCode)
            {
            // The full path of request codes: PICK_NUMBER, CROP_PHOTO and DUMMY_SEND_EMAIL have no
            // case and are ignored.
            case SCActivityRequestCodes.PICK_FRIEND:
                handleFriend(activity, fragment, finishListener, userid, resultCode, data, publicKey);
                break;         
            case SCActivityRequestCodes.PICK_IMAGE:
            	handlePickImage(activity, fragment, finishListener, userid, resultCode, data, publicKey);
            	break;
            case SCActivityRequestCodes.PICK_VIDEO:
            	handlePickVideo(activity, fragment, finishListener, userid, resultCode, data, publicKey);
            	break;            	
            case SCActivityRequestCodes.TAKE_PHOTO:
            	handleTakePhoto(activity, fragment, finishListener, userid, resultCode, data, publicKey);
            	break;
            case SCActivityRequestCodes.TAKE_VIDEO:
            	handleTakeVideo(activity, fragment, finishListener, userid, resultCode, data, publicKey);
            	break;
            case SCActivityRequestCodes.RECORD_AUDIO:               	
               	handleRecordAudio(activity, fragment, finishListener, userid, resultCode, data, publicKey);
               	break;
            case SCActivityRequestCodes.PICK_CONTACT:
            	handleContact(activity, fragment, finishListener, userid, resultCode, data, publicKey);
            	break;
                
            case SCActivityRequestCodes.PICK_LOCATION:
            	handleLocation(activity, fragment, finishListener, userid, resultCode, data, publicKey);
            	break;

                
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }	

}
