/*
 * List row counterpart of the picture controller: it adds picture tap handling and remote bitmap
 * delivery on top of the row controller's main-view binding. Loaded bitmaps arrive through the
 * listener from getRemotePictureListener. They are filtered against the last URL shown and applied
 * on the controller's handler. reset forgets that URL, so the next load is applied even when its
 * URL is unchanged.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public abstract class SCBasePictureListItemController<T, V extends IPictureViewHolder & IListItemViewHolder> 
        extends SCBaseListItemController<T, V> implements IPictureListItemController<T, V> {

	private String _pictureUrl;

	public SCBasePictureListItemController(View view, SCViewDescription viewDescription, T data) {
		super(view, viewDescription, data);
	}

	@Override
    public void reset(){
		// After this, the next onPictureLoaded no longer matches a previously shown URL, so its
		// bitmap is applied.
		_pictureUrl = null;
	} 
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController#onPictureViewClick(android.view.View)
	 */
	@Override
	public void onPictureViewClick(View v) {
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController#getRemotePictureListener()
	 */
	@Override
	public SCBitmapManager.IBitmapListener getRemotePictureListener() {
		return _pictureListener;
	}
	
	@Override
	protected void onBindViewHolder(V vh) {
		// The superclass binds the main view's click and long click first; the picture tap handler
		// is then added on the picture view.
		super.onBindViewHolder(vh);
		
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

	private final SCBitmapManager.IBitmapListener _pictureListener = new SCBitmapManager.IBitmapListener() {
		
		@Override
		public void onRemoteBitmapLoaded(Bitmap bitmap, String url) {
			onPictureLoaded(bitmap, url);
		}
		
		@Override
		public int getDefaultPictureResource() {
			return SCBasePictureListItemController.this.getDefaultPictureResource();
		}
	};
	
	protected int getDefaultPictureResource() {
        return R.drawable.sc_std_picture_user_src;
    }
	
	protected void onPictureLoaded(final Bitmap bitmap, final String url) {
        if(StringExtra.isEqual(_pictureUrl, url)) {
            Ln.d("fc_tmp", " SCBasePictureListItemController--- no need to update picture - url: %s", url);
        }
        else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                	// Checked again on the handler because the holder or its picture may have
                	// changed or gone since the load was posted.
                	if(getViewHolder() != null && getViewHolder().getItemPicture() != null){
                		// A null bitmap shows the default picture but leaves _pictureUrl
                		// unchanged, so a later successful load of the same URL is still applied.
                		if(bitmap != null){
                            getViewHolder().getItemPicture().setImageBitmap(bitmap);
                            SCBaseController.setVisibility(getViewHolder().getItemPicture(), true);
                            _pictureUrl = url;
                		}
                		else{
                			int defPicture = getDefaultPictureResource();
                            getViewHolder().getItemPicture().setImageResource(defPicture);
                		}
                	}
                }
            });
        }
    }    


}
