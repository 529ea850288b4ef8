/*
 * Root of the parcelable notification hierarchy, holding the notification type and the event
 * source that raised it. Both enums are written as ordinals, with -1 standing for null, and
 * readFromParcel maps them back through values(). The enum declaration order therefore has to be
 * the same on the writing and reading sides.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public abstract class SCBaseNotification implements Parcelable{
	private SCEventSource _source;
	private NotificationType _type;
	
	public SCBaseNotification(NotificationType type, SCEventSource src){
		_type = type;
		_source = src;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType() == null ? -1 : getType().ordinal());
		dest.writeInt(getSource() == null ? -1 : getSource().ordinal());
	}
	
	protected void readFromParcel(Parcel in){
		int tmp_type = in.readInt();
		// An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException.
		setType(tmp_type == -1 ? null : NotificationType.values()[tmp_type]);
		int tmp_source = in.readInt();
		setSource(tmp_source == -1 ? null : SCEventSource.values()[tmp_source]);
	}

	public NotificationType getType() {
		return _type;
	}

	protected void setType(NotificationType type) {
		_type = type;
	}

	public SCEventSource getSource() {
		return _source;
	}

	public void setSource(SCEventSource source) {
		this._source = source;
	}
	
	@Override
	public String toString() {
		return getClass().getName() + "{" +
				"_source=" + _source +
				", _type=" + _type +
				'}';
	}
}
