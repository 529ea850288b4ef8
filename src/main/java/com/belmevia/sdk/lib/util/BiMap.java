/*
 * Keeps a one-to-one mapping between keys and values in two concurrent hash maps, one per
 * direction, so lookups work both ways. Every mutator updates both maps, and null keys or values
 * are refused.
 */
package com.belmevia.sdk.lib.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BiMap<K,V> {
    private final Map<K,V> _keyToValue = new ConcurrentHashMap<K, V>();
    private final Map<V,K> _valueToKey = new ConcurrentHashMap<V, K>();


    /**
     * Returns false only for a null argument. Re-adding a key with a different value removes the
     * old value's reverse entry. Example: add(a,1) then add(a,2) leaves a→2 and 2→a, with 1 gone
     * from the reverse map.
     */
    public boolean add(K key, V value) {
        if (key == null || value == null) {
            return false;
        }

        V oldValue = _keyToValue.put(key, value);
        if (oldValue != null && !oldValue.equals(value)) {
            _valueToKey.remove(oldValue);
        }
        _valueToKey.put(value, key);
        return true;
    }

    public boolean removeValue(V value) {
        if (value == null)
            return false;
        // The reverse map gives the key, so the matching forward entry can be removed without a
        // scan.
        K key = _valueToKey.remove(value);
        if (key != null) {
            _keyToValue.remove(key);
            return true;
        }
        return false;
    }

    public boolean removeKey(K key) {
        if (key == null)
            return false;
        V value = _keyToValue.remove(key);
        if (value != null) {
            _valueToKey.remove(value);
            return true;
        }
        return false;
    }

    public K getKey(V value) {
        return _valueToKey.get(value);
    }

    public V getValue (K key) {
        return _keyToValue.get(key);
    }

    public void clear() {
        _keyToValue.clear();
        _valueToKey.clear();
    }
}
