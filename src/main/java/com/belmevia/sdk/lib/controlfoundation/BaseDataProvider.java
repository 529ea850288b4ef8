/*
 * Holds a single value and notifies listeners when it changes. Listeners are kept through weak
 * references, so registering does not keep a listener alive, and a collected listener is skipped
 * without notice. setData stores the value and by default pushes getData() to every live listener.
 * requestRefresh and the initial notify on registration push the value to one listener only.
 */
package com.belmevia.sdk.lib.controlfoundation;

import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.data.IDataProvider;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseDataProvider<T> implements IDataProvider<T> {
	private final Set<WeakReference<IDataChangedListener<T>>> _listDataChangedListeners = new HashSet<WeakReference<IDataChangedListener<T>>>();
	private T _data;

	protected void internalSetData(T data) {
		_data = data;
	}

	/**
	 * If one listener throws, the loop ends, so listeners later in the set's unordered iteration
	 * miss this change; the exception is only printed.
	 */
	protected synchronized void fireDataChangedEvent() {
		try {
			for (WeakReference<IDataChangedListener<T>> curListenerRef : _listDataChangedListeners) {
				IDataChangedListener<T> curListener = curListenerRef.get();

				if (curListener != null) {
					curListener.onDataChanged(getData());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean requestRefresh(IDataChangedListener<T> changedListener) {
		if (containsListener(changedListener)) {
			changedListener.onDataChanged(_data);
			return true;
		}
		return false;
	}

	private WeakReference<IDataChangedListener<T>> getListener(
			IDataChangedListener<T> listener) {
		if (_listDataChangedListeners != null) {
			for (WeakReference<IDataChangedListener<T>> curListenerRef : _listDataChangedListeners) {
				// Matches by identity, not by equals.
				if (curListenerRef.get() != null
						&& curListenerRef.get() == listener) {
					return curListenerRef;
				}
			}
		}

		return null;
	}

	private boolean containsListener(IDataChangedListener<T> listener) {
		WeakReference<IDataChangedListener<T>> ref = getListener(listener);
		return ref != null;
	}

	@Override
	public void addDataChangedListener(IDataChangedListener<T> listener) {
		addDataChangedListener(listener, true);
	}

	@Override
	public synchronized void addDataChangedListener(
			IDataChangedListener<T> listener, boolean bInitNotify) {
		// WeakReference compares by identity, so registering the same listener twice adds two
		// entries, and that listener is then notified twice per change.
		_listDataChangedListeners
				.add(new WeakReference<IDataChangedListener<T>>(listener));

		if (bInitNotify) {
			listener.onDataChanged(_data);
		}

	}

	@Override
	public synchronized void removeDataChangedListener(
			IDataChangedListener<T> listener) {
		WeakReference<IDataChangedListener<T>> listenerRef = getListener(listener);
		// An unregistered listener gives null here, and removing null from the set changes
		// nothing.
		_listDataChangedListeners.remove(listenerRef);
	}

	@Override
	public synchronized T getData() {
		return _data;
	}

	@Override
	public synchronized void setData(T data) {
		setData(data, true);
	}

	@Override
	public synchronized void setData(T data, boolean notifyChanged) {
		_data = data;
		if (notifyChanged) {
			fireDataChangedEvent();
		}
	}

	@Override
	public synchronized void notifyExternalChange() {
		fireDataChangedEvent();
	}

}
