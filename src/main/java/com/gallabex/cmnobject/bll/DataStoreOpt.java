package com.gallabex.cmnobject.bll;

import java.util.HashMap;

/**
 * Process-wide key/value store kept in memory only; nothing is persisted.
 */
public class DataStoreOpt {
	private static DataStoreOpt sIns = null;

	private HashMap<String, Object> mDataStore = new HashMap<String, Object>();

	private DataStoreOpt(){

	}

	synchronized public static DataStoreOpt getInstance() {
		if (null == sIns) {
			sIns = new DataStoreOpt();
		}
		return sIns;
	}

	/**
	 * Registers the key with no value; a key already present keeps its value. Only the type
	 * "Object" is used.
	 */
	synchronized public void createDataStore(String key, String type){
		if(!mDataStore.containsKey(key)){
			mDataStore.put(key, null);
		}
	}

	synchronized public void updateDataStore(String key, Object value){
		mDataStore.put(key, value);
	}

	/**
	 * Null when the key was never given a value.
	 */
	synchronized public Object getDataStore(String key){
		return mDataStore.get(key);
	}
}
