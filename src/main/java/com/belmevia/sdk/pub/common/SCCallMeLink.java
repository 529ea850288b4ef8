package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.common.aidl.ICallMeLink;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import org.w3c.dom.Document;

/**
 * Represents a "Dialout-Call"-Link (aka "CallMe"-link) that can be used to initiate a call 
 * via web or email for instance.
 */
public class SCCallMeLink extends ICallMeLink.Stub implements Parcelable {

	private static final String __attrLinkId 	= "linkid";
	private static final String __attrActive 	= "active";

    public static final Creator<SCCallMeLink> CREATOR = new Creator<SCCallMeLink>() {
        @Override
        public SCCallMeLink createFromParcel(Parcel source) {
            return new SCCallMeLink(source);
        }

        @Override
        public SCCallMeLink[] newArray(int size) {
            return new SCCallMeLink[size];
        }
    };

	public SCCallMeLink(){
	}

    /**
     * Reads two strings, then one boolean array holding active and link-valid in that order. The
     * array length must match the two written.
     */
    public SCCallMeLink(final Parcel in){
        _id = in.readString();
        _link = in.readString();
        boolean[] bools = new boolean[2];
        in.readBooleanArray(bools);
        _isActive = bools[0];
        _isLinkValid = bools[1];
    }

    /**
     * A null src leaves every field at its default.
     */
    public SCCallMeLink(final SCCallMeLink src){
        if(src != null){
            _id = src._id;
            _link = src._link;
            _isActive = src._isActive;
            _isLinkValid = src._isLinkValid;
        }
    }
	public SCCallMeLink(String id, boolean isActive){
		this();
		setId(id);
		setActive(isActive);
	}

	/**
	 * Sets the Dialout-Call-Link id.
	 * @param value
	 */
	public void setId(String value){
		_id = value;
		_isLinkValid = false;
	}

	/** 
	 * Returns the Dialout-Call-Link (CallMe-Link) id.
	 * @return
	 */
	public String getId(){
		return _id;
	}
	
	/**
	 * Sets/Unsets the CallMe-Link active
	 * @param value
	 */
	public void setActive(boolean value){
		_isActive = value;
	}

	/**
	 * Returns true if the CallMe-Link is active
	 */
	public boolean isActive(){
		return _isActive;
	}
	
	/**
	 * Returns a callme-link-string based on the CallMe-Link-Id.<br/>
	 * Note: no validation is performed by this class (there's no ping to the server from this class). 
	 * @return
	 */
	public String getLink(){
		if(!_isLinkValid){ 
			if(StringExtra.isNullOrEmpty(_id)){
                _link = "";
			}
			else{
                _link = "http://www.linkhost.example/callme/index.html?id=" + _id;
			}
			_isLinkValid = true;
		}
		return _link;
	}
	
	private String 	_id;
	private boolean _isActive;
	
	private String 	_link;
	private boolean _isLinkValid = false;
	
	@Override
	public String toString() {
		return "CallMeLink [_id=" + _id + ", _link=" + _link + ", _isActive="
				+ _isActive + ", _isLinkValid=" + _isLinkValid + "]";
	}

	
	/**
	 * Reads the linkid and active attributes from the root element. It returns null if either is
	 * missing or empty, or if any exception occurs. Only the exact text "true" counts as active;
	 * "TRUE" or "1" give inactive.
	 */
	public static SCCallMeLink create(Document doc){
	
		try {
            SCCallMeLink link = null;
			if(doc != null && doc.getDocumentElement() != null){
				
				String id 				= doc.getDocumentElement().getAttribute(__attrLinkId);
				String isActiveString 	= doc.getDocumentElement().getAttribute(__attrActive);
                if(!StringExtra.isNullOrEmpty(id) && !StringExtra.isNullOrEmpty(isActiveString)){
                    boolean  isActive  		= isActiveString.equals("true") ? true : false;
                    link = new SCCallMeLink(id, isActive);
                }
				
			}
			return link;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(_link);
        dest.writeBooleanArray(new boolean[]{_isActive, _isLinkValid});
    }
}
