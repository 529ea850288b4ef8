/*
 * Holds one user's registration fields and turns them into a "CMDRegister" XML document through
 * Simple XML, and also carries them between processes as a Parcelable while being an AIDL stub.
 * The security token is derived from the email. toXml recomputes the token whenever the dirty flag
 * is set, and setEmail sets that flag. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.common.GlobalSecurityToken;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * strict=false lets Simple XML skip unknown elements when reading. required=false on each element
 * allows a null field to be left out on write and a missing element on read.
 */
@Root(name = "CMDRegister", strict = false)
public class SCRegistrationData extends IRegistrationData.Stub implements Parcelable{

	@Element(name = "Firstname", required=false)
	private String _firstName;

	@Element(name = "Lastname", required=false)
	private String _lastName;

	@Element(name = "Country", required=false)
	private String _country;

	@Element(name = "EMail", required=false)
	private String _email;

	@Element(name = "Password", required=false)
	private String _password;

	@Element(name = "DeviceId", required=false)
	private String _deviceId;

	@Element(name = "fbId", required=false)
	private String _fbId;

	@Element(name = "Token", required=false)
	private String _securityToken;

	@Element(name = "OwnNumber", required=false)
	private String _phoneNumber;

	@Element(name = "NumberPIN", required=false)
	private String _numberPin;

	private boolean _isTokenDirty = true;

    public SCRegistrationData(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both methods. The flag travels as one byte, and any nonzero value means true.
     */
    protected SCRegistrationData(Parcel in) {
        _firstName = in.readString();
        _lastName = in.readString();
        _country = in.readString();
        _email = in.readString();
        _password = in.readString();
        _deviceId = in.readString();
        _fbId = in.readString();
        _securityToken = in.readString();
        _phoneNumber = in.readString();
        _numberPin = in.readString();
        _isTokenDirty = in.readByte() != 0;
    }

	/**
	 * Token, phone number and PIN stay null here. The token is filled in later by toXml.
	 */
	public SCRegistrationData(String firstName, String lastName, String country, String email, String password, String deviceId, String fbId) {
		super();
		_firstName = firstName;
		_lastName = lastName;
		_country = country;
		_email = email;
		_password = password;
		_deviceId = deviceId;
		_fbId 	= fbId;
	}

	public SCRegistrationData(String firstName, String lastName, String country, String email, String password, String deviceId) {
		// Delegates with a null Facebook id.
		this(firstName, lastName, country, email, password, deviceId, null);	
	}

	/**
	 * The token depends only on the current email, so it has to be recomputed after the email
	 * changes.
	 */
	private void updateToken(){
		_securityToken = GlobalSecurityToken.getRegisterToken(_email);
	}
	/**
	 * @return the _numberPin
	 */
	public String getNumberPIN() {
		return _numberPin;
	}

	/**
	 * @param numberPin the _numberPin to set
	 */
	public void setNumberPIN(String numberPin) {
		this._numberPin = numberPin;
	}

	/**
	 * @return the _firstName
	 */
	public String getFirstName() {
		return _firstName;
	}

	/**
	 * @param firstName the _firstName to set
	 */
	public void setFirstName(String firstName) {
		this._firstName = firstName;
	}

	/**
	 * @return the _lastName
	 */
	public String getLastName() {
		return _lastName;
	}

	/**
	 * @param lastName the _lastName to set
	 */
	public void setLastName(String lastName) {
		this._lastName = lastName;
	}

	/**
	 * @return the _country
	 */
	public String getCountry() {
		return _country;
	}

	/**
	 * @param country the _country to set
	 */
	public void setCountry(String country) {
		this._country = country;
	}

	/**
	 * @return the _email
	 */
	public String getEmail() {
		return _email;
	}

	/**
	 * @param email the _email to set
	 */
	public void setEmail(String email) {
		// Marks the token stale so the next toXml derives it from the new email.
		_isTokenDirty = true;
		this._email = email;
	}

	/**
	 * @return the _phoneNumber
	 */
	public String getPhoneNumber() {
		return _phoneNumber;
	}

	/**
	 * @param phoneNumber the _phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this._phoneNumber = phoneNumber;
	}

	/**
	 * @return the _password
	 */
	public String getPassword() {
		return _password;
	}

	/**
	 * @param password the _password to set
	 */
	public void setPassword(String password) {
		this._password = password;
	}

	/**
	 * @return the _deviceId
	 */
	public String getDeviceId() {
		return _deviceId;
	}

	/**
	 * @param deviceId the _deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this._deviceId = deviceId;
	}

	public void setFbId(String fbId){
		this._fbId = fbId;
	}

	public String getFbId(){
		return this._fbId;
	}

	/**
	 * Decided only from the phone number and PIN. Email and password play no part.
	 */
	public boolean isNumberRegistration(){
		return !StringExtra.isNullOrEmpty(_phoneNumber, _numberPin);
	}

	/**
	 * Refreshes the token first so the Token element matches the current email. If serialization
	 * throws, the stack trace is printed and null is returned, so callers must handle null.
	 */
	public String toXml(){
		if(_isTokenDirty == true){
			updateToken();
		}
		Serializer serializer = new Persister();
		StringWriter writer = new StringWriter();
		try {
			serializer.write(this, writer);
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_firstName);
        dest.writeString(_lastName);
        dest.writeString(_country);
        dest.writeString(_email);
        dest.writeString(_password);
        dest.writeString(_deviceId);
        dest.writeString(_fbId);
        dest.writeString(_securityToken);
        dest.writeString(_phoneNumber);
        dest.writeString(_numberPin);
        dest.writeByte((byte) (_isTokenDirty ? 1 : 0));
    }

    /**
     * Android looks up this field to unmarshal instances, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SCRegistrationData> CREATOR = new Parcelable.Creator<SCRegistrationData>() {
        @Override
        public SCRegistrationData createFromParcel(Parcel in) {
            return new SCRegistrationData(in);
        }

        @Override
        public SCRegistrationData[] newArray(int size) {
            return new SCRegistrationData[size];
        }
    };

    @Override
    public String toString() {
        return "SCRegistrationData{" +
                "_firstName='" + _firstName + '\'' +
                ", _lastName='" + _lastName + '\'' +
                ", _country='" + _country + '\'' +
                ", _email='" + _email + '\'' +
                ", _phoneNumber='" + _phoneNumber + '\'' +
                ", _password='" + _password + '\'' +
                ", _deviceId='" + _deviceId + '\'' +
                ", _fbId='" + _fbId + '\'' +
                ", _securityToken='" + _securityToken + '\'' +
                ", _numberPin='" + _numberPin + '\'' +
                ", _isTokenDirty=" + _isTokenDirty +
                "} " + super.toString();
    }
}
