/*
 * Holds a process-wide set of selected string items for each key, together with one Observable per
 * key. Each change updates the set in _data and then calls setChangedAndNotify on that key's
 * SelectionObserver, which passes the key to every registered Observer. Observers can be
 * registered before any selection exists, because getObservableInstance creates the observable on
 * demand. Clearing removes data only: observers stay registered and are not notified.
 */
package com.belmevia.sdk.pub.util;

import com.belmevia.lib.androidlog.Ln;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class SCSelectionManager {
	
	public static final String KEY_NUMBERS = "pick_numbers";
	public static final String KEY_FRIEDNS = "friends";
	public static final String KEY_ACTIVE_FRIEND = "active_friend";
	public static final String KEY_CONTACTS = "contacts";
	public static final String KEY_GROUP_MEMBERS = "group_members";

	public static final String KEY_LOCAL_INVITE = "localinvite";
	public static final String KEY_FACEBOOK_INVITE = "facebook_invite";

	/**
	 * Created eagerly when the class loads; the private constructor leaves instance() as the only
	 * access.
	 */
	private static SCSelectionManager __instance = new SCSelectionManager();
	/**
	 * One observable per key, created on first use and never removed, not even by clear.
	 */
	private final Map<Object, SelectionObserver> _observableMap = Collections
			.synchronizedMap(new HashMap<Object, SelectionObserver>());
	private final Map<Object, Set<String>> _data = new HashMap<Object, Set<String>>();

	/**
	 * Observable notifies only after setChanged, so setChangedAndNotify pairs the two; passing the
	 * key as the update argument lets one Observer on several keys tell them apart.
	 */
	private static class SelectionObserver extends Observable {
		private final Object _key;

		public SelectionObserver(Object key) {
			_key = key;
		}

		public void setChangedAndNotify() {
			setChanged();
			notifyObservers(_key);
		}
	}


	private SCSelectionManager() {

	}

	public static SCSelectionManager instance() {
		return __instance;
	}

	/**
	 * Drops every selection without notifying anyone.
	 */
	public void clear() {
		Ln.d("sc_selection" ,"SelectionManager.clear()");
		_data.clear();
	}

	public void clear(Object selectionKey) {
		Ln.d("sc_selection" ,"SelectionManager.clear(%s)", selectionKey);
		_data.remove(selectionKey);
	}

	public void addObserver(Object selectionKey, Observer observer) {
		getObservableInstance(selectionKey).addObserver(observer);
	}

	public void deleteObserver(Object selectionKey, Observer observer) {
		getObservableInstance(selectionKey).deleteObserver(observer);
	}

	public void deleteObservers(Object selectionKey) {
		getObservableInstance(selectionKey).deleteObservers();
	}

	/**
	 * A null item is ignored with no notification, but adding an item already present still
	 * notifies.
	 */
	public void addToSelection(Object selectionKey, String item) {
		if(item != null) {
			Set<String> set = _data.get(selectionKey);
			if(set == null) {
				set = createSelection(selectionKey);
			}
			set.add(item);
			getObservableInstance(selectionKey).setChangedAndNotify();
		}
	}


	private SelectionObserver getObservableInstance(Object selectionKey) {
		SelectionObserver observer = _observableMap.get(selectionKey);
		if(observer == null) {
			observer = new SelectionObserver(selectionKey);
			_observableMap.put(selectionKey, observer);
		}
		return observer;
	}

	/**
	 * Observers are notified twice for non-null items, once inside addToSelection and once here;
	 * with null items the key ends up with no set at all.
	 */
	public void replace(Object selectionKey, Collection<String> items) {
		clear(selectionKey);
		addToSelection(selectionKey, items);
		getObservableInstance(selectionKey).setChangedAndNotify();
	}
	
	public void addToSelection(Object selectionKey, Collection<String> items) {
		if(items != null) {
			Set<String> set = _data.get(selectionKey);
			if(set == null) {
				set = createSelection(selectionKey);
			}
			set.addAll(items);
			getObservableInstance(selectionKey).setChangedAndNotify();
		}
	}

	private Set<String> createSelection(Object selectionKey) {
		Set<String> retv = new HashSet<String>();
		_data.put(selectionKey, retv);
		// Also makes sure the key has an observable, even if nobody has registered yet.
		getObservableInstance(selectionKey);
		return retv;
	}

	/**
	 * True only when the item was present, and only then are observers notified.
	 */
	public boolean removeFromSelection(Object selectionKey, String item) {
		boolean retv = false;
		if(item != null) {
			Set<String> set = _data.get(selectionKey);
			if(set != null) {
				retv = set.remove(item);
				if(retv) {
					getObservableInstance(selectionKey).setChangedAndNotify();
				}
			}
		}
		return retv;
	}

	/**
	 * Returns whether the item is selected afterwards: on an empty key the first call adds it and
	 * returns true, the second removes it and returns false; a null item returns false.
	 */
	public boolean toogleSelection(Object selectionKey, String item) {
		boolean retv = false;

		if(item != null) {
			Set<String> set = _data.get(selectionKey);
			if(set == null) {
				addToSelection(selectionKey, item);
				retv = true;
			} else if(set.contains(item)) {
				set.remove(item);
				getObservableInstance(selectionKey).setChangedAndNotify();
			} else {
				set.add(item);
				getObservableInstance(selectionKey).setChangedAndNotify();
				retv = true;
			}
		}
		return retv;
	}

	/**
	 * Zero when the key has no set; only String keys can be counted here.
	 */
	public int getSelectionCount(String selectionKey) {
		Set<String> data = getSelection(selectionKey);
		return data != null ? data.size() : 0;
	}

	/**
	 * Returns the live set, or null if nothing was ever added; changes made through it notify no
	 * observer.
	 */
	public Set<String> getSelection(String selectionKey) {
		return _data.get(selectionKey);
	}


	/**
	 * False for a key with no set; null items are never added, so null is never reported as
	 * selected.
	 */
	public boolean isSelected(Object selectionKey, String item) {
		Set<String> set = _data.get(selectionKey);
		if(set == null) {
			return false;
		}
		return set.contains(item);
	}

}
