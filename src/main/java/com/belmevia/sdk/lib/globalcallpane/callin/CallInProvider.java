package com.belmevia.sdk.lib.globalcallpane.callin;

import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCCallInData;

/**
 * Holds call-in data plus a visibility flag and the last user id. These start as false and null.
 */
public class CallInProvider extends BaseDataProvider<SCCallInData>{

	public void setVisible(boolean isVisible){
		_isVisible = isVisible;
	}
	public boolean isVisible(){
		return _isVisible;
	}
	public void setLastUserId(String userId){
		_lastUserId = userId;
	}
	public String getLastUserId(){
		return _lastUserId;
	}

	private boolean _isVisible = false;
	private String _lastUserId = null;
}
