/*
 * Holds listeners of any type in a CopyOnWriteArrayList, so callers can iterate getListeners()
 * while others add or remove entries. Null listeners are ignored and duplicates are kept, so one
 * removeListener call drops only the first copy. getListeners returns the live list, not a copy.
 */
package com.evrebex.maxhub.screensharesdk.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHandler<T>  {

	private List<T> mListeners = null;

	public ListenerHandler() {
		mListeners=new CopyOnWriteArrayList<>();
	}

	public void addListener(T listener) {
		if (listener == null) {
			return;
		}
		if (mListeners == null) {
			mListeners=new CopyOnWriteArrayList<>();
		}
		mListeners.add(listener);
	}


	public boolean removeListener(T listener) {
		if (mListeners == null) {
			return false;
		}
		return mListeners.remove(listener);
	}

	public void removeAllListeners(){
		if (mListeners != null) {
			mListeners.clear();
		}
	}


	public List<T> getListeners() {
		if (mListeners == null) {
			mListeners= new ArrayList<>();
		}
		return mListeners;
	}

}
