/*
 * Holds the ImageView found through the VD_PICTURE entry of a view description and returns it from
 * getItemPicture. A missing entry leaves it null, and a described view that is not an ImageView
 * throws ClassCastException.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.ImageView;

public abstract class SCBasePictureViewHolder extends SCBaseViewHolder implements IPictureViewHolder {
	public static final int VD_PICTURE = nextVdIndex();
	private final ImageView _pictureView;
	
	
	public SCBasePictureViewHolder(View v, SCViewDescription d) {
		super(d);
		_pictureView = (ImageView) d.getView(v, VD_PICTURE);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder#getItemPicture()
	 */
	@Override
	public ImageView getItemPicture(){
		return _pictureView;
	}
	
}
