/*
 * Stores 16-bit samples in a fixed array used as a circular queue, with a write index and a read
 * index that chase each other and wrap by modulo. put waits in one-second timed waits until enough
 * space is free, and can first drop the oldest samples; get copies out up to the buffered level
 * and can wait once for a notification. put, get, discard and clear all lock on one private
 * monitor, and put and get notify it after moving an index, so a writer thread and a reader thread
 * can hand data over. One slot stays unused, so equal indexes mean empty rather than full.
 */
package com.belmevia.sdk.lib.util.storage;

public class ShortRingBuffer {
    /**
     * Capacity used in all index wrapping; it matches _buffer.length and changes only when resize
     * grows it.
     */
    private int _bufferSize = 0;
    private short[] _buffer = null;
    /**
     * Index of the next slot to write; when it equals _getHere, the buffer holds nothing.
     */
    private int _putHere = 0;
    /**
     * Index of the next slot to read.
     */
    private int _getHere = 0;
    /**
     * Flag that is only stored and returned here; no read or write path checks it.
     */
    private boolean _eof = false;
    /**
     * Single monitor that guards both indexes and carries wait/notify between writer and reader.
     */
    private Object _signal = new Object();

    /**
     * 16384 shorts.
     */
    private static final int DEFAULT_BUFFER_SIZE = 16*1024;

    public ShortRingBuffer(int size) {
        _bufferSize = size;
        _buffer = new short[size];
    }

    public ShortRingBuffer() {
        this(DEFAULT_BUFFER_SIZE);
    }

    public int size() {
        return _buffer.length;
    }

    /**
     * change the size of the buffer.
     *
     * NOTE: will copy the data in the buffer to the new one, bit NOT
     * recalculate the positions.
     *
     * @param inNewSize
     */
    public void resize(int inNewSize) {
        // Only growth is applied; a request for a smaller or equal size leaves the array
        // untouched.
        if(_bufferSize<inNewSize) {
            short[] newBuff = new short[inNewSize];
            System.arraycopy(_buffer, 0, newBuff, 0, _buffer.length);
            _buffer = newBuff;
            _bufferSize = inNewSize;
        }
    }

    /**
     * Free slots for writing, always one less than the real gap so that a full buffer never looks
     * empty. With size 8: put 2/get 5 gives 5-2-1 = 2, put 6/get 1 gives (8-6)+1-1 = 2, and equal
     * indexes give 7. available() plus level() always equals size-1.
     */
    public int available() {
        return _putHere==_getHere ? _bufferSize-1 :
               _putHere<_getHere ? _getHere-_putHere-1 :
                        (_bufferSize-_putHere)+(_getHere)-1;
    }

    /**
     * Empties the buffer by resetting both indexes without touching the array, then wakes every
     * waiting writer and reader.
     */
    public void clear() {
        synchronized(_signal) {
            _putHere = 0;
            _getHere = 0;
            _signal.notifyAll();
        }
    }

    public void put(final short[] data, int offset, int length) {
        put(data, offset, length, false);
    }

    /**
     * Precondition: length must not exceed size()-1, because available() never reports more than
     * that and the wait loop would not end.
     */
    public void put(
            final short[] data,
            int offset,
            int length,
            boolean discardIfNecessary) {
        if (length == 0) {
            return;
        }

        synchronized (_signal) {
            // Dropping the oldest unread samples before the wait means a writer using this flag
            // normally does not block behind a slow reader.
            if (discardIfNecessary) {
                discardIfNecessary(length);
            }

            // The loop re-checks after each wake-up because the wait can end on its timeout or on
            // a notify meant for another thread; the one-second timeout also limits how long a
            // missed notify can stall the writer.
            while (available() < length) {
                try {
                    _signal.wait(1000);
                } catch (Exception e) {
                    System.out.println("Put.Signal.wait:" + e);
                }
            }

            copyDataIn(data, offset, length);
        }
    }

    /**
     * Advances the read index by exactly the shortfall; for example, 5 requested with 3 free
     * discards the 2 oldest samples.
     */
    private void discardIfNecessary(int length) {
        int available = available();
        if (length > available) {
            discard(length - available);
        }
    }

    /**
     * The caller holds _signal and has made sure length fits in available(). When the write index
     * is at or past the read index, the first copy runs to the array end and the index wraps to 0.
     * The rest is written through put, which re-enters the monitor (Java locks are reentrant) and
     * now takes the second branch. Example with size 8, put 6, get 3, length 4: 2 shorts go to
     * slots 6-7 and put becomes 0, then 2 go to slots 0-1 and put ends at 2.
     */
    private void copyDataIn(final short[] data, int offset, int length) {

        if (_putHere >= _getHere) {
            final int l =
                    Math.min(
                            length,
                            _bufferSize - _putHere);

            System.arraycopy(
                    data,
                    offset,
                    _buffer,
                    _putHere,
                    l);

            _putHere = (_putHere + l) % _bufferSize;
            if (length > l) {
                put(
                        data,
                        offset + l,
                        length - l);
            }
        } else {
            // Writing stops one slot short of the read index to keep the free slot.
            final int l = Math.min(
                    length,
                    _getHere - _putHere - 1);

            System.arraycopy(
                    data,
                    offset,
                    _buffer,
                    _putHere,
                    l);

            _putHere = (_putHere + l) % _bufferSize;
        }

        synchronized (_signal) {
            // Wakes one thread waiting on the monitor, such as a reader blocked in get.
            _signal.notify();
        }
    }

    /**
     * Number of unread samples. With size 8: put 6/get 1 gives 5, put 2/get 5 gives 8-3 = 5, and
     * equal indexes give 0.
     */
    public int level() {
        return _putHere == _getHere ? 0 :
               _putHere < _getHere ? (_bufferSize - (_getHere - _putHere)) :
                _putHere - _getHere;
    }

    public int get(
            final short[] data,
            int offset,
            int length) {

        return get(data, offset, length, false);
    }

    /**
     * Returns the number of shorts copied, which is at most min(length, level()); it is 0 when
     * length is 0 or nothing is buffered.
     */
    public int get(
            final short[] data,
            int offset,
            int length,
            boolean blockIfEmpty) {

        int requested = length;
        int delivered = 0;
        int available = level();

        // Waits only once and without a timeout, for any notify on the monitor. After waking it
        // delivers whatever is buffered, which may still be fewer shorts than requested.
        if (blockIfEmpty && available < requested) {
            synchronized (_signal) {
                try {
                    _signal.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (length == 0) {
            return 0;
        }
        if (level() <= 0) {
            return delivered;
        }

        synchronized (_signal) {
            delivered = copyDataOut(
                    data,
                    offset,
                    Math.min(length,
                            level()));
        }

        return delivered;
    }

    /**
     * Called with _signal held, which notify requires. When the read index trails the write index,
     * one contiguous run is copied; otherwise the copy runs to the array end, wraps to 0, and a
     * nested get supplies the rest. Example with size 8, get 6, put 3, length 4: 2 shorts come
     * from slots 6-7 and get becomes 0, then 2 come from slots 0-1, returning 4.
     */
    private int copyDataOut(
            final short[] data,
            int offset,
            int length) {

        int delivered = 0;
        if (_getHere < _putHere) {
            final int l = Math.min(
                    length,
                    _putHere - _getHere);

            System.arraycopy(
                    _buffer,
                    _getHere,
                    data,
                    offset,
                    l);

            _getHere = (_getHere + l) % _bufferSize;
            delivered += l;
        } else {
            final int l = Math.min(
                    length,
                    _bufferSize - _getHere);

            System.arraycopy(
                    _buffer,
                    _getHere,
                    data,
                    offset,
                    l);

            _getHere = (_getHere + l) % _bufferSize;
            delivered += l;
            if (length > l) {
                delivered += get(
                        data,
                        offset + l,
                        length - l);
            }
        }

        // Wakes one waiting thread, typically a writer waiting for free space.
        _signal.notify();
        return delivered;
    }

    /**
     * Get a series of shorts from the buffer
     * starting at a point offset from the end.
     *
     * @param data - buffer where data will be placed
     * @param farEnd - offset from where in the buffer
     * @param length - number of shorts to read
     *
     * @return number of samples read
     */
    public int getTail(
            final short[] data,
            int farEnd,
            int length) {

        // The distance back from the write position is clamped to the buffered level, and the count
        // to that distance.
        farEnd = Math.min(farEnd, level());
        length = Math.min(length, farEnd);

        if (farEnd == 0) {
            return 0;
        }

        // Unlike get, this copies recent samples counted back from the write index, always into
        // data starting at index 0, and moves neither index.
        synchronized (_signal) {
            if (_putHere >= farEnd) {
                //nice we don't have to read circles
                System.arraycopy(
                        _buffer,
                        _putHere - farEnd,
                        data,
                        0,
                        length);
            } else {
                //Ohh dear, we have to read circles
                int farOffset =

                        (_putHere - farEnd) * -1;
                // When the start falls before index 0 it wraps to the array end. Example with size
                // 8, put 2, farEnd 5: farOffset is 3, so reading starts at slot 5; length 3 copies
                // slots 5-7, and length 4 copies those plus slot 0.
                int farOffsetInBuffer = _buffer.length - farOffset;
                int l = Math.min(length, farOffset);

                System.arraycopy(
                        _buffer,
                        farOffsetInBuffer,
                        data,
                        0,
                        l);

                if (length > l) {
                    int rem = length - l;
                    System.arraycopy(
                            _buffer,
                            0,
                            data,
                            l,
                            rem);
                }
            }
        }

        return length;
    }

    /**
     * @param length The number of shorts to be discarded
     * @return True length shorts were discardes.
     *         False if _length shorts were not avaiable to be discarded.
     */
    public boolean discard(int length) {
        synchronized (_signal) {
            // Asking for more than is buffered changes nothing; a length of 0 succeeds without
            // moving the index.
            if (length > level()) {
                return false;
            }

            _getHere = (_getHere + length) % _bufferSize;
            return true;
        }
    }

    /**
     * Reads samples that were already consumed, starting distance slots behind the read index and
     * going toward the write index, without locking and without moving either index. Example with
     * size 8, get 1, put 4, distance 3, length 5: readPos is -2+8 = 6, 2 shorts come from slots
     * 6-7 and 3 more from slots 0-2, returning 5.
     */
    public int lookBehind(
            final short[] data,
            int distance,
            int length) {

        if (length == 0) {
            return 0;
        }

        int read = 0;
        int readPos = _getHere - distance;
        if (readPos < 0) {
            readPos = readPos + _buffer.length;
        }

        if (readPos < _putHere) {
            //ok, we have a continous area in the buffer
            read = Math.min(length, _putHere - readPos);
            System.arraycopy(
                    _buffer,
                    readPos,
                    data,
                    0,
                    read);
        } else {
            //need to read circles - read first until buffer end.
            int length1 = Math.min(length, _bufferSize - readPos);
            read = length1;
            System.arraycopy(
                    _buffer,
                    readPos,
                    data,
                    0,
                    length1);

            if (length > length1) {
                //read the rest until putHere
                int length2 = length - length1;
                // The wrapped part never reads past the write index.
                length2 = Math.min(length2, _putHere);
                System.arraycopy(
                        _buffer,
                        0,
                        data,
                        length1,
                        length2);
                read += length2;
            }

        }

        return read;
    }

    public boolean isEOF() {
        return _eof;
    }

    public void setEOF(boolean eof) {
        _eof = eof;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i<_buffer.length; ++i) {
            if(i==_getHere) {
                sb.append(">");
            }
            sb.append(_buffer[i]);
            if(i==_putHere) {
                sb.append("<");
            }
            if(i==_getHere)
                ;
            if(i<_buffer.length-1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * One-line summary of free space, level and both indexes.
     */
    public String toSimpleString() {
        return (new StringBuilder())
            .append("Available: ")
            .append(available())
            .append(", Level: ")
            .append(level())
            .append(", ReadPos: ")
            .append(_getHere)
            .append(", WritePos: ")
            .append(_putHere)
            .toString();
    }
}
