/*
 * Keeps a fixed number of slots of direct byte buffers so decoded video frames can reuse memory
 * instead of allocating each time. A caller asks getBuffer for at least a given size and gets
 * either a stored buffer, whose slot is then emptied, or a new direct buffer; when done it hands
 * the buffer back with deposit, which fills the first empty slot. Stored buffers that are too
 * small age on each lookup and are dropped once older than the age limit. One shared instance with
 * six slots is reached through instance().
 */
package com.belmevia.sdk.pub.video;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class VideoDecodingBufferDepot {
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Static
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	private static VideoDecodingBufferDepot __instance = new VideoDecodingBufferDepot(6);
	
	/**
	 * Shared depot with six slots, whose age limit is (int)(0.8 * 6) = 4.
	 */
	public static VideoDecodingBufferDepot instance(){
		return __instance;
	}
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Private / Protected
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	private int _capacity				= 0;
	private int _maxAge					= 0;
	private int _size					= 0;
	
	private ArrayList<ByteBuffer> _buffers 	= null;
	private int[] _ages 					= null;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Public
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	public VideoDecodingBufferDepot(int capacity){
		setCapacity(capacity);
	}
	
	/**
	 * Replaces all slots with empty ones and derives the age limit, so any buffers stored before
	 * are no longer held.
	 */
	public void setCapacity(int capacity){
		_size = 0;
		_capacity = capacity;
		_maxAge = (int)(0.8 * _capacity);
		_buffers = new ArrayList<ByteBuffer>(capacity);
		_ages = new int[capacity];
		for(int i = 0; i < capacity; i++){
			_buffers.add(null);
		}
	}
	
	private void remove(int idx){
		_buffers.set(idx, null);		
		_size--;
	}
	
	/**
	 * Each stored buffer is cleared before the size test, and the first large enough one in slot
	 * order wins, even if a smaller fitting one sits later. With the limit of 4, a too-small
	 * buffer is dropped on its fifth failed lookup, when its age reaches 5.
	 */
	public synchronized ByteBuffer getBuffer(int size){
		ByteBuffer buffer = null;
		for(int i = 0; i < _buffers.size(); i++){
			buffer = _buffers.get(i);
			if(buffer != null){
				((Buffer) buffer).clear();
				if(buffer.capacity() >= size){
					remove(i);
					return buffer;
				}
				else{
					// Too small buffers age and are dropped once they get too old
					_ages[i]++;
					if(_ages[i] > _maxAge){
						remove(i);
					}
				}
			}
		}
		
		buffer = createNewBuffer(size);		
		return buffer;
	}

	
	private synchronized ByteBuffer createNewBuffer(int size){
		return ByteBuffer.allocateDirect(size);
	}
	
	/**
	 * Returns false for null or when every slot is taken; the buffer is then not kept.
	 */
	public synchronized boolean deposit(ByteBuffer buffer){
		if(buffer != null){
			for(int i = 0; i < _buffers.size(); i++){
				if(_buffers.get(i) == null){
					_buffers.set(i, buffer);
					_ages[i] = 0;
					_size++;
					return true;
				}
			}
		}
		return false;
	}
	
	public synchronized void clear(){
		for(int i = 0; i < _buffers.size(); i++){
			_buffers.set(i, null);
		}
		for(int i = 0; i < _ages.length; i++){
			_ages[i] = 0;
		}
		_size = 0;
	}
	
	public int size(){
		return _size;
	}
	
	public long getSizeInBytes(){
		long size = 0;
		for(int i = 0; i < _buffers.size(); i++){
			ByteBuffer curBuffer = _buffers.get(i);
			if(curBuffer != null){
				((Buffer) curBuffer).rewind();
				size += _buffers.get(i).capacity();
			}
		}
		return size;
	}
	
	@Override
    public String toString(){
    	StringBuilder s = new StringBuilder("[");
		for(int i = 0; i < _buffers.size(); i++){
			ByteBuffer curBuffer = _buffers.get(i);
			if(curBuffer != null){
				((Buffer) curBuffer).rewind();
				int capacity = curBuffer == null ? -1 : curBuffer.capacity();
				int curAge = _ages[i];
		    	s.append(capacity).append("/").append(curAge).append(", ");
			}
		}
		s.append("]");
    	return s.toString();
    }
}
