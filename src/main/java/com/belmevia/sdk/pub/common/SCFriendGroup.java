/*
 * Represents a contact group that can be passed through an Android Parcel, cloned, and written to
 * or read from XML through Simple XML annotations. Members are held twice: as plain ids in
 * _members and as detailed MemberId entries in _memberIds. fromXml copies ids from the details
 * into _members, while toXml rebuilds the details from the local friend table and the profile on a
 * clone. Key/value UserData entries hold free data, the group's base64 public key, and one wrapped
 * private key per member under a "PK-" prefix. A C2SecurityManager bound to the group id is
 * created whenever the id is set, and enableSecurity and updateWrappedPKs generate the key pair
 * and its wrapped copies.
 */
package com.belmevia.sdk.pub.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.security.C2SecurityManager;
import com.belmevia.sdk.lib.core.UserSecurityManager;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.StringWriter;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

/**
 * strict=false lets reading skip unknown elements and attributes. Only annotated fields go into
 * the XML, so _members and _securityManager never appear there.
 */
@Root(name = "FriendCallerGroup", strict = false)
public class SCFriendGroup implements Parcelable, Cloneable {
    /**
     * isPublicGroup treats the group as public only when this entry's value equals "true",
     * ignoring case.
     */
    public static final String ATTR_PUBLIC_GROUP = "C2GROUP_ATTR_PUBLIC";

    /**
     * A single key/value entry. The key and the public flag are XML attributes, and the value is
     * the element's text.
     */
    @Root(name = "UserData", strict = false)
    public static class UserData implements Parcelable {
        private static final long serialVersionUID = 1L;
        public static final Creator<UserData> CREATOR = new Creator<UserData>() {

            @Override
            public UserData createFromParcel(Parcel source) {
                return new UserData(source);
            }

            @Override
            public UserData[] newArray(int size) {
                return new UserData[size];
            }

        };
        @Attribute(name = "Key", required = false)
        private String _key;
        @Text (required=false)
        private String _value;
        @Attribute(name = "Public", required = false)
        private boolean _isPublic;

        public UserData() {
        }

        /**
         * Reads the key, then the value, then the flag byte, in the same order writeToParcel
         * writes them. Changing one order without the other corrupts every parcelled entry.
         */
        public UserData(Parcel in) {
            _key = in.readString();
            _value = in.readString();
            _isPublic = in.readByte() != 0;

        }

        public UserData(String key, String Value, boolean isPublic) {
            _key = key;
            _value = Value;
            _isPublic = isPublic;
        }

        public String getKey() {
            return _key;
        }

        public void setKey(String Key) {
            this._key = Key;
        }

        public String getValue() {
            return _value;
        }

        public void setValue(String Value) {
            this._value = Value;
        }

        public boolean isPublic() {
            return _isPublic;
        }

        public void setPublic(boolean isPublic) {
            this._isPublic = isPublic;
        }

        @Override
        public String toString() {
            return "UserData [_key=" + _key + ", _value=" + _value
                    + ", _isPublic=" + _isPublic + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_key);
            dest.writeString(_value);
            dest.writeByte((byte) (_isPublic ? 1 : 0));
        }

        /**
         * Only the key feeds the hash, which matches equals.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((_key == null) ? 0 : _key.hashCode());
            return result;
        }

        /**
         * Equality ignores value and flag, so UserData("a","1",true) equals
         * UserData("a","2",false). The remove and removeAll calls in the deleteUserData overloads
         * therefore match entries by key alone.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            UserData other = (UserData) obj;
            if (_key == null) {
                if (other._key != null)
                    return false;
            } else if (!_key.equals(other._key))
                return false;
            return true;
        }

    }

    /**
     * Describes a single member. The id is the element text; name and email are optional
     * attributes.
     */
    @Root(strict = false)
    public static class MemberId implements Parcelable {
        @Attribute(name = "Firstname", required = false)
        public String firstName;
        @Attribute(name = "Lastname", required = false)
        public String lastName;
        @Attribute(name = "EMail", required = false)
        public String email;
        @Text
        public String id;

        public MemberId() {
        }

        /**
         * Field order must stay identical to writeToParcel: first name, last name, email, id.
         */
        public MemberId(Parcel in) {
            firstName = in.readString();
            lastName = in.readString();
            email = in.readString();
            id = in.readString();
        }

        public MemberId(String id) {
            this.id = id;
        }

        public MemberId(String firstName, String lastName, String email,
                        String id) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.id = id;
        }

        /**
         * Serializes this member on its own. It returns null after printing the stack trace if
         * writing throws.
         */
        public String toXmlNode() {
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            String s = null;
            try {
                serializer.write(this, writer);
                s = writer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        /**
         * Builds an SCFriendData with this id and copies the names and email onto it.
         */
        public SCFriendData toFriend() {
            SCFriendData friend = new SCFriendData(this.id);
            friend.setEmail(email);
            friend.setFirstname(firstName);
            friend.setLastname(lastName);
            return friend;
        }

        /**
         * Hash and equality use only id. The _memberIds HashSet therefore keeps one entry per id,
         * and adding a second entry with the same id but different names leaves the first in
         * place.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            MemberId other = (MemberId) obj;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            return true;
        }

        public static final Creator<MemberId> CREATOR = new Creator<MemberId>() {

            @Override
            public MemberId createFromParcel(Parcel source) {
                return new MemberId(source);
            }

            @Override
            public MemberId[] newArray(int size) {
                return new MemberId[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(email);
            dest.writeString(id);

        }
    }

    public static final Creator<SCFriendGroup> CREATOR = new Creator<SCFriendGroup>() {
        @Override
        public SCFriendGroup createFromParcel(Parcel source) {
            return new SCFriendGroup(source);
        }

        @Override
        public SCFriendGroup[] newArray(int size) {
            return new SCFriendGroup[size];
        }
    };

    /**
     * Wrapped private keys are stored under this prefix plus the user id, for example "PK-u1" for
     * user "u1".
     */
    private static final String PK_PREFIX = "PK-";
    /**
     * The group's public key, as NO_WRAP base64, is stored under this user data key.
     */
    private static final String USERDATA_PUBLIC_KEY = "C2_PUBLIC_KEY";

    @Attribute(name = "Groupid", required = false)
    private String _id;
    @Attribute(name = "GroupOwner", required = false)
    private String _owner;
    @Attribute(name = "GroupName", required = false)
    private String _name;
    @Attribute(name = "GroupImage", required = false)
    private String _image;
    @Attribute(name = "GroupImageTimestamp", required = false)
    private String _imageTimestamp;
    /**
     * Inline list: each MemberId is written as a sibling "MemberId" element directly under the
     * group element, with no wrapper element.
     */
    @ElementList(entry = "MemberId", inline = true, required = false)
    private Set<MemberId> _memberIds;
    @ElementList(entry = "UserData", inline = true, required = false)
    private Collection<UserData> _userData;

    /**
     * Plain member ids. This set is not annotated, so it travels only through the Parcel; after
     * XML reading it is filled from _memberIds by syncMembers.
     */
    private Set<String> _members;
    /**
     * Bound to the group id by initSecurityManager and used for every key pair operation below.
     */
    private C2SecurityManager _securityManager;

    /**
     * Leaves _id and _securityManager unset. fromXml calls initSecurityManager only after the
     * attributes have been read.
     */
    public SCFriendGroup() {
        _memberIds = new HashSet<MemberId>();
        _userData = new ArrayList<UserData>();
        _members = new HashSet<String>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A parcel holding a null id
     * makes the final initSecurityManager call throw IllegalStateException.
     */
    public SCFriendGroup(Parcel in) {
        this();

        _id = in.readString();
        _owner = in.readString();
        _name = in.readString();
        _image = in.readString();
        _imageTimestamp = in.readString();
        // Uses MemberId's class loader so the Parcelable entries written by writeList can be
        // unmarshalled.
        ArrayList<MemberId> memberIds = in.readArrayList(MemberId.class
                .getClassLoader());
        if (memberIds != null) {
            _memberIds.addAll(memberIds);
        }
        String ar[] = in.createStringArray();
        if (ar != null) {
            for (String cur : ar) {
                _members.add(cur);
            }
        }

        // A fresh ArrayList is assigned so the cast on the next line holds, because readTypedList
        // needs a List to fill.
        _userData = new ArrayList<UserData>();
        @SuppressWarnings("unchecked")
        ArrayList<UserData> list = (ArrayList<UserData>) _userData;
        in.readTypedList(list, UserData.CREATOR);
        initSecurityManager();
    }

    /**
     * id must be non-null, otherwise initSecurityManager throws IllegalStateException.
     */
    public SCFriendGroup(String id, String Owner, String Name) {
        this();

        this._id = id;
        this._owner = Owner;
        this._name = Name;
        initSecurityManager();
    }

    /**
     * Creates a new {@link SCFriendGroup} from the given source group.
     * The member sets are shared with the source, the user data is copied.
     */
    public SCFriendGroup(final SCFriendGroup source) {
        // Delegating to the three-argument constructor creates and loads a security manager for
        // the source id. setUserData then copies the entries into a new list.
        this(source._id, source._owner, source._name);
        this.setMembers(source._members);
        this.setImage(source._image);
        this.setUserData(source._userData);
        this.setMemberIds(source.getMemberIds());

    }

    /**
     * Builds a temporary manager keyed by the group id, loads the stored pair through the given
     * context, and returns whatever getKeyPair holds afterwards.
     */
    public static KeyPair loadKeyPair(Context ctx, String groupId) {
        C2SecurityManager sm = new C2SecurityManager(groupId);
        sm.loadKeyPair(ctx);
        return sm.getKeyPair();
    }

    /**
     * Precondition: _id is non-null. The group id also serves as the manager's user id. This runs
     * from the Parcel and id-taking constructors, from setId and from fromXml, so each of them
     * reloads the stored key pair.
     */
    private void initSecurityManager() {
        if (_id == null) {
            throw new IllegalStateException("_id is null");
        }

        this._securityManager = new C2SecurityManager(_id);
        this._securityManager.setUserid(_id);
        this._securityManager.loadKeyPair(C2CallSdk.context());

    }

    @Override
    public SCFriendGroup clone() {
        // Copies through a Parcel round trip: write, rewind to position 0, then read through the
        // Parcel constructor. This yields new member, member-id and user data objects. The finally
        // block recycles the parcel even after the return, and any exception, such as one from a
        // null id, gives null.
        Parcel p = Parcel.obtain();
        try {
            this.writeToParcel(p, 0);
            p.setDataPosition(0);
            return new SCFriendGroup(p);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            p.recycle();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(_owner);
        dest.writeString(_name);
        dest.writeString(_image);
        dest.writeString(_imageTimestamp);
        // Copied into a List because writeList takes a List, not a Set.
        ArrayList<MemberId> memberIds = new ArrayList<MemberId>(_memberIds);
        dest.writeList(memberIds);
        // _members must be non-null here, or toArray throws; the array is sized by the set so no
        // resize happens.
        dest.writeStringArray(_members.toArray(new String[_members.size()]));
        // The array is sized by getUserDataSize. A null _userData is written as a null typed
        // array.
        dest.writeTypedArray(_userData != null ? _userData
                .toArray(new UserData[getUserDataSize()]) : null, 0);
    }

    public C2SecurityManager getSecurityManager() {
        return this._securityManager;
    }

    public int getUserDataSize() {
        return _userData != null ? _userData.size() : 0;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
        // Replacing the id rebuilds the security manager and loads the key pair stored for the new
        // id.
        initSecurityManager();
    }

    public String getOwner() {
        return this._owner;
    }

    /**
     * True when the owner field matches either the profile user's email or its id.
     */
    public boolean isOwner() {
        return SCProfileHandler.instance().isProfileUserEmail(this._owner)
                || SCProfileHandler.instance().isProfileUserId(this._owner);
    }

    public void setOwner(String owner) {
        this._owner = owner;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getImage() {
        return _image;
    }

    public void setImage(String imageData) {
        this._image = imageData;
    }

    public Set<String> getMembers() {
        return _members;
    }

    public void setMembers(Set<String> members) {
        this._members = members;
    }

    public Set<MemberId> getMemberIds() {
        return _memberIds;
    }

    public void setMemberIds(Set<MemberId> details) {
        this._memberIds = details;
    }

    /**
     * Linear search returning the first entry whose key equals Key exactly. It returns null for a
     * null or empty key, a null list, or no match.
     */
    public UserData getUserData(String Key) {
        if (_userData != null && !StringExtra.isNullOrEmpty(Key)) {
            for (UserData cur : _userData) {
                if (Key.equals(cur.getKey())) {
                    return cur;
                }
            }
        }
        return null;
    }

    public Collection<UserData> getUserData() {
        return _userData;
    }

    public String getUserDataValue(String Key) {
        UserData data = getUserData(Key);
        return data != null ? data.getValue() : null;
    }

    /**
     * Inserts or updates by key. Calling ("k","1",false) then ("k","2",true) leaves a single entry
     * holding "2" and true, because the existing entry is changed in place.
     */
    public void setUserData(String Key, String Value, boolean isPublic) {
        if (_userData == null) {
            _userData = new ArrayList<UserData>();
        }

        UserData data = getUserData(Key);
        if (data != null) {
            data.setValue(Value);
            data.setPublic(isPublic);
        } else {
            _userData.add(new UserData(Key, Value, isPublic));
        }
    }

    /**
     * Removes at most one entry: the first whose key starts with the given key, not only an exact
     * match. For example, deleteUserData("PK-") removes just one wrapped key. It returns whether
     * something was removed.
     */
    public boolean deleteUserData(String key) {
        boolean ret = false;
        if (!StringExtra.isNullOrEmpty(key) && _userData != null) {
            UserData found = null;
            for(UserData cur : _userData){
                if(cur.getKey().startsWith(key)){
                    found = cur;
                    break;
                }
            }

            if (found != null) {
                ret = _userData.remove(found);
            }
        }
        return ret;
    }

    /**
     * removeAll matches through UserData.equals, so any entry with the same key is removed
     * whatever its value.
     */
    public boolean deleteUserData(Collection<UserData> dataToRemove) {
        return (dataToRemove != null && _userData != null) ? _userData.removeAll(dataToRemove) : false;
    }

    public boolean deleteUserData(UserData dataToRemove) {
        return (dataToRemove != null && _userData != null) ? _userData.remove(dataToRemove) : false;
    }

    public boolean isPublicGroup(){
        String publicGroup = getUserDataValue(ATTR_PUBLIC_GROUP);

        return "true".equalsIgnoreCase(publicGroup);
    }

    /**
     * Stores a copy, so later changes to the caller's collection are not seen. null yields an
     * empty list, never a null field.
     */
    public void setUserData(Collection<UserData> userdata) {
        if (userdata == null) {
            _userData = new ArrayList<UserData>();
        } else {
            _userData = new ArrayList<UserData>(userdata);
        }
    }

    /**
     * Adds each detail's id to _members without removing anything. fromXml relies on this because
     * the XML carries only _memberIds.
     */
    private void syncMembers() {
        if (_memberIds != null) {
            for (MemberId cur : _memberIds) {
                _members.add(cur.id);
            }
        }
    }

    /**
     * Replaces _memberIds with details built from the friend rows of the ids in _members, plus the
     * profile when its id is a member. Member ids with no friend row, other than the profile, get
     * no detail entry. Friend entries are added first, so if the profile also has a friend row,
     * that row's details win.
     */
    private void fillGroupDetails() {
        Set<MemberId> newDetails = new HashSet<MemberId>();
        List<SCFriendData> friendData = getFriendDataOfMembers();
        // Cleared before rebuilding, so any earlier detail entries, including ones read from XML,
        // are discarded.
        _memberIds.clear();
        if (friendData != null) {
            for (SCFriendData cur : friendData) {
                try {
                    MemberId curDetail = new MemberId(cur.getFirstname(),
                            cur.getLastname(), cur.getEmail(), cur.getId());
                    newDetails.add(curDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        SCProfile profile = SCProfileHandler.instance().getProfile();
        if(profile == null){
            Ln.w("fc_tmp", "* * * Warning: SCFriendGroup.fillGroupDetails() - profile is null!");
        }
        if (profile != null && _members.contains(profile.getId())) {
            MemberId me = new MemberId(profile.getFirstName(),
                    profile.getLastName(), profile.getEmail(), profile.getId());
            newDetails.add(me);
        }
        _memberIds.addAll(newDetails);
    }

    /**
     * Selects the PROJECTION_ALL columns of friend rows whose _id is in _members and collects them
     * into a list. Any exception yields an empty list, so the result is never null.
     */
    private List<SCFriendData> getFriendDataOfMembers() {
        List<SCFriendData> list = null;
        CloseableIterator<SCFriendData> it = null;
        try {
            list = new ArrayList<SCFriendData>();

            Dao<SCFriendData, String> dao = DatabaseHelper.getObservableDao(C2CallSdk
                    .instance().getContext(), SCFriendData.class);
            QueryBuilder<SCFriendData, String> qb = dao.queryBuilder();
            qb.selectColumns(SCFriendData.PROJECTION_ALL).where()
                    .in("_id", _members);
            it = dao.iterator(qb.prepare());

            while (it.hasNext()) {
                SCFriendData cur = it.next();
                list.add(cur);
            }

        } catch (Exception e) {
            if (it != null) {
                it.closeQuietly();
            }
            list = new ArrayList<SCFriendData>();
        }
        return list;
    }

    /**
     * Enable or disable end-to-end encryption. Enabling generates and stores a new key-pair for this group.
     *
     * @param isSecure True to enable security, false to disable it
     * @return False if enabling security failed, true otherwise.
     */
    public boolean enableSecurity(boolean isSecure) {
        // Disabling always returns true; enabling returns false only when an exception is caught.
        boolean ret = true;
        Ln.d("fc_tmp",
                "SCFriendGroup.enableSecurity() - isSecure: %b",
                isSecure);

        // Any existing pair is removed first, so both enabling and disabling discard the old key,
        // and enabling then starts from a fresh pair.
        if (_securityManager.hasKeyPair()) {
            _securityManager.removeKeyPair(C2CallSdk.context());
        }
        if (isSecure) {
            try {
                Ln.d("fc_tmp",
                        "SCFriendGroup.enableSecurity() - generating keypair...");

                // Generate a new key-pair for the group.
                KeyPair kp = _securityManager.generateKeyPair(C2CallSdk
                        .context());

                Ln.d("fc_tmp",
                        "SCFriendGroup.enableSecurity() - generating keypair... - done.");

                // Generate a wrapped private key for all members.
                generateWrappedPKs();

                // Public key is stored only after wrapping, and always as a public entry.
                setPublicKey(kp.getPublic());

            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        } else {
            // clear all wrapped keys
            clearWrappedPKs();
            // clear public key
            deleteUserData(USERDATA_PUBLIC_KEY);
        }

        return ret;
    }

    /**
     * Returns the stored base64 public key, or null when no entry exists.
     */
    public String getPublicKey() {
        return getUserDataValue(USERDATA_PUBLIC_KEY);
    }

    public void setPublicKey(PublicKey puk) {

        // A null key removes the entry instead of storing an empty value.
        if (puk == null) {
            deleteUserData(USERDATA_PUBLIC_KEY);
        } else {
            // we store the public-key as a base64 in the userdata.
            String base64Public = Base64.encodeToString(puk.getEncoded(),
                    Base64.NO_WRAP);
            setUserData(USERDATA_PUBLIC_KEY, base64Public, true);
        }
    }

    /**
     * Clears every PK- entry, then wraps the group's private key for each id in _members. The
     * profile user is wrapped with the profile's own public key string; other members are looked
     * up in the friend table. A failure for one member is printed and skipped, and the returned
     * map runs from member id to wrapped key. Without a key pair, setWrappedPK throws
     * IllegalStateException per member, which the catch absorbs.
     */
    private Map<String, String> generateWrappedPKs(){
        Ln.d("fc_tmp",
                "SCFriendGroup.generateWrappedPKs()...");

        Map<String, String> newWrappedKeys = new HashMap<String, String>();

        clearWrappedPKs();

        for (String cur : _members) {
            Ln.d("fc_tmp", "SCFriendGroup.generateWrappedPKs()... - cur member: %s", cur);

            try {
                String encryptedPK;
                if(SCProfileHandler.instance().isProfileUserId(cur)){
                    Ln.d("fc_tmp","SCFriendGroup.generateWrappedPKs()... - cur member is profile: %s", cur);
                    SCProfile profile = SCProfileHandler.instance().getProfile();
                    encryptedPK = setWrappedPK(profile.getId(), profile.getPublicKeyString());
                    Ln.d("fc_tmp","SCFriendGroup.generateWrappedPKs() - Profile key:\n\t%s\n\t%s", profile.getPublicKeyString(), encryptedPK);
                    // the profile's entry is stored even if no key could be wrapped
                    newWrappedKeys.put(cur, encryptedPK);
                    continue;
                }

                encryptedPK = setWrappedPK(cur);
                if (encryptedPK != null) {
                    newWrappedKeys.put(cur, encryptedPK);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Ln.d("fc_tmp",
                "SCFriendGroup.generateWrappedPKs()... done.");

        return newWrappedKeys;
    }

    /**
     * Looks up the group's own row in the friend table by group id. It returns null if the row is
     * absent or the query throws.
     */
    public SCFriendData getGroupUser(){
        SCFriendData groupUser;
        try{
            groupUser = SCFriendData.dao().queryForId(this.getId());
        }catch(Exception e){
            e.printStackTrace();
            groupUser = null;
        }

        return groupUser;
    }

    /**
     * Returns true, and regenerates every wrap, when some member's wrap looks out of date.
     * Preconditions: a key pair exists, the profile id equals the owner (email is not accepted,
     * unlike isOwner), _members is non-null, and the group has a friend row. The first member that
     * yields true ends the loop.
     */
    public boolean updateWrappedPKs(){
        boolean ret = false;
        if(_securityManager.getKeyPair() == null){
            Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - this group has no private key -> ignore");
            ret = false;
        } else if(!SCProfileHandler.instance().isProfileUserId(getOwner())){
            Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - we are not the owner of this group!");
            ret = false;
        } else if(_members == null){
            Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - no member details found for this group!");
            ret = false;
        } else {

            SCFriendData groupUser = getGroupUser();
            if (groupUser != null) {
                for (String cur : _members) {
                    Ln.d("fc_tmp",
                            "SCFriendGroup.udpateWrappedPKs()... - cur member: %s", cur);
                    try {

                        // null when this member has no wrapped entry yet.
                        String wk = getWrappedPK(cur);
                        if (SCProfileHandler.instance().isProfileUserId(cur)) {
                            Ln.d("fc_tmp",
                                    "SCFriendGroup.generateWrappedPKs()... - cur member is profile: %s", cur);
                            SCProfile profile = SCProfileHandler.instance().getProfile();
                            Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - Profile key:\n\t%s\n\t%s",
                                    profile.getPublicKeyString(), wk);

                            try{
                                // If the profile's own key can still decrypt its wrap to a
                                // non-empty result, this member needs no update. An empty result
                                // or an exception marks the wrap as out of date.
                                String decryptedKey = UserSecurityManager.instance().decryptMessage(wk);
                                Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - decryptedKey empty: %b", StringExtra.isNullOrEmpty(decryptedKey));
                                if(!StringExtra.isNullOrEmpty(decryptedKey)){
                                    ret = false;
                                } else {
                                    Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - Decrypted key is empty. Looks like our own key changed -> update");
                                    ret = true;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - Looks like our own key changed -> update");
                                ret = true;
                             }

                            if (ret) {
                                break;
                            }
                        }else {
                            SCFriendData curContact = SCFriendData.dao().queryForId(
                                    cur);

                            Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - timestamps: %d / %d, compare: %d",
                                    groupUser.getDbtStamp(), curContact.getDbtStamp(), groupUser.getDbtStamp() - curContact.getDbtStamp());

                            // Example: group stamp 100 and contact stamp 120 gives 120 >= 100, so
                            // an update is needed. A contact with no row throws
                            // NullPointerException here, and the outer catch skips that member.
                            if(curContact.getDbtStamp() >= groupUser.getDbtStamp()){
                                Ln.d("fc_tmp", "SCFriendGroup.udpateWrappedPKs() - this user is newer than the group. user: %s, group: %s", curContact.getId(), groupUser.getId());
                                ret = true;
                                break;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {
                Ln.e("fc_tmp", "* * * Error: SCFriendGroup.udpateWrappedPKs() no group user found for this group: %s", this._id);
            }
        }

        // Regeneration re-wraps for all members, not only the one that triggered it.
        if(ret){
            generateWrappedPKs();
        }

        return ret;
    }

    /**
     * Example: userid "u1" reads the entry "PK-u1".
     */
    public String getWrappedPK(String userid) {
        return getUserDataValue(PK_PREFIX + userid);
    }

    /**
     * Wraps for a contact found in the friend table by id, and only when both its id and its
     * public key are non-empty. It returns null for an empty userid, a failed lookup, or a missing
     * key.
     */
    public String setWrappedPK(String userid) {
        String encryptedPK = null;

        if (!StringExtra.isNullOrEmpty(userid)) {
            SCFriendData curContact = null;
            try {
                curContact = SCFriendData.dao().queryForId(userid);
            } catch (Exception e) {
                e.printStackTrace();
                return encryptedPK;
            }
            if (curContact != null
                    && !StringExtra.isNullOrEmpty(curContact.getId(),
                    curContact.getPublicKey())) {
                encryptedPK = setWrappedPK(curContact.getId(),
                        curContact.getPublicKey());
            } else {
                Ln.d("fc_tmp",
                        "SCFriendGroup.setWrappedPK()... - no pub_key found for: %s",
                        curContact);
            }

        }

        return encryptedPK;
    }

    /**
     * Encodes the group private key as NO_WRAP base64, encrypts that text with the member's base64
     * public key, and stores the result as a public "PK-"+userid entry. An empty key returns null
     * and stores nothing. A missing pair throws IllegalStateException, and an encryption failure
     * is rethrown as RuntimeException.
     */
    public String setWrappedPK(String userid, String pubkeyBase64) {
        Ln.d("fc_tmp",
                "SCFriendGroup.setWrappedPK() - user: %s, key: %s", userid,
                pubkeyBase64);

        if(!_securityManager.hasKeyPair()){
            throw new IllegalStateException(
                    "This group has no keypair - group: " + _id);
        }

        String wrappedKey = null;
        if (!StringExtra.isNullOrEmpty(pubkeyBase64)) {
            String prvKey = Base64.encodeToString(_securityManager.getKeyPair()
                            .getPrivate().getEncoded(),
                    Base64.NO_WRAP);

            try {
                wrappedKey = C2SecurityManager.encryptMessageBase64(
                        prvKey, pubkeyBase64);

                Ln.d("fc_tmp",
                        "SCFriendGroup.setWrappedPK() - wrappedKey: %s",
                        wrappedKey);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

            setUserData(PK_PREFIX + userid,
                    wrappedKey, true);
        }

        return wrappedKey;
    }

    /**
     * Matches are collected first and removed afterwards, because removing while iterating would
     * throw ConcurrentModificationException. _userData must be non-null.
     */
    private void clearWrappedPKs() {
        List<UserData> toRemove = new ArrayList<UserData>();
        for (UserData cur : _userData) {
            if (cur.getKey().startsWith(PK_PREFIX)) {
                toRemove.add(cur);
            }
        }
        deleteUserData(toRemove);
    }

    /**
     * Maps each user id to its wrapped key value. For example, the entry "PK-u1" yields the key
     * "u1".
     */
    private Map<String, String> getWrappedPKs() {
        Map<String, String> wrappedPKs = new HashMap<String, String>();
        if (_userData != null) {
            for (UserData cur : _userData) {
                String k = cur.getKey();
                if (k.startsWith(PK_PREFIX)) {
                    String userid = k.substring(PK_PREFIX.length());
                    wrappedPKs.put(userid, cur.getValue());
                }
            }
        }

        return wrappedPKs;
    }

    public String toXml() {
        return toXml(true);
    }

    /**
     * Works on a clone so that fillGroupDetails never changes this instance's _memberIds. It
     * returns null on any failure, including a null clone, whose NullPointerException is caught.
     */
    public String toXml(boolean updateGroupDetails) {

        String s = null;
        try {
            SCFriendGroup cpy = clone();
            if (updateGroupDetails) {
                cpy.fillGroupDetails();
            }
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();

            serializer.write(cpy, writer);
            s = writer.toString();
            Ln.d("fc_tmp", "FrienCallerGroup.toXml() - xml: %s",
                    s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;

    }

    /**
     * After parsing, syncMembers makes the detailed ids available in _members, and
     * initSecurityManager requires the Groupid attribute. Any failure, including a missing
     * Groupid, returns null.
     */
    public static SCFriendGroup fromXml(String xml) {

        SCFriendGroup group = null;
        try {
            Ln.d("fc_tmp", "FrienCallerGroup.fromXml() - %s", xml);
            Serializer serializer = new Persister();
            group = serializer.read(SCFriendGroup.class, xml);
            group.syncMembers();
            Ln.d("fc_tmp", "FrienCallerGroup.fromXml() - memberIds: %d, members: %d", group.getMemberIds() != null ? group.getMemberIds().size() : -1, group.getMembers() != null ? group.getMembers().size() : -1);
            group.initSecurityManager();
        } catch (Exception e) {
            e.printStackTrace();
            group = null;
        }

        return group;
    }

    /**
     * Delegates to toXml(true), so each call clones the group and queries the friend table.
     */
    @Override
    public String toString() {
        return toXml();
    }
}
