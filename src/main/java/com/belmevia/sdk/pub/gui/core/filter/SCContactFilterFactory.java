/*
 * Builds an AND chain for friend data queries from a search text. create adds the query filter
 * only when the text is non-empty, and that filter hands the Where back unchanged.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class SCContactFilterFactory {


	// ********************************************************
	// ctor
	// ********************************************************
	private SCContactFilterFactory(){
		
	}
	
	// ********************************************************
	// static / public
	// ********************************************************	
	public static IBaseFilter<SCFriendData, String> create(String query, int filterMask){
		// A null or empty query leaves the chain empty, so isValid returns false and its filter
		// returns the Where as given.
		final SCAndFilter<SCFriendData, String> filter = new SCAndFilter<SCFriendData, String>();
		if(!StringExtra.isNullOrEmpty(query)){
			filter.add(createQueryFilter(query));
		}			
		return filter;
	}
	
	public static IBaseFilter<SCFriendData, String> createQueryFilter(final String query){
		// Returns null for an empty query, which create never passes here because it checks the
		// text first.
		return StringExtra.isNullOrEmpty(query) ? null  : new SCBaseFilter<SCFriendData, String>(){
			@Override
			public Where<SCFriendData, String> filter(
					Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
				
				// the query is not applied; the where clause is passed through unchanged
                return where;
				
			}			
		};
	}


}
