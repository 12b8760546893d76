/*
 * Turns a HashMap into one delimited string and back, either with fixed separators ("%%" between
 * entries, "&&" between key and value) or with caller-given ones. Keys and values are written
 * through string concatenation and are always read back as Strings.
 */
package com.gallabex.cmnobject.bll.func;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConvertOpt {
	private static ConvertOpt sIns = null;
	
	@SuppressWarnings("unused")
	private Context mAppContext = null; 
	
	private ConvertOpt(){
		
	}
	
	public static ConvertOpt getInstance() {
		if (null == sIns) {
			sIns = new ConvertOpt();
		}
		return sIns;
	}
	
	/**
	 * Each entry gets a "%%" prefix and the first one is then stripped, in the map's iteration
	 * order. For example, {a=1, b=2} gives "%%a&&1%%b&&2" and then "a&&1%%b&&2".
	 */
	public String convertHashMapToString(HashMap map){
		String value="";
		
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();

			String s = "%%"+key+"&&"+val;
			value+=s;
		}
		
		if(value.length()>0){
			value=value.replaceFirst("%%", "");
		}
		
		return value;
	}
	
	public HashMap convertHashMapFromString(String hashMapString){
		HashMap hashMap=new HashMap();
		
		String value[]=hashMapString.split("%%");
		for(int i=0;i<value.length;i++){
			String keyvalue[]=value[i].split("&&");
			// A segment without "&&" maps its key to "". So does an empty value such as "a&&",
			// because split drops trailing empty parts. Parts after a second "&&" are dropped, and
			// an empty input string yields the single entry "" to "".
			if(keyvalue.length == 1){
				hashMap.put(keyvalue[0], "");
			}else{
				hashMap.put(keyvalue[0], keyvalue[1]);
			}
		}
		
		return hashMap;
	}
	
	public String convertHashMapToString2(HashMap map,String entrySeparator,String keyValueSeparator){
		String value="";
		
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();

			String s = entrySeparator+key+keyValueSeparator+val;
			value+=s;
		}
		
		if(value.length()>0){
			// Characters such as "|" or "." in entrySeparator are regex metacharacters here, so they must
			// be escaped by the caller.
			value=value.replaceFirst(entrySeparator, "");
		}
		
		return value;
	}
	
	public HashMap convertHashMapFromString2(String hashMapString,String entrySeparator,String keyValueSeparator){
		HashMap hashMap=new HashMap();
		
		// Both separators are regular expressions to split, so the same escaping rule as in the
		// writer applies.
		String value[]=hashMapString.split(entrySeparator);
		for(int i=0;i<value.length;i++){
			String s=value[i];
			String keyvalue[]=s.split(keyValueSeparator);
			if(keyvalue.length == 1){
				hashMap.put(keyvalue[0], "");
			}else{
				hashMap.put(keyvalue[0], keyvalue[1]);
			}
		}
		
		return hashMap;
	}
}
