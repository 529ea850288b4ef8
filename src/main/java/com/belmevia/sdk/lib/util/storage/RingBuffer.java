/*
 * A fixed-capacity FIFO queue over an array: _first is the head index, _last the next write index
 * and _size the element count. enqueue refuses when full instead of overwriting, dequeue returns
 * null when empty, and the iterator walks from the head without removing anything.
 */
package com.belmevia.sdk.lib.util.storage;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class RingBuffer<T> implements Iterable<T>{
	private int _size = 0;
	private int _first = 0;
	private int _last = 0;
	private Object[] _data;

	public RingBuffer(int capacity){
		_data = new Object[capacity];
	}

	public boolean isEmpty() {
		return (_size == 0);
	}
	
	public int size(){
		return _size;
	}

	/**
	 * With capacity 3, the third enqueue wraps _last from 2 back to 0, and a fourth enqueue
	 * returns false.
	 */
	public synchronized boolean enqueue(T item){
		if (_size == _data.length)
			return false;
		
		_data[_last] = item;
		_last = (_last + 1) % _data.length;
		_size++;
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized T dequeue(){
		Object item = null;
		if (!isEmpty()){
			item = _data[_first];
			// Clearing the slot drops the array's reference to the dequeued item.
			_data[_first] = null;
			_size--;
			_first = (_first + 1) % _data.length;
		}
		return (T) item;
		
	}
	
	/**
	 * Only the indices are reset; old slots keep their references until they are overwritten.
	 */
	public synchronized void clear(){
		_size = _first = _last = 0;
	}
	
    private class RingBufferIterator implements Iterator<T> {
        private int i = 0;

        public boolean hasNext() {
            return i < _size;
        }

        public void remove()    { throw new UnsupportedOperationException();  }

        @SuppressWarnings("unchecked")
		public T next() {
            if (!hasNext()) throw new NoSuchElementException();
            // positions are relative to the current head of the buffer
            return (T) _data[(_first + i++) % _data.length];
        }
    }

	@Override
	public Iterator<T> iterator() {
		return new RingBufferIterator();
	}

	
}
