/*
 * Holds a view and either a resource id or a drawable, and applies that background to the view
 * when run. A null view makes run do nothing.
 */
package com.belmevia.sdk.lib.util.runnables;

import android.graphics.drawable.Drawable;
import android.view.View;

public class SetBackgroundRunnable implements Runnable{
	private final View _view;
	private int _backgroundId;
	private Drawable _background;
	
	public SetBackgroundRunnable(View view, int backgroundId){
		_view = view ;
		_backgroundId = backgroundId;
	}
	
	public SetBackgroundRunnable(View view, Drawable background){
		_view = view ;
		_background = background;
	}
	
	@Override
	public void run() {
		if (_view == null)
			return;
		
		// The drawable wins when one is set; otherwise the resource id is used, which stays 0 if
		// the drawable constructor got a null drawable.
		if (_background == null)
			_view.setBackgroundResource(_backgroundId);
		else
			_view.setBackgroundDrawable(_background);
	}

}
