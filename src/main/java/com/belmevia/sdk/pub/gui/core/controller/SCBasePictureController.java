/*
 * Base controller for a screen part showing one picture. Binding routes taps on the holder's
 * picture to onPictureViewClick. The bitmap listener from getRemotePictureListener feeds loaded
 * bitmaps into onPictureLoaded. The last URL applied is kept in _pictureUrl, so a repeated load of
 * the same URL is skipped and not posted to the handler again.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public abstract class SCBasePictureController<V extends IPictureViewHolder>
        extends SCBaseController<V> implements IPictureController<V> {
	
	/**
	 * Written only inside the posted runnable after the bitmap is set, so it records the URL
	 * actually shown, not the one last requested.
	 */
	public String _pictureUrl;

	public SCBasePictureController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IPictureController#onPictureViewClick(android.view.View)
	 */
	@Override
	public void onPictureViewClick(View v) {
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IPictureController#getRemotePictureListener()
	 */
	@Override
	public SCBitmapManager.IBitmapListener getRemotePictureListener() {
		return _pictureListener;
	}
	
	@Override
	protected void onBindViewHolder(V vh) {
		onBindPicture(vh);
	}

	
	private void onBindPicture(V vh) {
		if(vh.getItemPicture() != null){
			vh.getItemPicture().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPictureViewClick(v);
				}
			});
		}

	}

	/**
	 * Forwards loaded bitmaps and default-resource requests to this controller's overridable
	 * methods, so subclasses change behavior without replacing the listener.
	 */
	private final SCBitmapManager.IBitmapListener _pictureListener = new SCBitmapManager.IBitmapListener() {
		
		@Override
		public void onRemoteBitmapLoaded(Bitmap bitmap, String url) {
			onPictureLoaded(bitmap, url);
		}
		
		@Override
		public int getDefaultPictureResource() {
			return SCBasePictureController.this.getDefaultPictureResource();
		}
	};
	
	public int getDefaultPictureResource() {
        return R.drawable.sc_std_picture_user_src;
    }
	
	protected void onPictureLoaded(final Bitmap bitmap, final String url) {
        if(StringExtra.isEqual(_pictureUrl, url)) {
            Ln.d("fc_tmp", " BasePictureMediator--- no need to update picture - ", url);
        }
        else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                	// By the time the runnable runs, the view holder or its picture may be gone,
                	// so both are checked again; a null bitmap clears the image and still records
                	// the URL.
                	if(getViewHolder() != null){
                		ImageView picture = getViewHolder().getItemPicture();
	                    if (picture != null) {
	                    	picture.setVisibility(View.VISIBLE);
	                        picture.setImageBitmap(bitmap);
	                        _pictureUrl = url;
	                    }
                	}
                }
            });
        }
    }
    


}
