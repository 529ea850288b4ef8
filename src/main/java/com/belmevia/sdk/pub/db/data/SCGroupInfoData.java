/*
 * Stores a group's owner and whether members may update the group. It is persisted in its own
 * table with a generated id and parsed from XML, where SCFriendData maps it from the GroupInfo
 * element. isOwner asks the profile handler whether the owner email belongs to the profile user.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@UriPaths(value = { "groupinfos", "groupinfos/#" })
@DatabaseTable(tableName = "c2call_groupinfo")
@Root(strict=false)
public class SCGroupInfoData extends SCBaseData<Long> implements Serializable {

	private static final long serialVersionUID = 7301015303225485276L;

	public static final String ENTITY = "groupinfo";
	public static final String ENTITY_PL = "groupinfos";
	
	public static final String GROUP_OWNER = "group_owner";
	public static final String ALLOW_UPDATE_BY_MEMBER = "allow_update_by_member";

	
	// generatedId keeps this at 0 until ORMLite inserts the row. SCFriendData's foreignAutoCreate
	// checks for that unset value.
	@DatabaseField(columnName = "_id", generatedId=true)
	private long _id;

	@DatabaseField(columnName = GROUP_OWNER, canBeNull = true)
	@Element(name="GroupOwner", required=false)
	private String _groupOwner;

	@DatabaseField(columnName = ALLOW_UPDATE_BY_MEMBER, canBeNull = true)
	@Element(name="AllowUpdateByMember", required=false)
	private boolean _allowUpdateByMember;

	
	public String getGroupOwner() {
		return _groupOwner;
	}

	public void setGroupOwner(String groupOwner) {
		this._groupOwner = groupOwner;
	}


	public boolean isAllowUpdateByMember() {
		return _allowUpdateByMember;
	}


	public void setAllowUpdateByMember(boolean allowUpdateByMember) {
		this._allowUpdateByMember = allowUpdateByMember;
	}
	
	// Passes the stored owner string to the profile handler as an email.
	public boolean isOwner() {
		return SCProfileHandler.instance().isProfileUserEmail(_groupOwner);
	}

	public static ObservableDao<SCGroupInfoData, Long> dao() {
		return DatabaseHelper.getDefaultDao(SCGroupInfoData.class);
	}

	// Boxes the primitive id, which is 0 for an unsaved row.
	@Override
	public Long getId() {
		return _id;
	}

}
