package com.gallabex.cmnobject.bll.http;

/**
 * One queued download: the file's url, the local path to save it to and the listener.
 */
public class HttpDownLoadInfo {
	private String mUrl;
	private String mFilePath;
	private IHttpDownLoadListener mListener;

	public HttpDownLoadInfo(String url, String filePath, IHttpDownLoadListener listener){
		this.mUrl=url;
		this.mFilePath=filePath;
		this.mListener=listener;
	}

	/**
	 * A download has no parameters, so this is the url itself.
	 */
	public String getUrlWithParam(){
		return mUrl;
	}

	public String getFilePath(){
		return mFilePath;
	}

	public IHttpDownLoadListener getListener(){
		return mListener;
	}
}
