package com.belmevia.sdk.lib.util.pattern.observer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Self-typed observable: observers sit in a set, so each one is notified at most once per
 * notifyObservers call.
 */
public class Observable<S extends Observable<S, O, A>, O extends Observer<S, O, A>, A> {

    /** Indicates that this object has no longer changed, or that it has
     * already notified all of its observers of its most recent change,
     * so that the <tt>hasChanged</tt> method will now return <tt>false</tt>.
     * This method is called automatically by the
     * <code>notifyObservers</code> method.
     */
    protected synchronized void clearChanged() {
	changed = false;
    }

// set which keeps the observers of this observable

    private final transient Set<O> observers = Collections.synchronizedSet(new HashSet<O>());

// Tells whether this object has been changed
    private transient boolean changed = false;

    public void addObserver(O observer){
    	if (observer == null)
    		throw new IllegalArgumentException("Observer must not be null");    		
    	
		// contains and add run under the set's own lock, so they act as a single step.
		synchronized (observers) {
		    if(!observers.contains(observer))
		    	observers.add(observer);   				
		}
    }
    
    /** Returns the number of observers of this <tt>Observable</tt> object.
     *
     * @return  the number of observers of this object.
     */
    public int getObserverCount() {
	return observers.size();
    }

    public void deleteObserver(O observer) {
    	observers.remove(observer);
    }

    /**
     * Clears the observer list so that this object no longer has any observers.
     */
    public void deleteObservers() {
    	// removeAll on the set itself empties it.
    	observers.removeAll(observers);
    }

    /** Tests if this object has changed.
     *
     * @return  <code>true</code> if and only if the <code>setChanged</code>
     *          method has been called more recently than the
     *          <code>clearChanged</code> method on this object;
     *          <code>false</code> otherwise.
     */
    public synchronized boolean hasChanged() {
	return changed;
    }

    /**
     * If this object has changed, as indicated by the
     * <code>hasChanged</code> method, then notify all of its observers
     * and then call the <code>clearChanged</code> method to
     * indicate that this object has no longer changed.
     * <p>
     * Each observer has its <code>update</code> method called with two
     * arguments: this observable object and <code>arg</code>.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
	public void notifyObservers(A arg) {
    	Object[] arrLocal;
    	
    	// The snapshot is taken and the flag cleared under one lock. update then runs outside it,
    	// so observers may add or remove observers without changing this round.
    	synchronized(this) {
    	    // With no pending change, nothing is sent and arg is dropped.
    	    if (!changed) return;
    	    arrLocal = observers.toArray();
    	    clearChanged();
    	}

	// Walks the snapshot backwards. HashSet order is undefined, so callers get no notification
	// order.
	for (int i = arrLocal.length-1; i>=0; i--){
		Object obj = arrLocal[i];
		// toArray returns Object[], hence the type check and raw cast.
		if (obj instanceof Observer){
			Observer observer = (Observer)obj; 		    
		    observer.update(this, arg);
		}
	}
    }

    /**
     * Marks this <tt>Observable</tt> object
     * as having been changed; the
     * <tt>hasChanged</tt> method will now return <tt>true</tt>.
     */
    protected synchronized void setChanged() {
    	changed = true;
    }

}
