/*
 * Mutable event holding a selection key and an array of selected strings, with the source set by
 * the base class's no-argument constructor.
 */
package com.belmevia.sdk.pub.eventbus.events;

import java.util.Arrays;

public class SCSelectionEvent extends SCBaseEvent {

	private String _selKey;
	/**
	 * The array is stored and returned as the same reference, so changes made through one holder
	 * show through the event.
	 */
	private String[] _selection;
	
	public SCSelectionEvent(String selKey, String[] selection){
		_selKey = selKey;
		_selection = selection;
	}
	

	@Override
	public String toString() {
		// Arrays.toString prints each element, and prints null for a null array.
		return "SCSelectionEvent [_selection=" + Arrays.toString(_selection) + ", _selKey=" + _selKey + "]";
	}


	public String[] getSelection() {
		return _selection;
	}
	
	public void setSelection(String[] selection){
		_selection = selection;
	}
	
	
	public String getSelKey(){
		return _selKey;
	}
	
	public void setSelKey(String selKey){
		_selKey= selKey;
	}
}
