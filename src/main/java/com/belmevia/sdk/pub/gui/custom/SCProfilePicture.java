/*
 * Image view that shows the current user's large profile picture and reloads it whenever a profile
 * update event arrives. It subscribes to the core event bus while attached and unsubscribes on
 * detach, with the callback marked sticky and delivered on the main thread. Each event requests
 * cancellation of any running load and starts a background task that finds the picture file
 * locally or downloads it, then decodes and shows it. When the profile has no image key or the
 * lookup throws, the default picture from the attributes is posted instead.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.RichMessageExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SCProfilePicture extends ImageView{
	
	/**
	 * The most recent picture load, kept so it can be cancelled when a newer event arrives or the
	 * view detaches.
	 */
	private SimpleAsyncTask<File>	_loadingTask;
	/**
	 * Only set when an attribute set is passed; a view built without one keeps this null.
	 */
	private Drawable 				_defaultPicture; 
	
	public SCProfilePicture(Context context) {
		super(context);
		onInit(context, null);
	}

	public SCProfilePicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit(context, attrs);
	}

	public SCProfilePicture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onInit(context, attrs);
	}
	
	protected void onInit(Context ctx, AttributeSet attrs){
		Ln.d("fc_tmp", "SCProfilePicture.onInit()");
		initAttributes(attrs);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		Ln.d("fc_tmp", "SCProfilePicture.onDetachedFromWindow()");
		// Unsubscribing before cancelling the task keeps further events from starting new loads
		// after detach.
		SCCoreFacade.instance().unsubscribe(this);
		if(_loadingTask != null){
			_loadingTask.cancel(true);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		Ln.d("fc_tmp", "SCProfilePicture.onAttachedToWindow()");
		super.onAttachedToWindow();
		SCCoreFacade.instance().subscribe(this);
	}

	
	@SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
	private void onEvent(SCProfileUpdateEvent evt){
		Ln.d("fc_tmp", "SCProfilePicture.onEvent() - evt: %s", evt);
		onLoadPicture();
	}

	
	protected void onLoadPicture(){
		if(_loadingTask != null){
			_loadingTask.cancel(true);
		}
		
		// The view's context is cast to Activity, so the view must live in an Activity for a load
		// to start.
		_loadingTask = new SimpleAsyncTask<File>((Activity) getContext(), -1, null, null){

			@Override
			protected File doInBackground(Void... params) {
				File result = null;
				try
				{
					Ln.d("fc_tmp", "SCProfilePicture.onInit() - doInBackground...");
					// Any exception from the lookup or download becomes a null result.
					result = getOrDownloadUserPicture();
					Ln.d("fc_tmp", "SCProfilePicture.onInit() - doInBackground... - done.");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					result = null;
				}
				return result;
			}
			
			@Override
			protected void onSuccess(File result) {
				Ln.d("fc_tmp", "SCProfilePicture.onSuccess() - %s", result);
				try
				{
					// A null file makes the FileInputStream constructor throw, which is caught
					// below, and the current image stays as it was.
					InputStream inStream = new BufferedInputStream(new FileInputStream(result));
					Bitmap bmp = BitmapFactory.decodeStream(inStream);
					inStream.close();
					
					setImageBitmap(bmp);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}

		};
		 
		_loadingTask.execute();

	}
	
	
	private void initAttributes(AttributeSet attrs){
		if(attrs != null) {
			TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
					R.styleable.SCProfilePicture, 0, 0);

			try{
				_defaultPicture = ta.getDrawable(R.styleable.SCProfilePicture_sc_profile_defaultPicture);
				if(_defaultPicture == null) {
					_defaultPicture = getResources().getDrawable(R.drawable.sc_std_picture_contact_src);
				}
			}
			finally {
				ta.recycle();
			}
		}		
	}
	
	/**
	 * Runs on the background thread. It returns the local file when it exists, otherwise the
	 * downloaded file, otherwise null. A null profile returns null and leaves the image unchanged,
	 * while an empty image key or any exception posts the default picture.
	 */
	public File getOrDownloadUserPicture(){
		File result = null;
		
		try{
			SCProfile user = SCCoreFacade.instance().getProfile();
			
			if(user == null) return null;
			
			Ln.d("fc_tmp", "SCProfilePicture.getOrDownloadUserPicture() - %s", user.toXml());
			
			String key = user.getLargeImage();
			
			if(StringExtra.isNullOrEmpty(key)){
				setDefaultPicture();
			}
			else{
				// The local file name comes from the image key and is stored under the user id, so
				// a download is only attempted while that file is absent.
				String filename = RichMessageExtra.extractKey(key);
				
				final File file = MediaUtil.getProfileMediaFile(user.getId(), filename);
				
				if(!file.exists()){
					result = tryDownloadImage(user);
				}
				else {
					result = file;
				}
			}


		}
		catch(Exception e){
			e.printStackTrace();
			setDefaultPicture();
		}
		
		return result;
		
	}

	private File tryDownloadImage(SCProfile profile)
	{
		File result = null;
		if(profile == null)
		{
			Ln.w("fc_tmp", "* * * Warning: SCProfileDecorator.tryDownloadImage() - profile is null!");
			return result;
		}

		String key = profile.getLargeImage();
		Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - %s", key);

		if(!StringExtra.isNullOrEmpty(key))
		{
			String filename = RichMessageExtra.extractKey(key);
			final File file = MediaUtil.getProfileMediaFile(profile.getId(), filename);
			String path = file.getAbsolutePath();

			// The download target is the same per-user file path; a null or empty returned path
			// counts as failure and leaves the result null.
			path = SCDownloadManager.instance().startDownload(key, path,
					SCDownloadType.UserImage, null, false, null);

			if(!StringExtra.isNullOrEmpty(path))
			{
				Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download success: %s", path);
				result = new File(path);
			}
			else
			{
				Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download failed; key: %s", key);
			}
		}

		return result;
	}

	private void setDefaultPicture(){
		// Called from doInBackground, so the view change is posted to the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				setImageDrawable(_defaultPicture);
			}
		});
	}
}
