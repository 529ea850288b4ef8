/*
 * Loads a Cursor from an ORMLite DAO on a background thread and feeds it through the Android
 * loader lifecycle. Callers set filter, limit, ordering, grouping and reverse mode through the
 * setters before a load. loadInBackground then builds a raw-select query from these settings, runs
 * it, and returns the underlying Android cursor with a content observer registered on it.
 * deliverResult and the lifecycle callbacks keep the latest cursor, close replaced cursors and
 * iterators, and reload when content changes or no open cursor is cached.
 */
package com.belmevia.sdk.pub.gui.core.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.ArraysExtra;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DaoLoader 
 *
 * @param <D> Dao type
 * @param <T> Database Object type
 * @param <ID> Database Object id type
 */
public class SCDaoLoader<D extends Dao<T, ID>, T extends SCBaseData<ID>, ID> extends AsyncTaskLoader<Cursor> {


	/**
	 * Sort key made of a column name and a direction. Keys are applied to the query in the order
	 * they were added, so the first one added is the primary sort.
	 */
	public static class Order{
		String		column;
		boolean		isAscending;
		
		public Order(String column, boolean isAscending){
			this.column = column;
			this.isAscending = isAscending;
		}
	}
	private final D 							_dao;
	private IBaseFilter<T, ID>					_filter;
	/**
	 * Maximum row count. A null value is passed to the query builder as is, and in reverse mode it
	 * also means no offset is set.
	 */
	private Long 								_limit;
	/**
	 * When true, the query takes the last _limit rows of the filtered result instead of the first
	 * ones; see onCreateReverseQuery.
	 */
	private boolean 							_reverse;
	private final String[] 						_projection;
	private final String[]						_rawExtraProjection;
	/**
	 * Row or group count from the last reverse query. Normal queries leave it unchanged.
	 */
	private long								_cachedCount;
	/**
	 * Iterator from the most recent query. Its raw cursor is the one returned by loadInBackground.
	 */
	private CloseableIterator<T>				_iterator;
	private List<String> 						_groupBy = new ArrayList<String>();
	private final List<Order>					_orders = new ArrayList<SCDaoLoader.Order>();
	/*
	 * important fields for loader callback handling: the last delivered cursor
	 * and the previous iterator, which is closed after the next delivery
	 */
	private Cursor								_cursor;
	private CloseableIterator<T> 				_oldIterator;
	
	/**
	 * Registered on each loaded cursor, so a change notification on that cursor makes the loader
	 * load again.
	 */
	final Loader<Cursor>.ForceLoadContentObserver _observer = new ForceLoadContentObserver();
	
	public SCDaoLoader(Context context, final D dao, final String[] projections, final String... rawExtraProjection) {
		super(context);
		this._dao = dao;
		this._projection = projections;
		this._rawExtraProjection = rawExtraProjection;
		Ln.d("fc_tmp", "SCDaoLoader.SCDaoLoader() - projection: %s, extraProjection: %s", Arrays.toString(projections), Arrays.toString(rawExtraProjection));
	}
	
	@Override 
	public Cursor loadInBackground() {
		
		// Checked at load time, so a loader built with a null DAO fails on its first background
		// load.
		if(_dao == null){
			throw new IllegalStateException("Dao must not be null!");
		}
		
		// Built outside the try block, so filter or reverse-query errors leave this method as
		// IllegalStateException instead of producing a null cursor.
		QueryBuilder<T, ID> qb = onCreateQueryBuilder();
		
		Cursor cursor = null;
		try {
			Ln.d("fc_tmp", "DaoLoader.loadInBackground() - statement: %s", qb.prepareStatementString());
			
		
			// The previous iterator is kept so deliverResult can close it after the new cursor has
			// replaced the old one. Closing it now would close the cursor the client still holds.
			_oldIterator = _iterator;
			// ORMLite 4.48 runs a selectRaw query only as a raw query; its iterator holds the same cursor.
			_iterator = (CloseableIterator) qb.queryRaw().closeableIterator();
			AndroidDatabaseResults results = (AndroidDatabaseResults) _iterator.getRawResults();
			
			cursor = results.getRawCursor();
			if(cursor != null){
				// forces the cursor to be filled in the background
				cursor.getCount();
				registerContentObserver(cursor, _observer);
			}
		} catch (Exception e) {
			// Query failures are printed and yield a null cursor. deliverResult then caches null,
			// so the next onStartLoading triggers a fresh load.
			e.printStackTrace();
			cursor = null;
		} 
		
		return cursor;
	}
	
	public boolean isReverse() {
		return _reverse;
		
	}

	public D getDao(){
		return _dao;
	}
	
	public Long getLimit(){
		return _limit;
	}
	
	public IBaseFilter<T, ID> getFilter() {
		return _filter;
	}
	
	public CloseableIterator<T> getIterator(){
		return _iterator;
	}
	
	public String[] getProjection(){
		return _projection;
	}
	
	public List<String> getGroupBy(){
		return _groupBy;
	}
	
	/**
	 * Replaces all group-by columns. Passing null or no arguments clears grouping.
	 */
	public void setGroupBy(String... cols){
		_groupBy.clear();
		if(cols != null){
			_groupBy.addAll(Arrays.asList(cols));
		}
	}
	
	/**
	 * Chooses the query shape from _reverse. Each call rebuilds the builder from the current
	 * settings.
	 */
	protected QueryBuilder<T, ID> onCreateQueryBuilder(){
		if(_reverse){
			return onCreateReverseQuery(); 
		}else{
			return onCreateNormalQuery();
		}
	}
	
	/**
	 * (non-Reverse)
	 * Create normal query based upon filter 
	 */
	protected QueryBuilder<T, ID> onCreateNormalQuery(){
		QueryBuilder<T, ID> qb = _dao.queryBuilder();
		qb.selectRaw(getColumns());
		filter(qb);
		qb.limit(_limit);
		addOrderBy(qb);
		groupBy(qb);
		return qb;
	}

	protected String getColumns(){
		return ArraysExtra.toQuotedConcatString(_projection, ",", _rawExtraProjection);
	}
	
	/**
	 * (Reverse)
	 * Create reverse query based upon filter 
	 */
	protected QueryBuilder<T, ID> onCreateReverseQuery(){
		try {
			QueryBuilder<T, ID> qb = _dao.queryBuilder();
			qb.selectRaw(getColumns());
			filter(qb);
			
			
			// Grouping is applied before counting, so getCount counts groups rather than rows.
			groupBy(qb);
			// Counts the rows (or groups) that match the filter, so the window can be taken from
			// the end of the result.
			_cachedCount = getCount(qb);
			
			long offset = 0;
			
			// The offset skips all but the last _limit matches. With 120 matches and a limit of
			// 50, the offset is 70 and rows 70 to 119 are returned. With 30 matches, the offset
			// stays 0 and all 30 are returned.
			if(_limit != null){
				if(_cachedCount < _limit){
					offset = 0;
				}else{
					offset = _cachedCount - _limit;
				}
			}
			
			qb.limit(_limit);
			if(_limit != null){
				qb.offset(offset);
			}
			
			// Ordering is added after the count, so the count query carries no ORDER BY. The
			// offset window is taken from the end of this ordering.
			addOrderBy(qb);
			
			return qb;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Query could not be created!");
		}
		
	}

	private QueryBuilder<T, ID> groupBy(QueryBuilder<T, ID> qb){
		for(String cur : _groupBy){
			qb.groupBy(cur);
		}
		return qb;
	}
	
	
	private QueryBuilder<T, ID> addOrderBy(QueryBuilder<T, ID> qb){
		for(Order order : _orders){
			qb = qb.orderBy(order.column, order.isAscending);
		}
		return qb;
		
	}
	
	private long getCount(QueryBuilder<T, ID> qb){
		try {
			// With GROUP BY, a COUNT query would return one count per group. The grouped query is
			// therefore run, and its result rows (one per group) are counted.
			if(!_groupBy.isEmpty()){
				return qb.queryRaw().getResults().size();
			}
			// setCountOf turns the select into a COUNT. The finally block switches it back so the
			// same builder can then run the real select.
			qb.setCountOf(true);
			return _dao.countOf(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			qb.setCountOf(false);
		}
		
		// Reached only after an SQLException, which makes the reverse query start at offset 0.
		return 0;
		
	}
	
	public long getCachedCount(){
		return _cachedCount;
	}
	/**
	 * Add filter to the where clause of the supplied query builder
	 * @param qb
	 */
	private void filter(QueryBuilder<T, ID> qb){
		// A null or invalid filter leaves the query unfiltered. Otherwise the filter extends the
		// builder's where(), and the Where it returns replaces it.
		if(_filter != null && _filter.isValid()){
			try {
				Where<T, ID> where = _filter.filter(_dao, qb.where());
				qb.setWhere(where);
			} catch (SQLException e) {
				e.printStackTrace();
				throw new IllegalStateException("Supplied filter was not valid!");
			}
		}
	}
	
	
	public void setReverse(boolean isReverse){
		this._reverse = isReverse;
	}

	public void setLimit(Long limit){
		this._limit = limit;
	}
	
	/**
	 * Appends a sort key, so keys added earlier take precedence. setOrders replaces the whole list
	 * instead.
	 */
	public void addOrderBy(String column, boolean isAscending){
		_orders.add(new Order(column, isAscending));
	}
	
	public void setOrders(List<Order> orders){
		_orders.clear();
		_orders.addAll(orders);
	}
	
	public void setFilter(IBaseFilter<T, ID> filter) {
		_filter = filter;
	}
	
	void registerContentObserver(Cursor cursor, ContentObserver observer){
		cursor.registerContentObserver(_observer);
	}
	
	@Override
	public void deliverResult(Cursor cursor) {
		Ln.d("fc_loader", "SCDaoLoader.deliverResult() - this: %s, cursor: %s", this, cursor);
		
		// The new cursor is stored and delivered before the old one is closed, so the client gets
		// the replacement first. Redelivering the same cursor, as onStartLoading does, closes
		// nothing.
		final Cursor oldCursor = _cursor;
		_cursor = cursor;
		
		if(isStarted()){
			super.deliverResult(cursor);
		}
		
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
		
		// The iterator kept from the previous query belongs to the replaced cursor and is released
		// together with it.
		if(oldCursor != cursor && _oldIterator != null){
			_oldIterator.closeQuietly();
			_oldIterator = null;
		}
	}
	
	@Override
	public void forceLoad() {
		Ln.d("fc_loader", "SCDaoLoader.forceLoad() - this: %s", this);
		super.forceLoad();
	}
	
	@Override
	protected void onStartLoading() {
		Ln.d("fc_loader", "SCDaoLoader.onStartLoading() - this: %s, _cursor: %s", this, _cursor);
		// A cached open cursor is handed back at once. A new load runs only if content changed
		// while the loader was stopped, or if there is no usable cursor.
		if(_cursor != null && !_cursor.isClosed()){
			deliverResult(_cursor);
		}
		
		if (takeContentChanged() || _cursor == null || _cursor.isClosed()) {
            forceLoad();
        }
	}
	
	@Override
	protected void onStopLoading() {
		Ln.d("fc_loader", "SCDaoLoader.onStopLoading() - this: %s", this);
		// Cancels a running background load. Its cursor then arrives at onCanceled instead of
		// deliverResult.
		cancelLoad();
	}
	
	@Override
	protected void onAbandon() {
		Ln.d("fc_loader", "SCDaoLoader.onAbandon() - this: %s", this);
		super.onAbandon();
	}
	
	@Override
	public boolean cancelLoad() {
		Ln.d("fc_loader", "SCDaoLoader.cancelLoad() - this: %s", this);
		return super.cancelLoad();
	}
	
	@Override
	public void onCanceled(Cursor cursor) {
		Ln.d("fc_loader", "SCDaoLoader.onCanceled() - this: %s, cursor: %s", this, cursor);
		// A cursor from a cancelled load is never delivered, so it is closed here.
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}
	
	@Override
	protected void onReset() {
		Ln.d("fc_loader", "SCDaoLoader.onReset() - this: %s, _cursor: %s", this, _cursor);
		super.onReset();

		// Stops pending work, then closes and forgets the cached cursor so that a later start
		// loads from scratch.
		onStopLoading();
		if(_cursor != null && !_cursor.isClosed()){
			_cursor.close();
		}
		
		_cursor = null;
	}
	
}
