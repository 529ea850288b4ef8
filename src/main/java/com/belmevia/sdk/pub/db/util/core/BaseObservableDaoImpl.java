/*
 * Wraps an ORMLite DAO so that registered Observers are told after writes. Creating a row always
 * notifies, while updates and deletes notify only when they report at least one affected row;
 * createIfNotExists and createOrUpdate pass straight to ORMLite. A per-instance flag set by
 * enableNotification can silence all notifications. notifyObservers is public, so a caller may
 * also fire a notification directly, for example after turning the flag back on.
 */
package com.belmevia.sdk.pub.db.util.core;

import com.belmevia.sdk.lib.util.ObservableEx;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Observer;

public class BaseObservableDaoImpl<T, ID> extends BaseDaoImpl<T, ID> implements ObservableDao<T, ID>  {

    /**
     * Holds the observer list. Each DAO instance has its own, so observers registered on one
     * instance hear nothing from another instance for the same table.
     */
    private final ObservableEx _observable = new ObservableEx();
	/**
	 * While false, notifyObservers does nothing, and changes made meanwhile are not replayed
	 * later.
	 */
	private boolean _enableNotification = true;
    public BaseObservableDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public BaseObservableDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
    
    @Override
	public synchronized void enableNotification(boolean enable) {
		this._enableNotification = enable;
	}

    @Override
    public int create(T data) throws SQLException {
        // There is no row-count check here, so observers are notified even if ORMLite reports zero
        // rows created.
        int ret = super.create(data);
        notifyObservers();
        return ret;
    }

    @Override
    public T createIfNotExists(T data) throws SQLException {
        return super.createIfNotExists(data);
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
        return super.createOrUpdate(data);
    }

    @Override
    public int update(T data) throws SQLException {
        int ret = super.update(data);
    	// A count of zero, for example when updating a row that does not exist, leaves observers
    	// undisturbed.
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }

    @Override
    public int updateId(T data, ID newId) throws SQLException {
        int ret = super.updateId(data, newId);
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }

    @Override
    public int delete(T data) throws SQLException {
        int ret = super.delete(data);
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }

    @Override
    public int delete(Collection<T> datas) throws SQLException {
        int ret = super.delete(datas);
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }
    
    @Override
    public int deleteById(ID id) throws SQLException {
    	int ret = super.deleteById(id);
    	if (ret > 0){
    		notifyObservers();
    	}
    	return ret;
    }

    @Override
    public int deleteIds(Collection<ID> ids) throws SQLException {
        int ret = super.deleteIds(ids);
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }

    @Override
    public int update(PreparedUpdate<T> preparedUpdate) throws SQLException {
        int ret = super.update(preparedUpdate);
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }

    @Override
    public int delete(PreparedDelete<T> preparedDelete) throws SQLException {
        int ret = super.delete(preparedDelete);
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }

    @Override
    public int updateRaw(String statement, String... arguments) throws SQLException {
        int ret = super.updateRaw(statement, arguments);
    	if (ret > 0){
    		notifyObservers();
    	}
        return ret;
    }


    @Override
    public synchronized void notifyObservers(){
    	if (this._enableNotification){
	        _observable.setChanged();
	        _observable.notifyObservers();
    	}
    }
    @Override
    public void addObserver(Observer observer) {
        _observable.addObserver(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        _observable.deleteObserver(observer);
    }

    @Override
    public void deleteObservers() {
        _observable.deleteObservers();
    }
}
