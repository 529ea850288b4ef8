/*
 * Maps one OpenID record both to an ORMLite table row and to XML attributes through Simple XML.
 * Unknown XML content is ignored because the root is non-strict. The id is supplied rather than
 * generated, and every attribute is optional, so a partly filled element still reads.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@DatabaseTable(tableName = "c2call_openid")
@Root(strict = false)
@UriPaths({ "openids", "openids/#" })
public class SCOpenIdData extends SCBaseData<String> {
    public static final String ENTITY = "openid";
    public static final String ENTITY_PL = "openids";
    public static final String USERID = "userid";
    public static final String HOST = "host";

	@DatabaseField(columnName = "_id", id = true)
	@Attribute(name="oid", required=false)
	private String _id;

	@DatabaseField(columnName = HOST, canBeNull = true)
	@Attribute(name="host", required=false)
	private String _host;
	
	// The table stores the friend's _id here, and foreignAutoRefresh makes ORMLite load the full
	// SCFriendData whenever this row is read.
	@DatabaseField(foreign=true, foreignAutoRefresh=true, foreignColumnName="_id", index=true, canBeNull=true)
	@Attribute(name="user", required=false)
	private SCFriendData _user;

    @Override
    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getHost() {
        return _host;
    }

    public void setHost(String _host) {
        this._host = _host;
    }

    public SCFriendData getUser() {
        return _user;
    }

    public void setUser(SCFriendData _user) {
        this._user = _user;
    }
}
