package com.belmevia.sdk.pub.db.util.core;

import com.j256.ormlite.dao.Dao;

import java.util.Observer;

/**
 * A DAO whose writes notify the registered observers.
 */
public interface ObservableDao<T, ID> extends Dao<T, ID> {

	void addObserver(Observer observer);

	void deleteObserver(Observer observer);

	void deleteObservers();

	/** While disabled, notifyObservers() sends nothing. */
	void enableNotification(boolean enable);

	void notifyObservers();
}
