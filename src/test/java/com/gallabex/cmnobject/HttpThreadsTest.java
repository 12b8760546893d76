/*
 * Runs the singleton request and download threads against the server that JobTestBase supplies and
 * checks what each queued job reports to its listener. Listeners append tagged lines to replies, a
 * synchronized list shared by the callbacks and the test's checks. Each test waits with waitFor
 * until the expected count of replies arrives, then uses reply to check and strip each line's tag
 * and outcome. Two tests stop a thread while queuing and restart it in finally, so every job is
 * queued before any runs and the reply order can be asserted.
 */
package com.gallabex.cmnobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.JobTestBase;
import com.gallabex.cmnobject.bll.http.HttpDownLoadInfo;
import com.gallabex.cmnobject.bll.http.HttpDownLoadThread;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpDownLoadListener;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The request and download threads against the server stand-in. */
public class HttpThreadsTest extends JobTestBase {

	/** Each reply as "tag ok BODY" or "tag fail MESSAGE", in the order the listeners heard them. */
	private final List<String> replies = Collections.synchronizedList(new ArrayList<String>());

	private IHttpRequestListener requestListener(final String tag) {
		return new IHttpRequestListener() {
			public void onSuccess(String strResult) {
				replies.add(tag + " ok " + strResult);
			}

			public void onFailure(String strResult) {
				replies.add(tag + " fail " + strResult);
			}
		};
	}

	private IHttpDownLoadListener downloadListener(final String tag) {
		return new IHttpDownLoadListener() {
			public void onSuccess(String filePath) {
				replies.add(tag + " ok " + filePath);
			}

			public void onFailure(String strResult) {
				replies.add(tag + " fail " + strResult);
			}
		};
	}

	private static HttpRequestInfo get(String url, String doName, IHttpRequestListener listener) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("action", "app");
		param.put("do", doName);
		if (doName.equals("artile")) {
			param.put("todo", "aboutus");
		}
		return new HttpRequestInfo(url, param, listener);
	}

	private String reply(int i, String tag, String outcome) {
		String reply = replies.get(i);
		assertTrue(reply, reply.startsWith(tag + " " + outcome + " "));
		// The two extra characters are the spaces. For example, "opencity ok {...}" loses 8 + 2 +
		// 2 = 12 characters, leaving only the body.
		return reply.substring(tag.length() + outcome.length() + 2);
	}

	private static File cacheFile(String name) {
		// All saved and checked files live under the context's cache dir in cmn/images, so tests
		// find each other's files there.
		return new File(context().getCacheDir(), "cmn/images/" + name);
	}

	@Test
	public void queuedRequestsAreAnsweredInQueueOrder() throws Exception {
		HttpRequestThread thread = HttpRequestThread.getInstance();
		// Stopping first lets all three jobs queue before any is sent. The finally restarts the
		// shared thread even if queuing throws, so later tests find it running.
		thread.stopThread();
		try {
			for (String doName : new String[] {"opencity", "app", "artile"}) {
				thread.appendQueue(get(JobDefines.HttpUrl, doName, requestListener(doName)));
			}
		} finally {
			thread.startThread();
		}
		waitFor(() -> replies.size() == 3);

		JSONObject cities = new JSONObject(reply(0, "opencity", "ok"));
		assertEquals("000", cities.getString("code"));
		assertEquals("南京", cities.getJSONArray("data").getJSONObject(0).getString("region_name"));
		assertEquals("1.0", new JSONObject(reply(1, "app", "ok")).getJSONObject("data").getString("app_version"));
		assertEquals("关于我们", new JSONObject(reply(2, "artile", "ok")).getJSONObject("data").getString("title"));
	}

	@Test
	public void downloadsSaveTheServedImagesInQueueOrder() {
		HttpDownLoadThread thread = HttpDownLoadThread.getInstance();
		String banner = cacheFile("banner2.png").getPath();
		String avatar = cacheFile("avatar_1.png").getPath();
		thread.stopThread();
		try {
			thread.appendQueue(new HttpDownLoadInfo(server.getBaseUrl() + "images/banner2.png", banner, downloadListener("banner")));
			thread.appendQueue(new HttpDownLoadInfo(server.getBaseUrl() + "images/avatar_1.png", avatar, downloadListener("avatar")));
		} finally {
			thread.startThread();
		}
		waitFor(() -> replies.size() == 2);

		assertEquals(banner, reply(0, "banner", "ok"));
		assertEquals(avatar, reply(1, "avatar", "ok"));
		Bitmap bitmap = BitmapFactory.decodeFile(banner);
		assertEquals(240, bitmap.getWidth());
		assertEquals(80, bitmap.getHeight());
		assertEquals(64, BitmapFactory.decodeFile(avatar).getWidth());
	}

	@Test
	public void failuresReachTheListenersAndAKeptFileIsNotFetchedAgain() throws Exception {
		int closedPort;
		// Port 0 makes the system pick a free port. Closing the socket at the end of the try
		// leaves that port with no listener, so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String closed = "http://127.0.0.1:" + closedPort + "/";
		HttpRequestThread.getInstance().appendQueue(get(closed, "app", requestListener("refused")));
		// Waiting after each job keeps replies in the order checked below. Request and download
		// jobs run on separate threads and could otherwise answer out of order.
		waitFor(() -> replies.size() == 1);
		HttpRequestThread.getInstance().appendQueue(new HttpRequestInfo(server.getBaseUrl() + "images/none.png",
				new HashMap<String, String>(), requestListener("missing")));
		waitFor(() -> replies.size() == 2);
		// a refused reply doesn't hold up the requests after it
		HttpRequestThread.getInstance().appendQueue(get(JobDefines.HttpUrl, "app", requestListener("after")));
		waitFor(() -> replies.size() == 3);
		HttpDownLoadThread.getInstance().appendQueue(new HttpDownLoadInfo(closed + "images/banner1.png",
				cacheFile("refused.png").getPath(), downloadListener("refused")));
		waitFor(() -> replies.size() == 4);
		HttpDownLoadThread.getInstance().appendQueue(new HttpDownLoadInfo(server.getBaseUrl() + "images/none.png",
				cacheFile("none.png").getPath(), downloadListener("missing")));
		waitFor(() -> replies.size() == 5);

		assertTrue(reply(0, "refused", "fail").contains("refused"));
		// A request failure carries the status line, while the download thread's 404 further down
		// reports only the reason phrase.
		assertTrue(reply(1, "missing", "fail").startsWith("Error Response: HTTP/1.1 404"));
		assertEquals("000", new JSONObject(reply(2, "after", "ok")).getString("code"));
		assertTrue(reply(3, "refused", "fail").contains("refused"));
		assertEquals("Error Response: Not Found", reply(4, "missing", "fail"));
		// Failed downloads leave no file behind at their target paths.
		assertTrue(!cacheFile("refused.png").exists() && !cacheFile("none.png").exists());

		// a file already saved counts as done and keeps its bytes
		File kept = cacheFile("banner1.png");
		// The folder may not exist yet if no download has created it, so it is made before
		// writing.
		kept.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(kept)) {
			out.write(new byte[] {1, 2, 3});
		}
		HttpDownLoadThread.getInstance().appendQueue(new HttpDownLoadInfo(server.getBaseUrl() + "images/banner1.png",
				kept.getPath(), downloadListener("kept")));
		waitFor(() -> replies.size() == 6);
		assertEquals(kept.getPath(), reply(5, "kept", "ok"));
		// Still three bytes: had the thread fetched banner1.png, the file would hold the served
		// image instead.
		assertEquals(3, Files.readAllBytes(kept.toPath()).length);
	}
}
