/*
 * Collects child filters and applies them to one ORMLite Where joined by AND, so a caller builds
 * the chain with add, can reset it with clear, and then passes a Where to filter. Each child
 * pushes its own clause onto that shared Where, and the combining call then joins the most recent
 * clauses. isValid returns false while no child has been added.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple And Filter
 * Combines a list of given filter to an AND query. To add an new Filter use add(). If
 * you want to clear the whole list call clear().
 */
public class SCAndFilter<T extends SCBaseData<ID>, ID> implements
        IBaseFilter<T, ID> {

    // ********************************************************
    // members
    // ********************************************************
    private final List<IBaseFilter<T, ID>> _filters;

    // ********************************************************
    // ctor
    // ********************************************************
    public SCAndFilter() {
        // The list keeps insertion order, and filter applies the children in that order.
        _filters = new ArrayList<IBaseFilter<T, ID>>();
    }

    // ********************************************************
    // public
    // ********************************************************
    public SCAndFilter<T, ID> add(IBaseFilter<T, ID> filter) {
        // Returns this so calls can be chained, as in new SCAndFilter().add(a).add(b).
        _filters.add(filter);
        return this;
    }

    public SCAndFilter<T, ID> clear() {
        _filters.clear();
        return this;
    }


    // ********************************************************
    // overrides / implements
    // ********************************************************

    @Override
    public Where<T, ID> filter(Dao<T, ID> dao, Where<T, ID> where) throws SQLException {
        Ln.d("fc_tmp", "AndFilter.filter() - size: %d", _filters.size());
        if (_filters.isEmpty() || _filters.size() == 0) {

        } else if (_filters.size() == 1) {
            where = _filters.get(0).filter(dao, where);
        } else if (_filters.size() == 2) {
            where = where.and(_filters.get(0).filter(dao, where),
                    _filters.get(1).filter(dao, where));
        } else {
            // With three or more children, each child pushes a clause and then and(size) joins the
            // last size clauses, so three children give three clauses joined by and(3).
            for (final IBaseFilter<T, ID> cur : _filters) {
                cur.filter(dao, where);
            }
            where = where.and(_filters.size());
        }

        return where;
    }

    @Override
    public boolean isValid() {
        return !_filters.isEmpty();
    }
}
