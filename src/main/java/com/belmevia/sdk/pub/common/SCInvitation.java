/*
 * Holds an invitation to a contact, with names, an email and an optional message, and turns it
 * into a CMDInvite XML fragment. It can also travel between processes as a Parcelable. Invitations
 * sort by display name, falling back to the email when both names are blank. Names and email are
 * fixed at construction, and only the message can change.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.util.extra.StringExtra;

public class SCInvitation extends IInvitation.Stub implements Comparable<SCInvitation>, Parcelable {

    public static final Creator<SCInvitation> CREATOR = new Creator<SCInvitation>() {
        @Override
        public SCInvitation createFromParcel(Parcel in) {
            return new SCInvitation(in);
        }

        @Override
        public SCInvitation[] newArray(int size) {
            return new SCInvitation[size];
        }
    };

    /**
     * Set once in a constructor, these three fields identify the invitee. The Parcel constructor
     * also assigns them, in read order.
     */
    private final String _firstName;
    private final String _lastName;
    private final String _email;
    private String _message;

    public SCInvitation(String firstName, String lastName, String email) {
        this(firstName, lastName, email, null);
    }

    public SCInvitation(String firstName, String lastName, String email, String message) {
        super();
        this._firstName = firstName;
        this._lastName = lastName;
        this._email = email;
        this._message = message;
    }

    public String getFirstName() {
        return _firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public String getEmail() {
        return _email;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String comment) {
        this._message = comment;
    }

    /**
     * Passes each name through StringExtra.toNiceString, joins the two with a space and trims, so
     * a missing part leaves no stray space. For example, first name "Ann" with an empty last name
     * gives "Ann". If the joined result is empty, the email is used instead.
     */
    public String getName() {
        String firstName = StringExtra.toNiceString(getFirstName());
        String lastName = StringExtra.toNiceString(getLastName());
        String ret = (firstName + " " + lastName).trim();
        if (StringExtra.isNullOrEmpty(ret)) {
            ret = StringExtra.toNiceString(getEmail());
        }
        // This check runs only when Java assertions are enabled. Without them, the method returns
        // whatever the email fallback produced.
        assert !StringExtra.isNullOrEmpty(ret);
        return ret;
    }

    /**
     * Builds the fragment by concatenation. It adds an element only for a non-null, non-empty
     * field and escapes that field's text. An invitation with only an email yields
     * <CMDInvite><EMail>...</EMail></CMDInvite>.
     */
    public String toXml() {
        String xml = "<CMDInvite>";
        if (_firstName != null && !_firstName.equals("")) {
            xml += "<Firstname>" + escapeXml(_firstName) + "</Firstname>";
        }
        if (_lastName != null && !_lastName.equals("")) {
            xml += "<Lastname>" + escapeXml(_lastName) + "</Lastname>";
        }
        if (_email != null && !_email.equals("")) {
            xml += "<EMail>" + escapeXml(_email) + "</EMail>";
        }
        // The message goes out as a Comment element.
        if (_message != null && !_message.equals("")) {
            xml += "<Comment>" + escapeXml(_message) + "</Comment>";
        }
        xml += "</CMDInvite>";

        return xml;
    }

    // Escapes XML special characters so user text cannot alter the element structure
    private static String escapeXml(String s) {
        // The ampersand must be replaced first. Otherwise the entities added by later replacements
        // would be escaped again. For example, "<" would become "&amp;lt;" instead of "&lt;".
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Uses the same logic as getName, and compareTo relies on this method.
     */
    public String getNameOrEmail() {
        String firstName = StringExtra.toNiceString(getFirstName());
        String lastName = StringExtra.toNiceString(getLastName());
        String ret = (firstName + " " + lastName).trim();
        if (StringExtra.isNullOrEmpty(ret)) {
            ret = StringExtra.toNiceString(getEmail());
        }
        assert !StringExtra.isNullOrEmpty(ret);
        return ret;
    }

    /**
     * Orders by display text with String.compareTo, which is case-sensitive, so "bob" sorts after
     * "Zoe". other must be non-null.
     */
    @Override
    public int compareTo(SCInvitation other) {
        return getNameOrEmail().compareTo(other.getNameOrEmail());
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. A change on either side must
     * be mirrored on the other.
     */
    protected SCInvitation(Parcel in) {
        _firstName = in.readString();
        _lastName = in.readString();
        _email = in.readString();
        _message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_firstName);
        dest.writeString(_lastName);
        dest.writeString(_email);
        dest.writeString(_message);
    }
}
