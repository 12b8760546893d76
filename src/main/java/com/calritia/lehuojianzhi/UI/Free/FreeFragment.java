/*
 * Shows a paged, filterable list of service listings and lets the user pick a category or a sort
 * order from drop-down popups. Each request is queued on HttpRequestThread with a listener. The
 * listener parses the JSON reply, stores the result in a field and posts a message to mHandler,
 * which updates the adapter and the pull-to-refresh state. The first page comes from queryfreeJob
 * and later pages from addfreejob; both share mCurrentPage, TYPEID and SORTID. Tapping a row sends
 * message 1, which opens FreeJobDetailsActivity with that listing's info id.
 */
package com.calritia.lehuojianzhi.UI.Free;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.calritia.lehuojianzhi.Adapter.CateListAdapter;
import com.calritia.lehuojianzhi.Adapter.FreeJobAdapter;
import com.calritia.lehuojianzhi.Adapter.SortListAdapter;
import com.calritia.lehuojianzhi.Base.BaseFragment;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.Cate;
import com.calritia.lehuojianzhi.vo.City;
import com.calritia.lehuojianzhi.vo.FreeJob;
import com.calritia.lehuojianzhi.vo.Sort;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeFragment extends BaseFragment {

	private View mView = null;
	private ListView mListview = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	/**
	 * Holds the rows of the last page parsed by a list listener and is replaced whole on each
	 * reply. The handler then swaps it into the adapter or appends it.
	 */
	private ArrayList<FreeJob> freejobarrayList = null;
	private FreeJobAdapter freeJobAdapter = null;
    /**
     * Filled by the table reply and null until it arrives. Each popup reads the list when it is
     * opened.
     */
    private ArrayList<Cate> cateArrayList=null;
    private ArrayList<Sort> sortArrayList=null;
	private TextView mType,mSort;
	private LinearLayout cateLinerlayout,sortLinerlayout;
    /**
     * Kept so the handler can dismiss the popup once the user picks an item.
     */
    private PopupWindow Catepopup,Sortpopup;
    /**
     * Sent as cateid and sortid with every list request. Each is "0" until the user picks from a
     * popup, then the picked item's id.
     */
    private String TYPEID="0";
    private String SORTID="0";
	/**
	 * Page number of the last page loaded. The pull-down reload resets it to 1 and each further page
	 * adds one when it arrives.
	 */
	private int mCurrentPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused. When the fragment's view is recreated, the same
		// view is first detached from its old parent, because Android refuses to add a view that
		// already has a parent.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_fee, container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: the list listeners post to mHandler, which fills the
		// freeJobAdapter created there.
		initView();
        // Loads the filter table and page 1 of the list, with TYPEID and SORTID still "0".
        queryfreetable();
        queryfreeJob();
	}

	private void initView() {
		updateTitle(getView(), "生活服务");
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_fee_listview);
		freeJobAdapter = new FreeJobAdapter(getActivity(), mHandler);
		mListview = mPullToRefreshListView.getRefreshableView();
		mListview.setAdapter(freeJobAdapter);

		// XListView事件监听
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(mListViewOnRefreshListener);
        mType=(TextView)mView.findViewById(R.id.fragment_newwork_textview_type);
        mSort=(TextView)mView.findViewById(R.id.fragment_newwork_textview_sort);
        cateLinerlayout=(LinearLayout) mView.findViewById(R.id.fragment_free_linerlaoutcate);
        cateLinerlayout.setOnClickListener(mOnClicklistener);
        sortLinerlayout=(LinearLayout) mView.findViewById(R.id.fragment_free_linerlaoutsort);
        sortLinerlayout.setOnClickListener(mOnClicklistener);


	}
	/**
	 * Asks for the category and sort tables with city id fixed at 2. The reply goes to
	 * FreejobtableCallBack.
	 */
	private void queryfreetable() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "app");
		param.put("do", "infocate");
        param.put("cityid", 2);
		HttpRequestInfo httpRequestInfo = new HttpRequestInfo(
				JobDefines.HttpUrl, param, FreejobtableCallBack);
		HttpRequestThread.getInstance().appendQueue(httpRequestInfo);

	}
	/**
	 * 这里可以根据业务需要进行网络数据加载
	 */
	private void queryfreeJob() {
        // 列表从第一页重新加载
        mCurrentPage = 1;

        // Expects a City stored under "City_Key"; its id selects the city of the listings.
        City currentCity = (City) DataStoreOpt.getInstance().getDataStore(
                "City_Key");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "app");
		param.put("do", "infolist");
        param.put("cityid", currentCity.getmId());
		// Always page 1. The reply goes to FreeJobCallBack, and the handler then replaces the
		// adapter's contents.
		param.put("page", 1);
        param.put("cateid", TYPEID);
        param.put("sortid", SORTID);
		HttpRequestInfo httpRequestInfo = new HttpRequestInfo(
				JobDefines.HttpUrl, param, FreeJobCallBack);
		HttpRequestThread.getInstance().appendQueue(httpRequestInfo);

	}

    /**
     * Requests one further page with the current filters, and addFreeJobCallBack appends it. It is
     * called with mCurrentPage + 1, for example 2 after the first page.
     */
    private void addfreejob(int page) {

        City currentCity = (City) DataStoreOpt.getInstance().getDataStore(
                "City_Key");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "app");
        param.put("do", "infolist");
        param.put("cityid", currentCity.getmId());
        param.put("page", page);
        param.put("cateid", TYPEID);
        param.put("sortid", SORTID);
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(
                JobDefines.HttpUrl, param, addFreeJobCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);

    }
    /**
     * Ends both the pull-down and the pull-up state whatever started the load, so success and
     * failure can share it.
     */
    private void onXListViewLoaded() {
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        // hasMoreData is set to true after every load; an empty later page (4099) sets it back to
        // false, which ends scroll loading until the next first-page load.
        mPullToRefreshListView.setHasMoreData(true);
        mPullToRefreshListView.setLastUpdatedTime(System.currentTimeMillis());
    }
	private View.OnClickListener mOnClicklistener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each click builds a new popup listing whatever cateArrayList or sortArrayList holds
			// at that moment. The adapter gets mHandler so a tapped item is reported back here.
			if (v==cateLinerlayout){
				CateListAdapter cateListAdapter=new CateListAdapter(getActivity(),mHandler);
				cateListAdapter.addItemArrayList(cateArrayList);
				View layout = LayoutInflater.from(getActivity()).inflate(
						R.layout.popupwindow, null);
				layout.setBackgroundColor(Color.WHITE);
				ListView listView = (ListView) layout.findViewById(R.id.list);
				listView.setAdapter(cateListAdapter);
				// Focusable and as wide as the parent. Stored in Catepopup so the handler can
				// dismiss it after a pick.
				Catepopup = new PopupWindow(mView, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, true);
				Catepopup.setContentView(layout);
				Catepopup.update();
				Catepopup.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
						// 这里如果返回true的话，touch事件将被拦截
						// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
					}
				});
				// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹窗
				Catepopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				Catepopup.showAsDropDown(cateLinerlayout);
			} else if (v==sortLinerlayout){
				SortListAdapter sortListAdapter=new SortListAdapter(getActivity(),mHandler);
				sortListAdapter.addItemArrayList(sortArrayList);
				View layout = LayoutInflater.from(getActivity()).inflate(
						R.layout.popupwindow, null);
				layout.setBackgroundColor(Color.WHITE);
				ListView listView = (ListView) layout.findViewById(R.id.list);
				listView.setAdapter(sortListAdapter);
				Sortpopup = new PopupWindow(mView, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, true);
				Sortpopup.setContentView(layout);
				Sortpopup.update();
				Sortpopup.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
						// 这里如果返回true的话，touch事件将被拦截
						// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
					}
				});
				// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹窗
				Sortpopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				Sortpopup.showAsDropDown(sortLinerlayout);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// 1 opens the detail screen for a tapped row, and 4097 and 4099 apply list results.
			// 111111 and 333333 come from the category and sort adapters when an item is picked.
			// 4098 is a failure, carrying its text.
			switch (msg.what) {

                // The row adapter puts the FreeJob in the bundle under this key. Only its info id
                // is passed on, as the "JobDetail_Key" extra that FreeJobDetailsActivity reads.
                case 1: {
                    Bundle bundle = msg.getData();
                    FreeJob freeJob = (FreeJob) bundle
                            .getSerializable("com.tutor.objecttran.ser");
                    Intent it = new Intent(getActivity(),
                            FreeJobDetailsActivity.class);
                    it.putExtra("JobDetail_Key", freeJob.getmInfoID());
                    startActivity(it);

                }
                break;
                case 4097: {
                    // Both 4097 senders put their own listener in obj to tell the two apart. The
                    // table reply needs no further work, since its lists are already stored in the
                    // fields.
                    if (msg.obj == FreejobtableCallBack) {


                    } else if (msg.obj == FreeJobCallBack) {
                        onXListViewLoaded();
                        // Page 1 replaces everything in the adapter, which also drops pages
                        // appended under earlier filters.
                        freeJobAdapter.removeAll();
                        freeJobAdapter.addItemArrayList(freejobarrayList);
                        freeJobAdapter.notifyDataSetChanged();
                    }

                }
                break;
                case 4099: {
                    // Worked case: after page 1, mCurrentPage is 1, the scroll load asks for page
                    // 2, and page 2's arrival makes it 2. An empty page still raises the counter
                    // but turns hasMoreData off, undoing the true set by onXListViewLoaded.
                    mCurrentPage++;
                    onXListViewLoaded();
                    freeJobAdapter.addItemArrayList(freejobarrayList);
                    freeJobAdapter.notifyDataSetChanged();
                    mPullToRefreshListView.setHasMoreData(!freejobarrayList.isEmpty());
                }
                break;
                // A failed load ends the refresh states; the page it asked for is asked again.
                case 4098:
                    // Any of the three listeners can send this. The text is either the server's
                    // message or the parse-failure text.
                    onXListViewLoaded();
                    Toast.makeText(mView.getContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 111111: {
                    Bundle bundle = msg.getData();
                    Cate cate = (Cate) bundle
                            .getSerializable("com.tutor.objecttran.ser");
                    // The new category applies to page 1 and to every later page until it is
                    // changed. queryfreeJob restarts paging from 1.
                    TYPEID=cate.getmCateId();
                    mType.setText(cate.getmCateName());
                    Catepopup.dismiss();
                    queryfreeJob();

                }
                break;
                case 333333:{
                    Bundle bundle = msg.getData();
                    Sort sort = (Sort) bundle
                            .getSerializable("com.tutor.objecttran.ser");
                    SORTID=sort.getmCateId();
                    mSort.setText(sort.getmCateName());
                    Sortpopup.dismiss();
                    queryfreeJob();
                }
                break;
            }


            super.handleMessage(msg);
        }

    };
    private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 重置起始页
            mCurrentPage = 1;
            queryfreeJob();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The counter is raised only when the page arrives (4099), so a failed page is asked
            // for again by the next scroll load.
            addfreejob(mCurrentPage + 1);
        }
    };

    /**
     * Parses the filter table from the data.cate and data.sort arrays. Every entry needs both its
     * id and name strings, or JSONException sends the reply down the parse-failure path.
     */
    private IHttpRequestListener FreejobtableCallBack = new IHttpRequestListener() {

        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                String code = jsonObject.getString("code");
                if (code.equals("000")) {
                    JSONObject data=jsonObject.getJSONObject("data");
                    JSONArray jsonArray=data.getJSONArray("cate");
                    ArrayList<Cate> cateList = new ArrayList<Cate>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Cate cate=new Cate();
                        cate.setmCateId(item.getString("cate_id"));
                        cate.setmCateName(item.getString("cate_name"));
                        cateList.add(cate);
                    }
                    // Each list is built locally and assigned to the field only once complete. The
                    // 4097 message is sent after both are assigned.
                    cateArrayList = cateList;

                    JSONArray sorts=data.getJSONArray("sort");
                    ArrayList<Sort> sortList = new ArrayList<Sort>();
                    for (int i = 0; i < sorts.length(); i++) {
                        JSONObject item = sorts.getJSONObject(i);
                        Sort sort=new Sort();
                        sort.setmCateId(item.getString("sort_id"));
                        sort.setmCateName(item.getString("sort_name"));
                        sortList.add(sort);
                    }
                    sortArrayList = sortList;
                    Message message = new Message();
                    message.what = 4097;
                    message.obj = FreejobtableCallBack;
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
	/**
	 * Parses a first-page reply into FreeJob rows. Each row must have all six string fields, or
	 * the whole reply fails as a parse error. A code other than "000" is passed on as a 4098 with
	 * the server's message.
	 */
	private IHttpRequestListener FreeJobCallBack = new IHttpRequestListener() {

		@Override
		public void onSuccess(String value) {
			try {
				JSONObject jsonObject = new JSONObject(value);
				String code = jsonObject.getString("code");
				if (code.equals("000")) {
					JSONArray jsonArray=jsonObject.getJSONArray("data");
					// The field must be filled before the message is sent, because the handler
					// reads freejobarrayList rather than the message.
					freejobarrayList = new ArrayList<FreeJob>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
                        FreeJob freeJob = new FreeJob();
                        freeJob.setmTitle(item.getString("title"));
                        freeJob.setmInfoID(item.getString("info_id"));
                        freeJob.setmCate_name(item.getString("cate_name"));
                        freeJob.setmTel(item.getString("tel"));
                        freeJob.setmAddress(item.getString("address"));
                        freeJob.setmCate_id(item.getString("cate_id"));
                        freejobarrayList.add(freeJob);
                    }
                    Message message = new Message();
                    message.what = 4097;
                    message.obj = FreeJobCallBack;
                    mHandler.sendMessage(message);

                } else {
                    onFailure(jsonObject.getString("message"));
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

    /**
     * Parses the same way as FreeJobCallBack but posts 4099, so the rows are appended and the page
     * counter advances. The handler does not read obj for 4099.
     */
    private IHttpRequestListener addFreeJobCallBack = new IHttpRequestListener() {

        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                String code = jsonObject.getString("code");
                if (code.equals("000")) {
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    freejobarrayList = new ArrayList<FreeJob>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        FreeJob freeJob = new FreeJob();
                        freeJob.setmTitle(item.getString("title"));
                        freeJob.setmInfoID(item.getString("info_id"));
                        freeJob.setmCate_name(item.getString("cate_name"));
                        freeJob.setmTel(item.getString("tel"));
                        freeJob.setmAddress(item.getString("address"));
                        freeJob.setmCate_id(item.getString("cate_id"));
                        freejobarrayList.add(freeJob);
                    }
                    Message message = new Message();
                    message.what = 4099;
                    message.obj = FreeJobCallBack;
                    mHandler.sendMessage(message);

                } else {
                    onFailure(jsonObject.getString("message"));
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
}
