/*
 * Carries the details of an incoming call between components as a Parcelable, together with a set
 * of flags recording which fields were explicitly supplied. The setters for interlocutor, time,
 * status, destination and call id each store the value and add its flag. isValid then lets readers
 * tell a set field from a default, such as a zero time. The Parcel constructor reads the fields in
 * the same order writeToParcel writes them, and the flag set and the status travel as serialized
 * objects.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

public class SCCallInData implements Parcelable {

    public static final Creator<SCCallInData> CREATOR = new Creator<SCCallInData>() {
        @Override
        public SCCallInData createFromParcel(Parcel in) {
            return new SCCallInData(in);
        }

        @Override
        public SCCallInData[] newArray(int size) {
            return new SCCallInData[size];
        }
    };

    /**
     * Keys of the valid mask. Each names a field whose setter records that the field was set.
     */
    public static enum ValidContent {
		Interlocutor,
        Time,
		Duration,
        Status,
        To,
        CallId
    }

    public SCCallInData() {

    }

    public SCCallInData(final Parcel in) {
        // The EnumSet and the status enum come back through Java serialization, so their reads
        // need unchecked casts.
        _validMask = (EnumSet<ValidContent>)in.readSerializable();
        _interlocutor = in.readString();
        _interlocutorId = in.readString();
        _status = (SCCallStatus)in.readSerializable();
        _time = in.readLong();
        _callid = in.readString();
        _useVideo = in.readInt() != 0;
        _to = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(_validMask);
        dest.writeString(_interlocutor);
        dest.writeString(_interlocutorId);
        dest.writeSerializable(_status);
        dest.writeLong(_time);
        dest.writeString(_callid);
        dest.writeInt(_useVideo ? 1 : 0);
        dest.writeString(_to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts empty, so a fresh object reports no field as valid until setters add to it.
     */
    private EnumSet<ValidContent> _validMask = EnumSet.noneOf(ValidContent.class);
	private String _interlocutor;
    private String _interlocutorId;
	private SCCallStatus _status;
	private String _to;

	/**
	 * Stays 0 until setTime is called. Check isValid(Time) to tell a real zero from an unset time.
	 */
	private long  _time;
    private String _callid;
    private boolean _useVideo;
	
	public boolean isValid(ValidContent content){
        // Answers false for any content when the mask is null.
        return _validMask == null ? false : _validMask.contains(content);
	}

    public String getCallid() {
        return _callid;
    }

    public void setCallid(String _callid) {
        this._callid = _callid;
        _validMask.add(ValidContent.CallId);
    }

	public long getTime() {
		return _time;
	}

	public void setTime(long time) {
		_time = time;
        _validMask.add(ValidContent.Time);
	}

	public void setStatus(SCCallStatus status) {
		_status = status;
        _validMask.add(ValidContent.Status);
	}
	public SCCallStatus getStatus(){
		return _status;
	}

	public void setInterlocutor(String _interlocutor) {
		this._interlocutor = _interlocutor;
        _validMask.add(ValidContent.Interlocutor);
	}

	public String getTo() {
		return _to;
	}

	public void setTo(String to) {
		_to = to;
        _validMask.add(ValidContent.To);
	}

	public String getInterlocutor() {
		return _interlocutor;
	}

	public String getInterlocutorId(){
		return _interlocutorId;
	}

    /**
     * Unlike the other setters, this one and setUseVideo leave the valid mask untouched.
     */
    public void setInterlocutorId(String _interlocutorId) {
        this._interlocutorId = _interlocutorId;
    }

    public boolean useVideo() {
        return _useVideo;
    }

    public void setUseVideo(boolean useVideo) {
        this._useVideo = useVideo;
    }

    @Override
    public String toString() {
        return "SCCallInData{" +
                "_interlocutor='" + _interlocutor + '\'' +
                ", _interlocutorId='" + _interlocutorId + '\'' +
                ", _status=" + _status +
                ", _to='" + _to + '\'' +
                ", _time=" + _time +
                ", _useVideo=" + _useVideo +
                '}';
    }
}
