package com.belmevia.sdk.lib.data.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.belmevia.sdk.lib.common.IPicturedItem;
import com.belmevia.sdk.lib.util.ConnectivityHandler;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.runnables.SetVisibilityRunnable;
import com.belmevia.sdk.pub.storage.BitmapCache;

/**
 * Shows an item's picture in an ImageView, loading remote images asynchronously through
 * BitmapCache. The Handler binds to the constructing thread's Looper, so the class must be created
 * on the UI thread for posted view updates to be valid.
 */
public abstract class BasePictureDecorator implements IPictureDecorator, IThreadFinishedListener {

	private final Handler _handler = new Handler();
	private String _requestedPictureUrl = "";
	private String _imageUrl = null;
	private Integer _imageRef = null;

	private class RefreshRunnable implements Runnable{
		@Override
		public void run() {
			refresh();
		}
	}
	
	public abstract ImageView getPictureView();
	public abstract IPicturedItem getPicturedItem();
	public abstract boolean refresh();
	
	@Override
	public boolean decoratePicture(Context context, IPicturedItem data) {
		return decoratePicture(context, data, false);
	}
	
	/**
	 * 
	 * @param context a valid Context (f.e. activity) to load resources from
	 * @param data the appropriate data object or null
	 * @param displayLargePicture: if true/false attempt to display the large/small picture. If an image is not 
	 * available in the requested size another will be set, 
	 * @return true if a picture has been set or removed, false otherwise
	 */
	public boolean decoratePicture(Context context, IPicturedItem data, boolean displayLargePicture){
		boolean result = false;
		
		// Without data or a view, or when offline without a local picture, nothing is changed and
		// false is returned.
		if(data != null && getPictureView() != null && (ConnectivityHandler.instance().isConnected() || data.getLocalPicture() != null)){
			// The view stays hidden when the URL is empty or marked invalid.
			hidePicture();

			if(data.getLocalPicture() != null) {
				setPicture(data.getLocalPicture(), null);
				result = true;
			}
			else if(!data.hasPicture()){
				/** No picture set, use the default picture */
				result = setDefaultPicture(context, data);
			}else{
				// Falls back to the other size when the requested one has no URL.
				String url = data.getPictureUrl(displayLargePicture);
				if(url == null)
					url = data.getPictureUrl(!displayLargePicture);

				if(!StringExtra.isNullOrEmpty(url)){
					_requestedPictureUrl = url; //Save for later verification in a background thread
					if(!BitmapCache.instance().getInvalidUris().contains(url)){
						
						//Check for already chached bitmap
						Bitmap cachedPicture = BitmapCache.instance().getCachedRemoteBitmap(url);
						
						if(cachedPicture != null){
							getPictureView().setImageBitmap(cachedPicture);
							getPictureView().setVisibility(ImageView.VISIBLE);
							data.setLastPictureLoadFailed(false);
							result = true;
						}else{
							/** Bitmap not already chached, start asynch loading */
							setDefaultPicture(context, data);
							BitmapCache.instance().getRemoteBitmap(url, this);
							// Marked as failed while the load is pending; it is cleared only when
							// a cached bitmap is shown.
							data.setLastPictureLoadFailed(true);
						}						
					}
				}
			}
		}
		return result;
	}

	private void setPicture(Bitmap bmp, String url){
		getPictureView().setImageBitmap(bmp);
		getPictureView().setVisibility(ImageView.VISIBLE);
		_imageUrl = url;
	}

	public void setPicture(Context context, int pictureRef){
		// A reference of 0 hides the view instead of loading a resource.
		if(pictureRef == 0){
			hidePicture();
		}else{
			_imageRef = pictureRef;
			Drawable d = context.getResources().getDrawable(pictureRef);
		
			getPictureView().setImageDrawable(d);
			getPictureView().setVisibility(ImageView.VISIBLE);
		}
	}
	
	public void hidePicture(){
		getPictureView().setVisibility(ImageView.INVISIBLE);
	}

	private boolean setDefaultPicture(Context context, IPicturedItem data){
		boolean result = false;
		
		if(data == null)
			result = false;
		else{
			int id = data.getDefaultPictureRef();

			setPicture(context, id);
			result = true;
		}
		return result;
	}

	@Override
	public void onThreadFinished(Thread finishedThread) {
		BitmapCache.GetRemoteBitmapThread rbt = (BitmapCache.GetRemoteBitmapThread) finishedThread;
		String url = rbt.getUrl();
		//If picture has changed prior to thread finishing -> abort
		IPicturedItem item = getPicturedItem();
		if(item == null)
			return;
		
		final String smallUrl = item.getSmallPictureUrl();
		final String laregUrl = item.getLargePictureUrl();
		
		final String imageUrl;

		if(StringExtra.isEqual(url, smallUrl)){
			imageUrl = smallUrl;
		}else if(StringExtra.isEqual(url, laregUrl)){
			imageUrl = laregUrl;
		}else{
			_handler.post(new RefreshRunnable());
			return;
		}

		// Results for any URL other than the most recently requested one are dropped as stale.
		if(StringExtra.isNullOrEmpty(url) || StringExtra.isNullOrEmpty(_requestedPictureUrl) || !url.equals(_requestedPictureUrl))
			return;
		else{
			final Bitmap bmp = rbt.getBitmap();
			
			if(bmp == null)
				_handler.post(new SetVisibilityRunnable(getPictureView(), ImageView.INVISIBLE));
			else{
				_handler.post(new Runnable() {
					@Override
					public void run() {
							setPicture(bmp, imageUrl);
					}
				});
			}
		}
		return;
	}

}
