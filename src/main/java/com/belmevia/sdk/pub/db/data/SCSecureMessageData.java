/*
 * Keeps message text keyed by a caller-supplied message id in its own table, reached through the
 * shared DAO from dao(). It carries no XML mapping.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "c2call_securemessage")
@UriPaths({ "securemessages", "securemessages/#" })
public class SCSecureMessageData extends SCBaseData<String> {
    public static final String ENTITY = "securemessage";
    public static final String ENTITY_PL = "securemessages";
    public static final String TEXT = "text";
    public static final String[] PROJECTION_ALL = { "_id", TEXT };

    // Sets only the id; the text stays null.
    public SCSecureMessageData(String token) {
        _id = token;
    }

    public SCSecureMessageData(String msgId, String text) {
        _id = msgId;
        _text = text;
    }

    // With id = true ORMLite uses the given id as the key instead of generating one.
    @DatabaseField(columnName = "_id", id = true)
    private String _id;

    @DatabaseField(columnName = TEXT)
    private String _text;

    public static ObservableDao<SCSecureMessageData, String> dao() {
        return DatabaseHelper.getDefaultDao(SCSecureMessageData.class);
    }

    public SCSecureMessageData() {
    }

    @Override
    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    @Override
    public String toString() {
        // The text itself is never printed: a non-null text shows as <hidden> and a null one as
        // null, so text "hi" prints _text='<hidden>' while no text prints _text='null'.
        return "SCSecureMessageData{" +
                "_id='" + _id + '\'' +
                ", _text='" + (_text != null ? "<hidden>" : null) + '\'' +
                "} " + super.toString();
    }
}
