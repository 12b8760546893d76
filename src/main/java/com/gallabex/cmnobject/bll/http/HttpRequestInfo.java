package com.gallabex.cmnobject.bll.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One queued GET request: the url, its parameters and the listener told of the result.
 */
public class HttpRequestInfo {
	private String mUrl;
	private HashMap mParam;
	private IHttpRequestListener mListener;

	public HttpRequestInfo(String url, HashMap param, IHttpRequestListener listener){
		this.mUrl=url;
		this.mParam=param;
		this.mListener=listener;
	}

	/**
	 * The url, "?", then key=value pairs joined by "&", e.g. "http://host/?action=app&do=index".
	 */
	public String getUrlWithParam(){
		String value="";

		Iterator iter = mParam.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if(value.length()>0){
				value+="&";
			}
			value+=entry.getKey()+"="+entry.getValue();
		}

		return mUrl+"?"+value;
	}

	public IHttpRequestListener getListener(){
		return mListener;
	}
}
