package com.belmevia.sdk.pub.db.util.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.List;

/**
 * Content provider over the ORMLite tables of an open helper, which it creates on first use and
 * hands out through getHelper(). Each table is reached under the paths of its @UriPaths ("x" for
 * all rows, "x/#" for the row with that _id); a query without a sort order uses the table's
 * @DefaultSortOrder. Writes notify the content resolver (and onDataChanged).
 */
public abstract class AbstractContentProvider<T extends OrmLiteSqliteOpenHelper> extends ContentProvider {

    private T _helper;

    /** Creates the helper; called once, on first use. */
    protected abstract T createHelper();

    /** The entity classes whose tables this provider serves. */
    protected abstract Class<? extends SCBaseData<?>>[] getEntityClasses();

    @Override
    public boolean onCreate() {
        return true;
    }

    public synchronized T getHelper() {
        if (_helper == null) {
            _helper = createHelper();
        }
        return _helper;
    }

    /** Called after a write through this provider changed rows of the table of clazz. */
    protected void onDataChanged(Class<? extends SCBaseData<?>> clazz, Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private Class<? extends SCBaseData<?>> getEntityClass(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            for (Class<? extends SCBaseData<?>> clazz : getEntityClasses()) {
                UriPaths paths = clazz.getAnnotation(UriPaths.class);
                if (paths != null && paths.value().length > 0 && paths.value()[0].equals(segments.get(0))) {
                    return clazz;
                }
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    /** Adds "_id = ?" for an item URI; the id goes in as a parameter. */
    private static String[] itemArgs(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = uri.getLastPathSegment();
        return args;
    }

    private static String itemSelection(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        String idSelection = BaseColumns._ID + " = ?";
        return selection == null || selection.length() == 0 ? idSelection : "(" + selection + ") AND " + idSelection;
    }

    @Override
    public String getType(Uri uri) {
        Class<? extends SCBaseData<?>> clazz = getEntityClass(uri);
        return (isItem(uri) ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.")
                + uri.getAuthority() + "." + SCBaseData.getTableName(clazz);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Class<? extends SCBaseData<?>> clazz = getEntityClass(uri);
        if (sortOrder == null) {
            DefaultSortOrder order = clazz.getAnnotation(DefaultSortOrder.class);
            sortOrder = order != null ? order.value() : null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(SCBaseData.getTableName(clazz));
        Cursor c = qb.query(getHelper().getReadableDatabase(), projection, itemSelection(uri, selection),
                itemArgs(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Class<? extends SCBaseData<?>> clazz = getEntityClass(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        long rowId = db.insertOrThrow(SCBaseData.getTableName(clazz), null, values);
        Uri result = ContentUris.withAppendedId(uri, rowId);
        onDataChanged(clazz, uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Class<? extends SCBaseData<?>> clazz = getEntityClass(uri);
        int count = getHelper().getWritableDatabase().update(SCBaseData.getTableName(clazz), values,
                itemSelection(uri, selection), itemArgs(uri, selectionArgs));
        if (count > 0) {
            onDataChanged(clazz, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Class<? extends SCBaseData<?>> clazz = getEntityClass(uri);
        int count = getHelper().getWritableDatabase().delete(SCBaseData.getTableName(clazz),
                itemSelection(uri, selection), itemArgs(uri, selectionArgs));
        if (count > 0) {
            onDataChanged(clazz, uri);
        }
        return count;
    }
}
