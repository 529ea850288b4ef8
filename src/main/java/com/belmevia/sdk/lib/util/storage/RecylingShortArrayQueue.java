package com.belmevia.sdk.lib.util.storage;

import java.util.LinkedList;

/**
 * FIFO of fixed-size short arrays. Removed arrays are reused for later copies instead of being
 * allocated again.
 */
public class RecylingShortArrayQueue {
	private LinkedList<short[]> _queue = new LinkedList<short[]>();
	private LinkedList<short[]> _recyclingStation = new LinkedList<short[]>();
	private long _addedElements = 0L;
	
	int _recyclingStationSize = 0;
	int _elementSize = 0;

	public RecylingShortArrayQueue(int recyclingStationSize, int elementSize) {
		_recyclingStationSize = recyclingStationSize;
		_elementSize = elementSize;
	}
	
	/**
	 * Adds a copy of the array to the tail of the queue 
	 * 
	 * Important: the array size is expected to be always the same!
	 * 
	 * @param array array of exactly the element size
	 */
	public synchronized void enqueue(short[] array){
		// Any length other than the element size throws.
		if (array.length != _elementSize)
			throw new IllegalStateException();
		
		short[] newArray = getNewArray();
		// Copies the data, so the caller may reuse its own array at once.
		System.arraycopy(array, 0, newArray, 0, newArray.length);
		_queue.add(newArray);
		_addedElements++;
	}
	
	/**
	 * The removed array may be handed out again by enqueue and overwritten. Do not keep a peeked
	 * array past this call.
	 */
	public synchronized void recycleFirst(){
		//check if there are elements in the queue
		if (!_queue.isEmpty()){
			//remove the element and put it into the recycling station
			short[] first = _queue.poll();
			// When the station is full, the array is dropped.
			if (_recyclingStation.size() < _recyclingStationSize){
				_recyclingStation.add(first);
			}
		}
	}
	
	public synchronized short[] peek(){
		return _queue.peek();
	}
	
	public synchronized short[] peekAhead(){
		if (size() < 2)
			return null;
		return _queue.get(1);
	}
	
	public synchronized int size(){
		return _queue.size();
	}
	
	public synchronized long getTraceHeadPositionInArrays(){
		// The number of arrays ever removed. Example: 10 added, 3 queued gives 7; with element
		// size 160, getTraceHeadPositionInElements gives 1120.
		return (_addedElements - _queue.size());
	}
	
	public synchronized boolean isEmpty() {
		return _queue.isEmpty();
	}

	public synchronized long getTraceHeadPositionInElements() {
		return getTraceHeadPositionInArrays() * _elementSize;
	}
	
	private short[] getNewArray(){
		return (!_recyclingStation.isEmpty() ? _recyclingStation.poll() : new short[_elementSize]);
	}
}
