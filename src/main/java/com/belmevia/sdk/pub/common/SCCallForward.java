/*
 * Holds a call-forwarding setting, made of an on/off flag and a target string, and carries it
 * across Android process boundaries as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order: the flag as an int, then the target string.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public class SCCallForward implements Parcelable {

    public static final Creator<SCCallForward> CREATOR = new Creator<SCCallForward>() {
        @Override
        public SCCallForward createFromParcel(Parcel in) {
            return new SCCallForward(in);
        }

        @Override
        public SCCallForward[] newArray(int size) {
            return new SCCallForward[size];
        }
    };

    private boolean _enableForward;

    private String _forwardTo;

    public SCCallForward() {

    }

    /**
     * src must be non-null, and both fields are copied directly.
     */
    public SCCallForward(final SCCallForward src){
        _enableForward  = src._enableForward ;
        _forwardTo      = src._forwardTo;
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. Reordering either side would
     * shift every later value.
     */
    public SCCallForward(final Parcel in){
        // The flag travels as an int, 1 for true and 0 for false, and any nonzero value reads back
        // as true.
        _enableForward = in.readInt() != 0;
        _forwardTo = in.readString();
    }

	public SCCallForward(boolean enableForward, String forwardTo){
		setEnableForward(enableForward);
		setForwardTo(forwardTo);
	}

	public void setEnableForward(boolean enableForward) {
		_enableForward = enableForward;
	}

	public boolean isEnableForward() {
		return _enableForward;
	}

	public void setForwardTo(String forwardTo) {
		this._forwardTo = forwardTo;
	}

	public String getForwardTo() {
		return _forwardTo;
	}
	
	/**
	 * Forwarding counts as enabled only when the flag is set and the target is non-empty. For
	 * example, a true flag with a null target gives false.
	 */
	public boolean isEnabled(){
		return _enableForward && !StringExtra.isNullOrEmpty(_forwardTo);
	}

	@Override
	public String toString() {
		return "CallForward [_enableForward=" + _enableForward
				+ ", _forwardTo=" + _forwardTo + "]";
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_enableForward ? 1 : 0);
        dest.writeString(_forwardTo);
    }
}
