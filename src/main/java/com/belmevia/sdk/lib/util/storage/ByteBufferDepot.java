/*
 * A process-wide pool of direct byte buffers, grouped by capacity in a sorted map of queues.
 * getByteBuffer hands out a pooled buffer of exactly the requested size or allocates a new direct
 * one. deposit returns a buffer to the pool until the total count across all sizes reaches the
 * limit, which is 32 by default. Access to the map goes through synchronized methods.
 */
package com.belmevia.sdk.lib.util.storage;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

public class ByteBufferDepot {
	private static ByteBufferDepot __instance = new ByteBufferDepot(32);
	private int _capacity;             //total number of elements
	
	private final Map<Integer,Queue<ByteBuffer>> _arrays = new TreeMap<Integer, Queue<ByteBuffer>>(); 
	
	public static ByteBufferDepot instance(){ 
		return __instance;
	}
	
	private ByteBufferDepot(int capacity){
		setCapacity(capacity);
	}
	
	/**
	 * Lowering the limit discards no pooled buffers; it only refuses deposits until size drops
	 * below the new limit.
	 */
	public void setCapacity(int capacity){
		this._capacity = capacity;
	}
	
	/**
	 * An unseen size gets a throwaway empty queue and so falls through to allocation. A pooled
	 * buffer is returned as it was deposited, without any reset of position or limit.
	 */
	public synchronized ByteBuffer getByteBuffer(int size){
		Queue<ByteBuffer> section = _arrays.get(size);
		if (section == null){
			section = new LinkedList<ByteBuffer>();
		}
		return (section.isEmpty() ? 
				ByteBuffer.allocateDirect(size) : //get a new ByteBuffer 
				section.poll() //use an already allocated ByteBuffer 
		);
	}

	public synchronized boolean deposit(ByteBuffer buffer) {
		// Once the pool holds as many buffers as the limit, across all sizes, the deposit is
		// refused and the caller keeps the buffer.
		if (size() >= _capacity)
			return false;		
		
		// Keyed by capacity, the key getByteBuffer looks up by size.
		Queue<ByteBuffer> section = _arrays.get(buffer.capacity());
		if (section == null){
			section = new LinkedList<ByteBuffer>();
			_arrays.put(buffer.capacity(), section);
		}
		section.add(buffer);
		return true;
	}
	
	public synchronized void clear() {
		this._arrays.clear();
	}
	
	/**
	 * Sums the buffers over every size queue; deposit calls it while holding the lock.
	 */
	public int size() {
		int size = 0;
		for (Queue<ByteBuffer> curSection: this._arrays.values()){
			size += curSection.size();
		}
		return size;
		
	}

	

}
