package com.belmevia.sdk.pub.data;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;

/**
 * Holds a keyed set of items and tells its listeners when they change.
 */
public interface IItemsProvider<K, V> {
	boolean isNullOrEmpty();

	boolean requestRefresh(IItemsChangedListener<K, V> changedListener);

	void addItemsChangedListener(IItemsChangedListener<K, V> listener);

	void removeItemsChangedListener(IItemsChangedListener<K, V> listener);

	SortedMap<K, V> getItems();

	V getItem(K key);

	void addItem(K key, V value);

	void addItem(K key, V value, boolean notifyChanges);

	V removeItem(K key);

	V removeItem(K key, boolean notifyChanges);

	Collection<V> getSortedItems(Comparator<V> comparator);

	void feed(Map<K, V> items);

	void feed(Map<K, V> items, boolean notifyChanges);

	void addItems(Map<K, V> items);

	void addItems(Map<K, V> items, boolean notifyChanges);

	void notifyExternalChange();

	void clear();

	void update();

	void suspend(boolean value);

	IItemsProvider<K, V> baseCloneWithoutListeners();
}
