/*
 * Shows the signed-in user's saved jobs in a list and opens a job's details on request. onCreate
 * builds the list around a CollectAdapter, then queues a request for the user id held under
 * "User_Key". CollectCallBack parses the reply into jobArrayList and posts message codes to
 * mHandler. The handler then fills the adapter, shows a toast, or starts JobDetailsActivity on its
 * own thread.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.calritia.lehuojianzhi.Adapter.CollectAdapter;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.JobDetailsActivity;
import com.calritia.lehuojianzhi.vo.Job;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity {
	private ArrayList<Job> jobArrayList = null;
	private ListView mListView = null;
	private CollectAdapter mJobadapter = null;

	/**
	 * Work that touches views is done here and not in the callback, because both the HTTP callback
	 * and the adapter post to this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4097:
				mJobadapter.addItemArrayList(jobArrayList);
				mJobadapter.notifyDataSetChanged();
				break;
			// A message with what 1 must carry a Job serialized under this key in its data bundle.
			// That job's goods id becomes the "JobDetail_Key" extra for the details screen.
			case 1:
				Job job = (Job) msg.getData().getSerializable(
						"com.tutor.objecttran.ser");
				Intent it = new Intent(CollectActivity.this,
						JobDetailsActivity.class);
				it.putExtra("JobDetail_Key", job.getmGoodId());
				CollectActivity.this.startActivity(it);
				break;
			case 4098:
				Toast.makeText(CollectActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Only a reply whose "code" is "000" is turned into jobs; any other code posts nothing. Each
	 * element of "data" must hold all six keys read below, since getString throws on a missing
	 * key. That throw lands in onFailure with the parse-failure text.
	 */
	private IHttpRequestListener CollectCallBack = new IHttpRequestListener() {

		@Override
		public void onSuccess(String value) {
			try {
				JSONObject jsonObject = new JSONObject(value);
				if (jsonObject.getString("code").equals("000")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// A new list is built on every success, and the handler reads the field when
					// it runs, so the adapter gets the most recently parsed list.
					jobArrayList = new ArrayList<Job>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobJson = jsonArray.getJSONObject(i);
						Job job = new Job();
						job.setmCateId(jobJson.getString("cate_id"));
						job.setmTitle(jobJson.getString("goods_name"));
						job.setmGoodId(jobJson.getString("goods_id"));
						job.setmPrice(jobJson.getString("price"));
						job.setmType(jobJson.getString("cate_name"));
						job.setmDodate(jobJson.getString("do_date"));
						jobArrayList.add(job);
					}
					Message message = new Message();
					message.what = 4097;
					message.obj = CollectCallBack;
					mHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure("数据解析失败！");
			}
		}

		@Override
		public void onFailure(String value) {
			Message message = new Message();
			message.what = 4098;
			message.obj = value;
			mHandler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initView();
		queryCollection();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		updateLeftImageView(R.drawable.activity_bill_com_title_back);
		updateTitle("我的收藏");
		mListView = (ListView) findViewById(R.id.allorderactivity_listview);
		// The adapter is given mHandler so it can post back to this activity.
		mJobadapter = new CollectAdapter(this, mHandler);
		mListView.setAdapter(mJobadapter);
	}

	/**
	 * 查询收藏
	 */
	private void queryCollection() {
		// The user id comes from the in-memory store that LoginActivity fills on sign-in. The
		// request is only queued here, and its result comes back through CollectCallBack.
		String userid = (String) DataStoreOpt.getInstance().getDataStore(
				"User_Key");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("action", "app");
		param.put("do", "mygoodsfav");
		param.put("userid", userid);
		HttpRequestInfo httpRequestInfo = new HttpRequestInfo(
				JobDefines.HttpUrl, param, CollectCallBack);
		HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
	}

	@Override
	public void onLeftImageViewClicked(View view) {
		this.finish();
	}

}
