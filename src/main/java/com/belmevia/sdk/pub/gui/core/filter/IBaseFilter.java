package com.belmevia.sdk.pub.gui.core.filter;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Adds its clause to the where of a query on the given dao.
 */
public interface IBaseFilter<T, ID> {

	Where<T, ID> filter(Dao<T, ID> dao, Where<T, ID> where) throws SQLException;

	/**
	 * Only a valid filter is applied.
	 */
	boolean isValid();
}
