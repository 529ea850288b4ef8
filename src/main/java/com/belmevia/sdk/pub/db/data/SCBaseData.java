/*
 * Common base for the ORMLite-mapped data classes. It supplies the BaseColumns _ID column name,
 * looks up a class's table name from its @DatabaseTable annotation, and defines equality and
 * hashing purely on getId().
 */
package com.belmevia.sdk.pub.db.data;

import android.provider.BaseColumns;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

public abstract class SCBaseData<T> implements BaseColumns, Serializable{
	// -----------------------------------------------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------------------------------------------
	
	public static final String TABLE_NAME_PFX = "c2call_";
	
	// -----------------------------------------------------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------------------------------------------------
	
	public abstract T getId();
	
	public static String getTableName(final Class<? extends SCBaseData<?>> clazz) {
		final DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);
		
		if(table != null) {
			return table.tableName();
		}
			
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact same runtime class, so instances of two different subclasses are
		// unequal even when their ids match.
		if (o == null || getClass() != o.getClass()) return false;

		SCBaseData that = (SCBaseData) o;

		if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Matches equals: a null id hashes to 0, and two objects whose ids are both null are
		// equal.
		return getId() != null ? getId().hashCode() : 0;
	}

}
