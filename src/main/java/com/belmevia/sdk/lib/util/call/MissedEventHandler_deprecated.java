/*
 * Records, for each string id, a history of missed flags with the newest first, plus a read cursor
 * into that history. setMissed adds a flag at the front of the list for the id, creating the entry
 * on first use. isMissed returns the flag under the cursor and then advances it, and reset moves
 * every cursor back to the start.
 */
package com.belmevia.sdk.lib.util.call;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@Deprecated
public class MissedEventHandler_deprecated {

    public static class History {

        public LinkedList<Boolean> data = new LinkedList<Boolean>();
        /**
         * Index of the next flag to read; it stays within 0..data.size().
         */
        public int pos = 0;

        /**
         * Advances by one and returns true, or returns false without moving once the end is
         * reached.
         */
        public boolean inc() {
            boolean result = false;
            if (pos >= data.size()) {
                result = false;
            } else {
                pos++;
                result = true;
            }
            return result;
        }

        public boolean isEof() {
            return pos >= data.size();
        }

        public void reset() {
            pos = 0;
        }

        public boolean get() {
            boolean result = false;
            if (isEof()) {
                result = false;
            } else {
                result = data.get(pos);
                inc();
            }

            return result;
        }
    }

    private final Map<String, History> _missedEvents = new HashMap<String, History>();

    public void setMissed(String id, boolean missed) {
        History h = ensureEntry(id);
        // addFirst puts the newest flag at index 0, ahead of the older ones.
        h.data.addFirst(missed);
    }

    public History getHistory(String id) {
        return _missedEvents.get(id);
    }

    public void removeMissed(String id) {
        _missedEvents.remove(id);
    }

    public void reset() {
        for (History cur : _missedEvents.values()) {
            cur.reset();
        }
    }

    /**
     * Returns false for an unknown id or once every flag has been read: after setMissed(x, true)
     * and then setMissed(x, false), successive calls return false, true, false.
     */
    public boolean isMissed(String id) {
        History h = getHistory(id);

        return h != null && !h.isEof() ? h.get() : false;
    }

    private History ensureEntry(String id) {
        History entry = _missedEvents.get(id);
        if (entry == null) {
            entry = new History();
            _missedEvents.put(id, entry);
        }
        return entry;
    }
}
