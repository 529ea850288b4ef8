/*
 * Binds rows of a friend cursor to list item controllers, optionally with group header rows. Each
 * row becomes an SCFriendData by mapping the cursor's current row through the SCFriendData DAO,
 * and each controller gets its own fresh SCFriendListItemDecorator. Group titles come from the
 * friend's manager display name, cut to its uppercased first character. Both constructors hand the
 * column name "dipslay_name" to the base class in the same position.
 */
package com.belmevia.sdk.pub.db.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.SCFriendListItemDecorator;
import com.j256.ormlite.android.AndroidDatabaseResults;

public class SCFriendCursorAdapter extends SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> {
    // -----------------------------------------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public SCFriendCursorAdapter(Context context, Cursor c, int viewId, IFriendListItemControllerFactory factory, final SCViewDescription vd, int flags) {
        // Ungrouped variant: only the item view id is given, with no group header or group title
        // views.
        super(context, c, viewId, "dipslay_name", factory, vd, flags);
    }

    public SCFriendCursorAdapter(Context context, Cursor c, int viewId, int groupViewId, int groupTitleViewId, IFriendListItemControllerFactory factory, final SCViewDescription vd, int flags) {
        // Grouped variant: groupViewId and groupTitleViewId name the header layout and the view
        // inside it that shows the group title.
        super(context, c, viewId, groupViewId, groupTitleViewId, "dipslay_name", factory, vd, flags);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Protected Methods
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    protected IDecorator<IFriendListItemController> onCreateDecorator(IFriendListItemController m) {
        // A new decorator is built on every call, so decorators are never shared between
        // controllers; the controller argument is not used.
        return new SCFriendListItemDecorator<>();
    }

    @Override
    protected SCFriendData onCreateData(Cursor cursor) {
        try {
            // Maps whichever row the cursor currently points at. Because no object cache is
            // passed, each call builds a new SCFriendData instance.
            return SCFriendData.dao().mapSelectStarRow(new AndroidDatabaseResults(cursor, null));
        } catch (Exception e) {
            // Any mapping failure is printed here and the method returns null instead of throwing.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String getGroupName(Cursor c, int groupColumn) {

        // Reads the whole current row again rather than the groupColumn value. For example,
        // display name "anna" gives group "A", while a null or empty name gives "".
        final SCFriendData fd = onCreateData(c);

        String name = fd.getManager().getDisplayName();

        if(!StringExtra.isNullOrEmpty(name)) {
            // Prefixing "" turns the char into a String so it can be uppercased.
            return ("" + name.charAt(0)).toUpperCase();
        }
        return "";
    }

}
