/*
 * Holds one process-wide RemoteControlData that is refreshed from an XML string: update parses the
 * string and hands the root element to the data object, and isInitialized reports whether the
 * latest update got that far.
 */
package com.belmevia.sdk.lib.remotecontrol;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import org.w3c.dom.Document;

public class RemoteControl {
	private static RemoteControl __instance = new RemoteControl();
	private RemoteControlData _data = new RemoteControlData(); 
	private boolean _isInitialized = false; 
	
	public static RemoteControl instance() { return __instance; }
	public boolean isInitialized() { return _isInitialized; }
	
	public boolean update(String xml){
		boolean result = false;
		try {
			// Cleared first, so an empty string, a parse failure or an exception leaves the flag
			// false even after an earlier update succeeded.
			_isInitialized = false;
			
			if(StringExtra.isNullOrEmpty(xml)){
				return result;
			}
			
			Document doc = XmlExtra.parseString(xml);
			if(doc == null){
				return result;
			}
			// The flag becomes true once this call returns without throwing; the boolean result of
			// the data update is not checked.
			_data.update(doc.getDocumentElement());
			_isInitialized = true;
		} 
		catch (Exception e) {
			e.printStackTrace();
			_isInitialized = false;
		}
		
		result = _isInitialized;
		return result;
	}
	
	/**
	 * Returns the same live object each time, so callers see later updates in place.
	 */
	public RemoteControlData getData(){
		return _data;
	}

}
