// Stand-in for the client core's buffer pool: byte arrays handed back with deposit() are reused by
// take() for requests of at most their size, so audio/video buffers are not reallocated per packet.
package com.telnevex.util;

import java.util.ArrayList;
import java.util.Iterator;

public class ByteArrayDepot
{
    private static final int MAX_POOLED = 200;
    private static final ByteArrayDepot __instance = new ByteArrayDepot();

    private final ArrayList<byte[]> _pool = new ArrayList<byte[]>();

    public static ByteArrayDepot instance()
    {
        return __instance;
    }

    /** An array of at least size bytes, from the pool when one fits. */
    public synchronized byte[] take(int size)
    {
        Iterator<byte[]> it = _pool.iterator();
        while (it.hasNext()) {
            byte[] buf = it.next();
            if (buf.length >= size) {
                it.remove();
                return buf;
            }
        }
        return new byte[size];
    }

    public synchronized void deposit(byte[] buf)
    {
        if (buf != null && _pool.size() < MAX_POOLED) {
            _pool.add(buf);
        }
    }

    public synchronized void clear()
    {
        _pool.clear();
    }
}
