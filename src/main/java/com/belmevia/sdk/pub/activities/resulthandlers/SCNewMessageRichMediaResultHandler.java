/*
 * Singleton rich-media handler for composing a new message: instead of sending anything, each
 * onAction hook wraps the picked item in the matching SCBaseRichMessageSendObject and hands it to
 * the finish listener. The activity, fragment and key arguments are ignored, and when the listener
 * is null the result is dropped. The base class calls onActionFriend from its own background
 * thread, so for friends the listener runs off the caller's thread.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.location.Address;
import android.location.Location;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCFriendSendObject;
import com.belmevia.sdk.pub.richmessage.SCGooglePlaceSendObject;
import com.belmevia.sdk.pub.richmessage.SCLocationSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

public class SCNewMessageRichMediaResultHandler extends SCRichMediaResultHandler {

	/**
	 * Created eagerly when the class loads, so instance() never returns null.
	 */
	private static SCNewMessageRichMediaResultHandler __instance = new SCNewMessageRichMediaResultHandler();
	
	public static SCNewMessageRichMediaResultHandler instance() {
		return __instance;
	}

	@Override
	protected void onActionFriend(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, String[] richMessages, String key) {
		// The cast to Object makes the whole array one format argument instead of spreading it
		// across the varargs.
		Ln.d("fc_tmp", "NewMessageRichMediaResultHandler.onActionFriend() - Friend (%s)", (Object)richMessages);
		if(finishListener != null){
			// All rich messages from one selection go into a single send object together with the
			// user id.
			SCBaseRichMessageSendObject sendObject = new SCFriendSendObject(userid, richMessages);
			finishListener.onRichMediaSelectionFinished(sendObject);
			
		}
		
	}
	
	@Override
	protected void onActionPlace(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, SimplePlace place, String key) {
		if(finishListener != null){
			SCBaseRichMessageSendObject sendObject = new SCGooglePlaceSendObject(userid, place);
			finishListener.onRichMediaSelectionFinished(sendObject);
			
		}
	}
	
	@Override
	protected void onActionLocation(Activity activity, Fragment fragment, OnFinishListener finishListener,
									String userid, Location location, Address address, String key) {
		
		if(finishListener != null){
			// The address may be whatever the share event carried, and is passed through unchanged
			// with the location.
			SCBaseRichMessageSendObject sendObject = new SCLocationSendObject(userid, location, address);
			finishListener.onRichMediaSelectionFinished(sendObject);
			
		}		
	}

	@Override
	protected void onActionVCard(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, String path, String key) {
		if(finishListener != null){
			
			// Media items differ only in their AwsBucket: Vcard here, then Audio, Video and Image
			// in the hooks below.
			SCBaseRichMessageSendObject sendObject = new SCMediaSendObject(userid, AwsBucket.Vcard, path);
			finishListener.onRichMediaSelectionFinished(sendObject);
			
		}							
	}

	@Override
	protected void onActionAudio(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, String path, String key) {

		if(finishListener != null){
			SCBaseRichMessageSendObject sendObject = new SCMediaSendObject(userid, AwsBucket.Audio, path);
			finishListener.onRichMediaSelectionFinished(sendObject);
			
		}							
	}

	@Override
	protected void onActionVideo(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, String path, String key) {

		if(finishListener != null){
			SCBaseRichMessageSendObject sendObject = new SCMediaSendObject(userid, AwsBucket.Video, path);
			finishListener.onRichMediaSelectionFinished(sendObject);
			
		}							
	}

	@Override
	protected void onActionImage(Activity activity, Fragment fragment, OnFinishListener finishListener, String userid, String path, String key) {

		Ln.d("fc_tmp", "NewMessageRichMediaResultHandler.onActionImage() - userid: %s, path: %s", userid, path);
		if(finishListener != null){
			// Reached from both the TAKE_PHOTO and PICK_IMAGE paths of the base class.
			SCBaseRichMessageSendObject sendObject = new SCMediaSendObject(userid, AwsBucket.Image, path);
			finishListener.onRichMediaSelectionFinished(sendObject);
			
		}		
	}
	
}
