package com.belmevia.sdk.lib.util.storage;

import java.util.Arrays;

/**
 * Ring of shorts with one write position and one read position per reader. Writes never check
 * readers, so unread data can be overwritten. Equal positions mean level 0, so a completely full
 * ring reads as empty.
 */
public class MultiReadRingBuffer {
	public static final int DEFAULT_BUFFER_SIZE = 16*1024;
	
	private int _bufferSize = 0;
	private short[] _buffer = null;
	private int _writePos = 0;
	
	private int[] _readers = null;
	
	private boolean _eof = false;

	/**
	 * Reader indices run from 0 to readerCount-1; all start at 0.
	 */
	public MultiReadRingBuffer(int size, int readerCount){
		_bufferSize = size;
		_buffer = new short[size];
		_readers = new int[readerCount];
	}

	public MultiReadRingBuffer(){
		this(DEFAULT_BUFFER_SIZE, 1);
	}
	
	public int size(){
		return _buffer.length;
	}

	/**
	 * Only grows. Content before the write position keeps its indices; content from the write
	 * position onward moves to the end of the new ring, and readers there move with it.
	 */
	public synchronized void resize(int newSize){
		if (_bufferSize >= newSize)
			return;
		short[] newBuffer = new short[newSize];
		int delta = newSize - _buffer.length;
		System.arraycopy(_buffer, 0 , newBuffer, 0, _writePos);
		System.arraycopy(_buffer, _writePos, newBuffer, _writePos + delta, _buffer.length - _writePos);
		for (int i = 0; i < _readers.length; i++)
			if (_readers[i] > _writePos)
				_readers[i] += delta;
		_buffer = newBuffer;
		_bufferSize = newSize;
	}
	
	
	/**
	 * Return number of elements (short) for a specific reader
	 * 
	 * @param reader zero based offset
	 * @return number of elements in the buffer
	 */
	public int level(int reader){
		// Example: size 16, write 3, read 12 gives 16 - (12 - 3) = 7.
		return (_writePos == _readers[reader] ? 0 : 
					(_writePos < _readers[reader] ? _bufferSize - (_readers[reader] - _writePos) : _writePos - _readers[reader])
				);
		
	}
	
	public synchronized void clear(){
		_writePos = 0;
		Arrays.fill(_readers, 0);		
	}	
	
	public synchronized void put(short[] data, int offset, int len) {
		//trivial cases
		if (len == 0)
			return;
		
		// len must not exceed the ring size. Example wrap: size 16, write 12, len 6 puts 4 at the
		// end and 2 at the front; write becomes 2.
		if (_writePos <= _buffer.length - len) { //data fully in buffer
			//append data
			System.arraycopy(data, offset, _buffer, _writePos, len);
		}
		else{
			int firstLen = (_bufferSize - _writePos);
			int secondLen = (len - firstLen);
			
			System.arraycopy(data, offset, _buffer, _writePos, firstLen);
			System.arraycopy(data, offset + firstLen, _buffer, 0, secondLen);
		}
		
		// A write ending exactly at the end wraps to 0.
		_writePos = (_writePos + len) % _buffer.length;
	}
	
	public synchronized int lookBehind(int reader, short[] data, int distance, int len){
		//trivial cases
		if (len == 0)
			return 0;

		int readLen = 0;
		
		// Reads from distance before the reader's position without moving the reader. A negative
		// start wraps to the end.
		int readPos = _readers[reader] - distance;
		if (readPos < 0)
			readPos += _buffer.length;
				
		// readPos equal to the write position takes the wrapping branch.
		if (readPos < _writePos){ //fully in buffer
			readLen = Math.min(len, _writePos - readPos);
			System.arraycopy(_buffer, readPos, data, 0, readLen);		
		}
		else{ //the data spans over the index 0
			int firstLen =  Math.min(len, _bufferSize - readPos);
			System.arraycopy(_buffer, readPos, data, 0, firstLen);
			readLen = firstLen;						
			if (len > firstLen){
				int secondLen = len - firstLen;
				// The front part is capped at the write position, so unwritten slots are not
				// returned.
				secondLen = Math.min(secondLen, _writePos);
				System.arraycopy(_buffer, 0, data, firstLen, secondLen);
				readLen += secondLen;
			}
		}
		
		return readLen;
	}
	
	public synchronized int get(int reader, short[] dest, int offset, int max){
		// Never copies more than the reader's level.
		if (max == 0 || level(reader) <= 0)
			return 0;		
		return copyDataOut(reader, dest, offset, Math.min(max, level(reader)));
	}
	
	
	//maxSize is expected not to exceed the reader's level
	private int copyDataOut(int reader, short[] dest, int offset, int maxSize) {
		// On wrap, copies to the end, moves the reader, then get continues from index 0.
		int readPos = _readers[reader];
		int readLen = 0;
		
		if (readPos < _writePos){ //all the data is between the read query and the write index
			readLen = Math.min(maxSize, _writePos - readPos);
			System.arraycopy(_buffer, readPos, dest, offset, readLen);		
			_readers[reader] = (readPos + readLen) % _bufferSize;
		}
		else{ //the data spans over the index 0
			int firstLen =  Math.min(maxSize, _bufferSize - readPos);
			System.arraycopy(_buffer, readPos, dest, offset, firstLen);
			_readers[reader] = (readPos + firstLen) % _bufferSize;
			readLen = firstLen;						
			if (maxSize > firstLen)
				readLen += get(reader, dest, offset + firstLen, maxSize - firstLen); //TODO: don't use recursion here
		}
		return readLen;
	}

	/**
	 * Advances the reader only if that many elements are unread.
	 */
	public synchronized boolean discard(int reader, int len){
		if (len > level(reader))
			return false;
		_readers[reader] = (_readers[reader] + len) % _bufferSize;
		
		return true;
	}
	
	
	public synchronized boolean discardReverse(int reader, int len){
		int level = level(reader);
		if (len > level)
			return false;
		// Leaves exactly the newest len elements for this reader.
		_readers[reader] = (_writePos - len + _buffer.length) % _buffer.length;
		return true;
	}

	public boolean isEOF() {
		return _eof;
	}

	/**
	 * The flag is only stored; reads and writes ignore it.
	 */
	public void setEOF(boolean eof) {
		_eof = eof;
	}

	public String toSimpleString(int reader) {
		return  ", Level: " + level(reader) +
				", ReadPos: " + _readers[reader] +
				", WritePos: " + _writePos;				 
	}
	
}
