package com.gallabex.cmnobject.bll.http;

/**
 * Callbacks from HttpRequestThread; they run on that background thread, not the UI thread.
 */
public interface IHttpRequestListener {
	/**
	 * Gets the response body.
	 */
	public void onSuccess(String strResult);
	public void onFailure(String strResult);
}
