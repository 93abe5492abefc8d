/*
 * Maps each key to an ArrayList of values in a ConcurrentHashMap, where add and addAll skip values
 * already in that key's list by equals. get returns the live list, so later add, remove and clear
 * calls show through it, while removeKey returns a copy. keySet, entrySet and values are views of
 * the backing map.
 */
package com.renvivex.clvlib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe map from a key to a list of distinct values.
 */
public class MultiValueMap<K,V> {
	
	private Map<K,List<V>> map;
	
	public MultiValueMap() {
		this(0);
	}
	
	public MultiValueMap(int initialCapacity) {
		map = new ConcurrentHashMap<K,List<V>>(initialCapacity);
	}
	
	public List<V> get(K key) {
		return map.get(key);
	}
	
	public void add(K key, V value) {
	  List<V> col = this.map.get(key);
	  if (col == null) {
	    col = new ArrayList<V>();
	    map.put(key, col);
	  }
	  // The list is created and stored first, so the key exists even when the value was already
	  // present.
	  if(!containsEntry(key, value)) {
	    col.add(value);
	  }
	}

	/**
	 * Creates an empty list for the key even when values is null.
	 */
	public void addAll(K key, ArrayList<V> values) {
	  List<V> col = this.map.get(key);
	  if (col == null) {
	    col = new ArrayList<V>();
	    map.put(key, col);
	  }
	  if(values != null) {
	    for(V v : values) {
	      if(!containsEntry(key, v)) {
	        col.add(v);
	      }
	    }
	  }
	}
	
	public List<V> removeKey(K key) {
	  List<V> col = map.get(key);
	  List<V> removed = col == null ? null : new ArrayList<V>(col);
	  if(col != null) {
	    // The list is cleared before removal, so a caller holding it from get sees it empty; the
	    // values go back in a copy.
	    col.clear();
	  }
	  map.remove(key);
	  return removed;
	}
	
	public boolean removeValue(K key, V value) {
	  List<V> col = map.get(key);
    if (col != null) {
      // Removes the first equal element; since add skips duplicates, a key holds at most one.
      return col.remove(value);
    } else {
      return false;
    }
	}

	/**
	 * True only if every key's list held the target: with two keys and the target in one, it is
	 * removed there and the result is false, and an empty map gives true.
	 */
	public boolean removeFromAllKeys(V target) {
		Iterator<Map.Entry<K, List<V>>> iterator = map.entrySet().iterator();
		boolean result = true;
		while(iterator.hasNext()) {
			Map.Entry<K, List<V>> entry = iterator.next();
			List<V> col = entry.getValue();
			if (col != null) {
	      if(!col.remove(target)) {
	        result = false;
	      }
	    }
		}
		return result;
	}
	
	/**
	 * Lists are emptied before the map is cleared, so lists that callers already got from get
	 * appear empty.
	 */
	public void clear() {
		Iterator<Map.Entry<K, List<V>>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<K, List<V>> entry = iterator.next();
			List<V> col = entry.getValue();
			if (col != null) {
				col.clear();
			}
		}
		map.clear();
	}
	
	public boolean containsKey(K key) {
		return map.containsKey(key);
	}
	
	public boolean containsEntry(K key, V value) {
    List<V> col = map.get(key);
    if (col != null) {
      return col.contains(value);
    } else {
      return false;
    }
  }
	
	public boolean isEmpty() {
		return map.isEmpty();
	}

	public int size() {
		return map.size();
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	public Set<Map.Entry<K, List<V>>> entrySet() {
		return map.entrySet();
	}

	public Collection<List<V>> values() {
		return map.values();
	}
}
