/*
 * Receives a download job's saved file path or its failure text.
 */
package com.gallabex.cmnobject.bll.http;

public interface IHttpDownLoadListener {
	public void onSuccess(String filePath);
	public void onFailure(String strResult);
}
