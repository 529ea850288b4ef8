/*
 * Applies a fixed text color to a text view when run; the view is not checked for null.
 */
package com.belmevia.sdk.lib.util.runnables;

import android.widget.TextView;

public class SetTextColorRunnable implements Runnable{
	private final TextView _view;
	private final int _color;
	
	public SetTextColorRunnable(TextView view, int color){
		_view = view ;
		_color = color;
	}
	
	@Override
	public void run() {
		_view.setTextColor(_color);
	}
}
