package com.belmevia.sdk.lib.util.pattern.observer;

/**
 * Self-typed observer of an Observable of type S; arg is what the observable passed to
 * notifyObservers.
 */
public interface Observer<S extends Observable<S, O, A>, O extends Observer<S, O, A>, A> {
	void update(S observable, A arg);
}
