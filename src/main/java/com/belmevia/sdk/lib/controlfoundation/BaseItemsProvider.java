/*
 * Keeps a key-sorted map of items and, after changes, passes the provider and the map itself to
 * weakly held listeners. Mutators take a notifyChanges flag that defaults to true; clear and
 * update never notify. While suspend(true) is in effect, fireItemsChangedEvent drops events
 * instead of queueing them. After suspend(false), listeners learn of missed changes only at the
 * next fire, for example through notifyExternalChange.
 */
package com.belmevia.sdk.lib.controlfoundation;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.data.IItemsChangedListener;
import com.belmevia.sdk.pub.data.IItemsProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class BaseItemsProvider<K, V> implements IItemsProvider<K, V> {

	private boolean _isSuspended = false;

	/**
	 * TreeMap with natural key ordering, so keys must be mutually Comparable and putting a null
	 * key throws NullPointerException; getItem and removeItem check for null first.
	 */
	private SortedMap<K, V> _items = Collections
			.synchronizedSortedMap(new TreeMap<K, V>());

	private final Set<WeakReference<IItemsChangedListener<K, V>>> _listItemsChangedListeners = new HashSet<WeakReference<IItemsChangedListener<K, V>>>();

	protected synchronized void fireItemsChangedEvent() {
		if (_isSuspended) {
			Ln.d("fc_tmp",
					"fireItemsChangedEvent() - Provider is suspended -> igonre (%s)",
					this.getClass().getName());
			return;
		}
		for (WeakReference<IItemsChangedListener<K, V>> curListenerRef : _listItemsChangedListeners) {
			IItemsChangedListener<K, V> curListener = curListenerRef.get();

			if (curListener != null) {
				// Listeners get the live map, not a copy, so they see later changes, and any
				// change they make alters the provider's items.
				curListener.onItemsChanged(this, _items);
			}
		}
	}

	@Override
	public synchronized boolean isNullOrEmpty() {
		return _items == null || _items.isEmpty();
	}

	@Override
	public synchronized boolean requestRefresh(
			IItemsChangedListener<K, V> listener) {
		// An unregistered listener is sent nothing and the call returns false.
		if (isListenerRegistered(listener)) {
			listener.onItemsChanged(this, _items);
			return true;
		}
		return false;
	}

	@Override
	public synchronized void addItemsChangedListener(
			IItemsChangedListener<K, V> listener) {
		// Unlike the data provider, this rejects duplicates by identity, and a new listener is
		// sent the current items at once.
		if (!isListenerRegistered(listener)) {
			_listItemsChangedListeners
					.add(new WeakReference<IItemsChangedListener<K, V>>(listener));
			listener.onItemsChanged(this, _items);
		}
	}

	public synchronized boolean isListenerRegistered(
			IItemsChangedListener<K, V> listener) {
		for (WeakReference<IItemsChangedListener<K, V>> curListenerRef : _listItemsChangedListeners) {
			if (curListenerRef.get() != null && curListenerRef.get() == listener) {
				return true;
			}
		}

		return false;
	}

	@Override
	public synchronized void removeItemsChangedListener(
			IItemsChangedListener<K, V> listener) {
		// the set holds weak references, so match on the referenced listener
		Iterator<WeakReference<IItemsChangedListener<K, V>>> it = _listItemsChangedListeners.iterator();
		while (it.hasNext()) {
			IItemsChangedListener<K, V> cur = it.next().get();
			if (cur != null && cur == listener) {
				it.remove();
			}
		}
	}

	@Override
	public synchronized SortedMap<K, V> getItems() {
		return _items == null ? null : _items;
	}

	@Override
	public synchronized V getItem(K key) {
		return key == null ? null : _items.get(key);
	}

	@Override
	public synchronized void addItem(K key, V value) {
		addItem(key, value, true);
	}

	@Override
	public synchronized void addItem(K key, V value, boolean notifyChanges) {
		_items.put(key, value);
		if (notifyChanges) {
			fireItemsChangedEvent();
		}
	}

	@Override
	public synchronized V removeItem(K key) {
		return removeItem(key, true);
	}

	@Override
	public synchronized V removeItem(K key, boolean notifyChanges) {
		if (key == null) {
			return null;
		}

		V current = _items.remove(key);
		if (notifyChanges) {
			fireItemsChangedEvent();
		}
		return current;
	}

	@Override
	public synchronized Collection<V> getSortedItems(Comparator<V> comparator) {
		if (_items == null) {
			return null;
		}
		// The values are sorted in a list, so values the comparator ranks equal are all kept.
		List<V> copy = new ArrayList<V>();

		for (V p : _items.values()) {
			copy.add(p);
		}
		Collections.sort(copy, comparator);
		return copy;
	}

	@Override
	public synchronized void feed(Map<K, V> items) {
		feed(items, true);
	}

	/**
	 * Replaces all entries: for example, items {a,b} fed with {c} leave only {c}, whereas addItems
	 * would leave {a,b,c}.
	 */
	@Override
	public synchronized void feed(Map<K, V> items, boolean notifyChanges) {
		if (_items == null) {
			_items = new TreeMap<K, V>(items);
		} else {
			// Clearing the existing map keeps the synchronized wrapper, and any reference to the
			// map that listeners hold stays valid.
			_items.clear();
			_items.putAll(items);
		}

		if (notifyChanges) {
			fireItemsChangedEvent();
		}
	}

	@Override
	public void addItems(Map<K, V> items) {
	}

	@Override
	public void addItems(Map<K, V> items, boolean notifyChanges) {
		if (_items == null) {
			_items = new TreeMap<K, V>(items);
		} else {
			_items.putAll(items);
		}

		if (notifyChanges) {
			fireItemsChangedEvent();
		}
	}

	@Override
	public synchronized void notifyExternalChange() {
		fireItemsChangedEvent();
	}

	/**
	 * Empties the map without firing an event; call notifyExternalChange afterwards if listeners
	 * must see it.
	 */
	@Override
	public synchronized void clear() {
		_items.clear();
	}

	@Override
	public synchronized void update() {
	}

	@Override
	public void suspend(boolean value) {
		_isSuspended = value;
	}

	/**
	 * The clone shares the same value objects, since only the map entries are copied, and it
	 * starts with no listeners and not suspended.
	 */
	@Override
	public synchronized IItemsProvider<K, V> baseCloneWithoutListeners() {
		BaseItemsProvider<K, V> clone = new BaseItemsProvider<K, V>();
		clone._items.putAll(_items);

		return clone;
	}
}
