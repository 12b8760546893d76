/*
 * Runs one background thread that takes download jobs from a queue in arrival order and fetches
 * each URL with a GET. It writes the body to the job's file path and reports the path or an error
 * text to the job's listener, on this thread. Callers get the singleton, which starts the thread
 * on first use, and add jobs with appendQueue. stopThread and startThread pause and resume the
 * taking of jobs without ending the thread.
 */
package com.gallabex.cmnobject.bll.http;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpParams;

public class HttpDownLoadThread extends Thread{
	private static HttpDownLoadThread sInstance = null;	
	private List<HttpDownLoadInfo> mHttpRequestArrayList=Collections.synchronizedList(new ArrayList<HttpDownLoadInfo>());
	private HttpClient mHttpClient;
	private HttpParams mHttpParams;
	/**
	 * The worker loop reads this flag while another thread may set it; while it is false, queued
	 * jobs stay queued.
	 */
	private boolean bRunning=false;
	
	/**
	 * The flag is set before start() so that the first loop pass can already take jobs.
	 */
	private HttpDownLoadThread(){
		startThread();
		start();
	}
	
	synchronized public static HttpDownLoadThread getInstance() {
		if (null==sInstance){
			sInstance=new HttpDownLoadThread();		
		}		
		
		return sInstance;
	}
	
	public void run(){
		while(true){
			// The queue is a synchronized list filled from other threads; only this thread
			// removes, so a size above 0 still holds at remove(0).
			if (bRunning && mHttpRequestArrayList.size() >0 ){
				HttpDownLoadInfo httpDownInfoInfo = mHttpRequestArrayList.remove(0);
				HttpURLConnection conn = null;
				
				try {
					String filePath=httpDownInfoInfo.getFilePath();
					
					URL url = new URL(httpDownInfoInfo.getUrlWithParam());  
					conn = (HttpURLConnection)url.openConnection();  
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod("GET");  
					// Only status 200 counts as success; any other status goes to onFailure with
					// the response message.
					if (conn.getResponseCode() == 200) {  
						InputStream inputStream =  conn.getInputStream(); 
						
						//create subdirectory
						int lastIndex=filePath.lastIndexOf("/");
						// The path must contain "/". Without one, lastIndexOf gives -1, substring
						// throws, and the catch-all reports the failure.
						String directoryPath = filePath.substring(0,lastIndex);
						File dirFile=new File(directoryPath);
						if(!dirFile.exists()){
							dirFile.mkdirs();
						}
						
						//check file exist
						File myCaptureFile = new File(filePath);
						if(myCaptureFile.exists()){
							//file exists
							httpDownInfoInfo.getListener().onSuccess(filePath);
							// An existing file is reported as a success without reading the body,
							// and continue skips this pass's 50 ms sleep.
							continue;
						}else{
							//read data
							byte[] arr=new byte[1];
							ByteArrayOutputStream baos  = new ByteArrayOutputStream();
							BufferedOutputStream bos=new BufferedOutputStream(baos);
							// Reads one byte at a time. With a one-byte buffer, read returns 1 or
							// -1, so the loop ends at the end of the stream.
							for(int n=inputStream.read(arr); n>0; n=inputStream.read(arr)){
								bos.write(arr);
							}
							// Closing flushes the buffered bytes into baos; calling toByteArray
							// before this would miss them.
							bos.close();
							
							//save to file
							File file = new File(filePath);  
							FileOutputStream fos=new FileOutputStream(file);
							try {
								fos.write(baos.toByteArray());  
							} finally {
								fos.close();  
							}
							
							//callback
							httpDownInfoInfo.getListener().onSuccess(filePath);
						}
					}else{
						String strResult = "Error Response: " + conn.getResponseMessage();
						
						httpDownInfoInfo.getListener().onFailure(strResult);
					}
			 	} catch (ClientProtocolException e) {
			 		String strResult = e.getMessage().toString();
			 		e.printStackTrace();
			 		httpDownInfoInfo.getListener().onFailure(strResult);
				} catch (IOException e) {
					String strResult = e.getMessage().toString();
					e.printStackTrace();
					httpDownInfoInfo.getListener().onFailure(strResult);
				}catch (Exception e) {
					String strResult = e.getMessage().toString();
					e.printStackTrace();
					httpDownInfoInfo.getListener().onFailure(strResult);
				} finally {
					// Closes the response stream and the connection on every path, the kept-file
					// one and failures included.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			
			try {
				// Polls the queue every 50 ms while it is idle or paused.
				sleep(50);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins the response lines, read as UTF-8, without line breaks.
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
	
	public void appendQueue(HttpDownLoadInfo obj){
		mHttpRequestArrayList.add(obj);
	}
}
