/*
 * Applies fixed text to a text view when run, and skips the call when the view is null.
 */
package com.belmevia.sdk.lib.util.runnables;

import android.widget.TextView;

public class SetTextRunnable implements Runnable{

	private final TextView _view;
	private final String _text;	
	
	public SetTextRunnable(TextView view, String text){
		_view = view ;
		_text = text;
	}
	
	@Override
	public void run() {
		if (_view == null)
			return;
		
		_view.setText(_text);
	}

}
