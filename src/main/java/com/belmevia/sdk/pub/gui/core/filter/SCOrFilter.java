package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple Or Filter 
 * Combines a list of given filter to an OR query. To add an new Filter use add(). If
 * you want to clear the whole list call clear(). 
 */
public class SCOrFilter<T extends SCBaseData<ID>, ID> implements IBaseFilter<T, ID> {

	// ********************************************************
	// members
	// ********************************************************
	private final List<IBaseFilter<T, ID>>	_filters;

	// ********************************************************
	// ctor
	// ********************************************************
	public SCOrFilter(){
		_filters = new ArrayList<IBaseFilter<T, ID>>();
	}


    // ********************************************************
    // public
    // ********************************************************
	public SCOrFilter<T, ID> add(IBaseFilter<T, ID> filter) {
		_filters.add(filter);
		return this;
	}


	public SCOrFilter<T, ID> clear(){
		_filters.clear();
		return this;
	}


    // ********************************************************
    // overrides / implements
    // ********************************************************
	
	@Override
	public Where<T, ID> filter(Dao<T, ID> dao, Where<T, ID> where) throws SQLException {
		// With no filters the where is returned unchanged. For two, or(a, b) uses its arguments
		// only as markers and joins the last two clauses pushed.
		if(_filters.isEmpty() || _filters.size() == 0){
			
		}
		else if(_filters.size() == 1){
			where = _filters.get(0).filter(dao, where);
		}
		else if(_filters.size() == 2){
			where = where.or(_filters.get(0).filter(dao, where),
								_filters.get(1).filter(dao, where));
		}
		else{
			
			// Each child must push exactly one clause onto the shared where, because or(n) joins
			// the last n, e.g. four filters give or(4).
			for(final IBaseFilter<T, ID> cur : _filters){
				cur.filter(dao, where);
			}
			where = where.or(_filters.size());
		}
		
		return where;
	}


	@Override
	public boolean isValid() {
		// An empty list reports invalid; filter() on it adds no clause.
		return !_filters.isEmpty();
	}

}
