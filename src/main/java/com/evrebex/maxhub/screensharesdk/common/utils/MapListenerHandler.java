/*
 * Stores listeners by key in a ConcurrentHashMap, so a second listener added under the same key
 * replaces the first. addListener skips null keys and values, which the map itself would reject
 * with an exception. removeListener reports whether a listener was actually present, and
 * getListenerMap exposes the live map rather than a copy.
 */
package com.evrebex.maxhub.screensharesdk.common.utils;

import com.bellevan.library.clog.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class MapListenerHandler<K, V> {
	private ConcurrentHashMap<K, V> concurrentHashMap = null;

	public MapListenerHandler() {
		concurrentHashMap = new ConcurrentHashMap<>();
	}

	public void addListener(K k, V v) {
		if (k == null || v == null) {
			return;
		}

		if (concurrentHashMap == null) {
			concurrentHashMap = new ConcurrentHashMap<>();
		}
		Logger.d("54321", "addListener   k =" + k + " v=" + v);
		concurrentHashMap.put(k, v);
	}

	public boolean removeListener(K k) {
		if (k == null) {
			return false;
		}
		V v = concurrentHashMap.remove(k);
		Logger.d("54321", "removeListener   k =" + k + " v=" + v);

		return v !=null;

	}

	public void removeAllListeners(){
		concurrentHashMap.clear();
	}

	public  ConcurrentHashMap<K,V> getListenerMap(){
		return  concurrentHashMap;
	}

}
