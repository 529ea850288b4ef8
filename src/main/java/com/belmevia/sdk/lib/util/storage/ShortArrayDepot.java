/*
 * A process-wide pool of short arrays, grouped by length in a sorted map of queues. getArray hands
 * out a pooled array of exactly the requested length or allocates a new one. deposit returns an
 * array to the pool until the total count reaches the limit, which is 32 by default.
 */
package com.belmevia.sdk.lib.util.storage;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

public class ShortArrayDepot {
	private static ShortArrayDepot __instance = new ShortArrayDepot(32);
	private int _capacity;             //total number of elements

	private Map<Integer,Queue<short[]>> _arrays = new TreeMap<Integer, Queue<short[]>>(); 
	
	public static ShortArrayDepot instance(){ 
		return __instance;
	}
	
	private ShortArrayDepot(int capacity){
		setCapacity(capacity);
	}
	
	/**
	 * Lowering the limit keeps arrays already pooled and only blocks deposits until size falls
	 * below it.
	 */
	public void setCapacity(int capacity){
		this._capacity = capacity;
	}
	
	/**
	 * An unseen length gets a throwaway empty queue and so falls through to allocation. A pooled
	 * array keeps whatever contents it had when deposited.
	 */
	public synchronized short[] getArray(int size){
		Queue<short[]> section = _arrays.get(size);
		if (section == null){
			section = new LinkedList<short[]>();
		}
		return (section.isEmpty() ? 
				new short[size] : //allocate a new array
				section.poll() //use an already allocated array 
		);
	}

	/**
	 * Arrays are keyed by their length, the same key getArray looks up; once the limit is reached
	 * the deposit is refused.
	 */
	public synchronized boolean deposit(short[] array) {
		if (size() >= _capacity)
			return false;		
		
		Queue<short[]> section = _arrays.get(array.length);
		if (section == null){
			section = new LinkedList<short[]>();
			_arrays.put(array.length, section);
		}
		section.add(array);
		return true;
	}
	
	public synchronized void clear() {
		this._arrays.clear();
	}
	
	/**
	 * Counts arrays across all length queues; deposit calls it while holding the lock.
	 */
	public int size() {
		int size = 0;
		for (Queue<short[]> curSection: this._arrays.values()){
			size += curSection.size();
		}
		return size;
		
	}

	

}
