/*
 * Applies a fixed visibility to a view when run; a null view makes run do nothing.
 */
package com.belmevia.sdk.lib.util.runnables;

import android.view.View;

public class SetVisibilityRunnable implements Runnable{

	private final View _view;
	private final int _visibility;
	
	/**
	 * True maps to VISIBLE and false to GONE, so false takes the view out of layout instead of
	 * making it INVISIBLE.
	 */
	public SetVisibilityRunnable(View view, boolean visibility){
		this(view, (visibility == true ? View.VISIBLE : View.GONE));
	}
	
	public SetVisibilityRunnable(View view, int visibility){
		_view = view ;
		_visibility = visibility;
	}
	
	@Override
	public void run() {
		if (_view == null)
			return;
		
		_view.setVisibility(_visibility);
	}

}
