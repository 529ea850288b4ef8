/*
 * Opens the SQLite database through ORMLite and manages tables and DAOs for a fixed list of
 * SCBaseData entity classes. The constructor stores the class list; onCreate builds a table for
 * each class, and onUpgrade drops every table and recreates it, so an upgrade discards stored
 * rows. Static accessors find the helper through a content provider looked up by authority,
 * defaulting to C2CallContentProvider.AUTHORITY, and then hand out DAOs. Plain DAOs, observable
 * DAOs and table configs are cached per entity class in three maps, unless a fresh instance is
 * requested. Checked SQLExceptions are rethrown as Android's unchecked SQLException, carrying only
 * the message.
 */
package com.belmevia.sdk.pub.db.util.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Cache for getDaoEx, keyed by entity class.
     */
    private final Map<Class<? extends SCBaseData<?>>, Dao<? extends SCBaseData<?>, ?>> daos = new HashMap<>();
    /**
     * Cache for the shared observable DAOs; each class gets one instance, so every caller of the
     * shared DAO sees the same observers.
     */
    private final Map<Class<? extends SCBaseData<?>>, ObservableDao<? extends SCBaseData<?>, ?>> observableDaos = new HashMap<>();
    /**
     * Cache of ORMLite table configs, shared by getObservableDao, getTableName and getColumnNames.
     */
    private final Map<Class<? extends SCBaseData<?>>, DatabaseTableConfig<? extends SCBaseData<?>>> tableConfigs = new HashMap<>();
    /**
     * Entity classes whose tables are created and dropped; the array order is the order of
     * creation.
     */
    private final Class<? extends SCBaseData<?>>[] classes;


    /**
     * Passing null as the cursor factory leaves SQLite's default cursors in use, so the logging
     * cursors of SCCursorFactory are not used by this helper.
     */
    public DatabaseHelper(final Class<? extends SCBaseData<?>> classes[], String databaseName, int databaseVersion, Context ctx) {
        super(ctx, databaseName, null, databaseVersion);
        Ln.i(TAG, "DatabaseHelper.<init>: name:%s, version: %d", databaseName, databaseVersion);
        this.classes = classes;

    }

    public String getCompatDatabaseName() {
        // Returns placeholder text below API level 14, so the log lines that call this work on
        // every level.
        return DeviceExtra.getApiLevel() >= 14 ? getDatabaseName() : "getDatabaseName() not supported (API 14+)";
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        Ln.i(TAG, "DatabaseHelper.onCreate: name:%s / %s", this.getCompatDatabaseName(), this);
        this.createTables(db, cs);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs,
                          int oldVersion, int newVersion) {
        Ln.i(TAG, "Upgrading database from version %d to %d", oldVersion,
                newVersion);
        // Every table listed in classes is dropped with its rows and then recreated empty at the
        // new schema.
        Log.i(TAG, "Version too old, deleting database contents");
        // Drop failures are logged per table and skipped, so one missing table does not stop the
        // others; createTables, by contrast, stops at the first failure.
        this.deleteTables(db, cs);
        createTables(db, cs);
    }

    @Override
    public void close() {
        // Clears the plain DAO and config caches after closing, so later getDaoEx and
        // getTableConfig calls build new objects instead of returning those made for the closed
        // helper.
        super.close();
        this.daos.clear();
        this.tableConfigs.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends SCBaseData<D>, D> Dao<T, D> getDaoEx(Class<T> clazz) {

        Dao<T, D> result = null;
        if (daos.containsKey(clazz)) {
            result = (Dao<T, D>) daos.get(clazz);
        } else {
            try {
                result = getDao(clazz);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage());
            }
            daos.put(clazz, result);
        }
        return result;
    }

    public static DatabaseHelper instance(Context context) {
        return instance(context, C2CallContentProvider.AUTHORITY);
    }

    /**
     * Requires the provider for the authority to be an AbstractContentProvider running in this
     * process, because its helper is fetched as a local object and cast to DatabaseHelper.
     */
    public static DatabaseHelper instance(Context context, String authority) {
        @SuppressWarnings("rawtypes")
        final AbstractContentProvider provider = getContentProvider(context, authority);
        final DatabaseHelper helper = (DatabaseHelper) provider.getHelper();
        return helper;
    }

    public static ConnectionSource getConnectionSource(Context context) {
        return instance(context).getConnectionSource();
    }

    public static ConnectionSource getDefaultConnectionSource() {
        return instance(C2CallSdk.instance().getContext()).getConnectionSource();
    }

    public static AbstractContentProvider<?> getContentProvider(Context context) {
        return getContentProvider(context, C2CallContentProvider.AUTHORITY);
    }

    public static AbstractContentProvider<?> getContentProvider(Context context, String authority) {
        final ContentResolver cr = context.getContentResolver();
        // getLocalContentProvider yields the provider object only when it lives in the calling
        // process.
        @SuppressWarnings("rawtypes")
        final AbstractContentProvider provider =
                (AbstractContentProvider<?>) (cr
                        .acquireContentProviderClient(authority)
                        .getLocalContentProvider());
        return provider;
    }

    public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz) {
        return getObservableDao(context, clazz, C2CallContentProvider.AUTHORITY, false);
    }

    public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz, String authority) {
        return getObservableDao(context, clazz, authority, false);
    }


    public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz, boolean newInstance) {
        return getObservableDao(context, clazz, C2CallContentProvider.AUTHORITY, newInstance);
    }

    /**
     * Any failure, including a missing provider or a failed cast, is printed and turned into a
     * null result, so callers must check for null.
     */
    public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz, String authority, boolean newInstance) {
        try {
            DatabaseHelper helper = DatabaseHelper.instance(context, authority);
            return helper.getObservableDao(clazz, newInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getDefaultDao(Class<T> clazz) {
        try {
            return getDefaultDao(clazz, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getDefaultDao(Class<T> clazz, boolean newInstance) {
        try {
            return getObservableDao(C2CallSdk.instance().getContext(), clazz, newInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Class<T> clazz) throws SQLException {
        return getObservableDao(clazz, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Class<T> clazz, boolean newInstance) throws SQLException {
        ObservableDao<T, D> result = null;
        if (newInstance) {
            try {
                // newInstance is passed on, so the table config is also rebuilt rather than taken
                // from the cache.
                result = new BaseObservableDaoImpl<>(getConnectionSource(), getTableConfig(clazz, newInstance));
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage());
            }
        } else if (observableDaos.containsKey(clazz)) {
            result = (ObservableDao<T, D>) observableDaos.get(clazz);
        } else {
            try {
                result = new BaseObservableDaoImpl<>(getConnectionSource(), getTableConfig(clazz));
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage());
            }
            observableDaos.put(clazz, result);
        }
        return result;
    }

    public <T extends SCBaseData<?>> DatabaseTableConfig<T> getTableConfig(Class<T> clazz) {
        return getTableConfig(clazz, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends SCBaseData<?>> DatabaseTableConfig<T> getTableConfig(Class<T> clazz, boolean newInstence) {
        DatabaseTableConfig<T> result = null;
        if (newInstence) {
            try {
                result = DatabaseTableConfig.fromClass(getConnectionSource(), clazz);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage());
            }
        } else if (tableConfigs.containsKey(clazz)) {
            result = (DatabaseTableConfig<T>) tableConfigs.get(clazz);
        } else {
            try {
                result = DatabaseTableConfig.fromClass(getConnectionSource(), clazz);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage());
            }
            tableConfigs.put(clazz, result);
        }
        return result;
    }

    public <T extends SCBaseData<?>> String getTableName(Class<T> clazz) {
        DatabaseTableConfig<? extends SCBaseData<?>> cfg = getTableConfig(clazz);
        return cfg.getTableName();
    }

    /**
     * With foreignOnly true, only the columns of foreign-key fields are returned; with false,
     * every field's column is returned, in the order the config lists the fields.
     */
    public <T extends SCBaseData<?>> String[] getColumnNames(Class<T> clazz, boolean foreignOnly) {

        List<String> columnNames = new ArrayList<>();
        try {
            DatabaseTableConfig<? extends SCBaseData<?>> cfg = getTableConfig(clazz);
            // A SQLite database type is needed to turn the config's field settings into FieldType
            // objects that know their column names.
            SqliteAndroidDatabaseType dbType = new SqliteAndroidDatabaseType();
            for (FieldType fieldType : cfg.getFieldTypes(dbType)) {
                if ((!foreignOnly) || fieldType.isForeign())
                    columnNames.add(fieldType.getColumnName());
            }
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
        return columnNames.toArray(new String[0]);
    }

    public <T extends SCBaseData<D>, D> T queryById(D id, Class<T> clazz) {
        try {
            return getDaoEx(clazz).queryForId(id);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Returns the entity's id only when ORMLite reports exactly one row created, and null
     * otherwise; clazz.cast throws ClassCastException if the entity is not of that class.
     */
    public <T extends SCBaseData<D>, D> D create(SCBaseData<D> entity, Class<T> clazz) {
        D id = null;
        try {
            if (getDaoEx(clazz).create(clazz.cast(entity)) == 1) {
                id = entity.getId();
            }
            return id;
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    public <T extends SCBaseData<D>, D> void update(SCBaseData<D> entity, Class<T> clazz) {
        try {
            int count = getDaoEx(clazz).update(clazz.cast(entity));
            // The count is checked only when Java assertions are enabled.
            assert (count == 1);
            return;
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    public <T extends SCBaseData<D>, D> void deleteById(D id, Class<T> clazz) {
        try {
            int count = getDaoEx(clazz).deleteById(id);
            assert (count == 1);
            return;
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Stops at the first table that fails, since createTable rethrows.
     */
    private void createTables(SQLiteDatabase db, ConnectionSource cs) {
        for (Class<? extends SCBaseData<?>> clazz : classes) {
            createTable(clazz, cs);
        }
    }

    private void deleteTables(SQLiteDatabase db, ConnectionSource cs) {
        for (Class<? extends SCBaseData<?>> clazz : classes) {
            try {
                dropTable(clazz, cs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private void createTable(Class<? extends SCBaseData<?>> clazz, ConnectionSource cs) {
        try {
            Ln.d(TAG, "Creating table for: %s (db: %s)", clazz, this.getCompatDatabaseName());
            TableUtils.createTable(cs, clazz);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new android.database.SQLException(e.getMessage());
        }
    }

    private void dropTable(Class<? extends SCBaseData<?>> clazz, ConnectionSource cs) {
        try {
            // The true flag makes ORMLite ignore errors from the drop, such as a table that does
            // not exist.
            TableUtils.dropTable(cs, clazz, true);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }


}
