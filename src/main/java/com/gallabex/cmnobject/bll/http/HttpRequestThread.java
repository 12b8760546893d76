/*
 * Runs one background thread that takes GET requests from a queue in arrival order and sends each
 * through a shared Apache HttpClient. It passes the whole response body, or an error text, to the
 * request's listener on this thread. The singleton creates the client and starts the thread on the
 * first getInstance. appendQueue adds work, and stopThread or startThread pause or resume the
 * taking of it.
 */
package com.gallabex.cmnobject.bll.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequestThread extends Thread {
	private static HttpRequestThread sInstance = null;	
	private List<HttpRequestInfo> mHttpRequestArrayList=Collections.synchronizedList(new ArrayList<HttpRequestInfo>());
	private HttpClient mHttpClient;
	private HttpParams mHttpParams;
	private boolean bRunning=false;
	
	/**
	 * The client must exist before start(), since run() uses mHttpClient from the first job on.
	 */
	private HttpRequestThread(){
		initHttpClient();
		startThread();
		start();
	}
	
	synchronized public static HttpRequestThread getInstance() {
		if (null==sInstance){
			sInstance=new HttpRequestThread();		
		}		
		
		return sInstance;
	}
	
	/**
	 * Connect and read timeouts are both 20 s, the socket buffer is 8192 bytes, and redirects are
	 * followed.
	 */
	private HttpClient initHttpClient() { 
		mHttpParams = new BasicHttpParams();  
		
		HttpConnectionParams.setConnectionTimeout(mHttpParams, 20000);
		HttpConnectionParams.setSoTimeout(mHttpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);

		HttpClientParams.setRedirecting(mHttpParams, true);
		
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(mHttpParams, userAgent);
		
		mHttpClient = new DefaultHttpClient(mHttpParams);  
		return mHttpClient;
	}
	
	public void run(){
		while(true){
			if (bRunning && mHttpRequestArrayList.size() >0 ){
				HttpRequestInfo httpRequestInfo = mHttpRequestArrayList.remove(0);
				
				try {
					// The URL is percent-decoded and then stripped of spaces, so "a%20b" becomes
					// "a b" and then "ab".
					String url=URLDecoder.decode(httpRequestInfo.getUrlWithParam(), "utf-8");
					url=url.replace(" ", "");
					
					HttpGet httpRequest = new HttpGet(url);
					HttpResponse httpResponse = mHttpClient.execute(httpRequest);
					// Only status 200 counts as success; the body is then read fully before the
					// listener is called.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = getStringBuilder(httpResponse).toString(); 
						
						httpRequestInfo.getListener().onSuccess(strResult);
					}else{
						String strResult = "Error Response: " + httpResponse.getStatusLine().toString();
						
						// The unread body would keep the client's one connection allocated, and
						// httpclient 4.5 then refuses every later request.
						if (httpResponse.getEntity() != null) {
							httpResponse.getEntity().consumeContent();
						}
						
						httpRequestInfo.getListener().onFailure(strResult);
					}
			 	} catch (ClientProtocolException e) {
			 		String strResult = e.getMessage().toString();
			 		e.printStackTrace();
			 		httpRequestInfo.getListener().onFailure(strResult);
				} catch(SocketTimeoutException e){
					// Gives the listener a fixed localized timeout message instead of the
					// exception text.
					String strResult="网络连接超时！";
					e.printStackTrace();
					httpRequestInfo.getListener().onFailure(strResult);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					String strResult = e.getMessage().toString();
					e.printStackTrace();
					httpRequestInfo.getListener().onFailure(strResult);
				}catch (Exception e) {
					String strResult = e.getMessage().toString();
					e.printStackTrace();
					httpRequestInfo.getListener().onFailure(strResult);
				}
			}
			
			// Polls the queue every 50 ms while it is idle or paused.
			try {
				sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the body as UTF-8 and joins its lines without separators, so "a\nb" is delivered as
	 * "ab".
	 */
	private StringBuilder getStringBuilder(HttpResponse httpResponse) throws IOException {
		StringBuilder builder = new StringBuilder();
		
	    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
	    
	    for (String s = reader.readLine(); s != null; s = reader.readLine()) {
	    	builder.append(s);
	    }
	    
	    return builder;
	}
	
	public void startThread(){
		bRunning=true;
	}
	
	public void stopThread(){
		bRunning=false;
	}
	
	public void appendQueue(HttpRequestInfo obj){
		mHttpRequestArrayList.add(obj);
	}
}
