/*
 * Shows a paged, filterable list of jobs for the stored city and loads its category, region and
 * sort options from the server. queryJob, addJob and querytable queue requests on
 * HttpRequestThread. Three IHttpRequestListener callbacks parse the answers, store the results in
 * fields such as jobArrayList and the filter lists, and post a code to mHandler. mHandler applies
 * results to the adapter and the pull-to-refresh view, opens details for a tapped job, and reloads
 * from page 1 when a filter is picked in one of the popups. A DYNAMICACTION broadcast reloads
 * everything for a newly chosen city.
 */
package com.calritia.lehuojianzhi.UI.New;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.calritia.lehuojianzhi.Adapter.AreaListAdapter;
import com.calritia.lehuojianzhi.Adapter.CateListAdapter;
import com.calritia.lehuojianzhi.Adapter.JobListAdapter;
import com.calritia.lehuojianzhi.Adapter.SortListAdapter;
import com.calritia.lehuojianzhi.Base.BaseFragment;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.Head.OpencityActivity;
import com.calritia.lehuojianzhi.UI.JobDetailsActivity;
import com.calritia.lehuojianzhi.vo.Cate;
import com.calritia.lehuojianzhi.vo.City;
import com.calritia.lehuojianzhi.vo.GpsLocation;
import com.calritia.lehuojianzhi.vo.Job;
import com.calritia.lehuojianzhi.vo.Region;
import com.calritia.lehuojianzhi.vo.Sort;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkFragment extends BaseFragment {
    private View mView = null;
    private ListView mListView = null;
    private PullToRefreshListView mPullToRefreshListView = null;
    private JobListAdapter mJobadapter = null;
    /**
     * Each job callback assigns a new list per response and mHandler reads it afterwards, so it
     * holds only the latest page, not everything shown.
     */
    private ArrayList<Job> jobArrayList = null;
    /**
     * Filter options are filled by newjobtableCallBack and copied into a new adapter each time a
     * popup opens; they stay null until the table response has been parsed.
     */
    private ArrayList<Cate> cateArrayList = null;
    private ArrayList<Sort> sortArrayList = null;
    private ArrayList<Region> regionArrayList = null;
    /**
     * Selected category, area and sort ids are sent with every job request. All three start as
     * empty strings, change only when an item is picked in a popup, and are kept across a city
     * change.
     */
    private String TYPEID = "";
    private String AREAID = "";
    private String SORTID = "";
    private LinearLayout cateLinerlayout;
    private LinearLayout areaLinerlayout;
    private LinearLayout sortLinerlayout;
    /**
     * Holds the last page applied to the list. queryJob sets it to the page it requests, and a
     * later page raises it by one on arrival. Example: after the first load it is 1, a pull-up
     * asks for page 2, and once page 2 lands it is 2.
     */
    private int mCurrentPage = 0;
    private TextView mType;
    private TextView mArea;
    private TextView mSort;
    private TextView mTitle;
    private City city;
    private PopupWindow Catepopup;
    private PopupWindow Sortpopup;
    private PopupWindow Areapopup;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Callbacks and adapters post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes used here: 1 is a tapped job, 4097 is the category table or page 1 of jobs,
            // 4099 is a later page, 4098 is a failure, and 111111/222222/333333 are filter picks.
            switch (msg.what) {
                case 1: {
                    // The picked item travels in the message bundle under this key; the detail
                    // screen receives only its goods id.
                    Job job = (Job) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    Intent it = new Intent(getActivity(), JobDetailsActivity.class);
                    it.putExtra("JobDetail_Key", job.getmGoodId());
                    startActivity(it);
                    break;
                }
                case 4097:

                    // The table response and job first pages both use 4097, so obj tells them
                    // apart. The table branch has nothing to do, because the filter lists are
                    // already in their fields and are read when a popup opens.
                    if (msg.obj == newjobtableCallBack) {
                    } else if (msg.obj == newjobCallBack) {
                        onXListViewLoaded();
                        // A first page replaces the list instead of appending, which is what
                        // pull-down, a new filter or a new city need.
                        mJobadapter.removeAll();
                        mJobadapter.addItemArrayList(jobArrayList);
                        mJobadapter.notifyDataSetChanged();
                    }

                    break;


                case 4099:
                    // Raised before the page size is checked, so an empty page also counts.
                    // Example: after page 2 arrives it is 2, and the next pull-up asks for 3.
                    mCurrentPage++;
                    onXListViewLoaded();
                    mJobadapter.addItemArrayList(jobArrayList);
                    mJobadapter.notifyDataSetChanged();
                    // onXListViewLoaded has just set this to true; it is turned to false here when
                    // the server sent no items.
                    mPullToRefreshListView.setHasMoreData(!jobArrayList.isEmpty());
                    break;
                // A failed load ends the refresh states; the page it asked for is asked again.
                case 4098:
                    // Only the refresh states end here. msg.obj carries the error text, but it is
                    // not shown, and the list keeps its current items.
                    onXListViewLoaded();
                    break;

                // Region and Sort use the same id and name getters as Cate, so all three picks
                // follow one pattern: store the id, show the name, close the popup, reload from
                // page 1.
                case 111111: {
                    Cate cate = (Cate) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    TYPEID = cate.getmCateId();
                    mType.setText(cate.getmCateName());
                    // Closes the popup built most recently for this filter, since the field is
                    // reassigned each time the popup opens.
                    Catepopup.dismiss();
                    queryJob(1);
                    break;
                }
                case 222222: {
                    Region region = (Region) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    AREAID = region.getmCateId();
                    mArea.setText(region.getmCateName());
                    Areapopup.dismiss();
                    queryJob(1);
                    break;
                }
                case 333333: {
                    Sort sort = (Sort) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    SORTID = sort.getmCateId();
                    mSort.setText(sort.getmCateName());
                    Sortpopup.dismiss();
                    queryJob(1);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts at page 1, and its result replaces the list through code 4097.
            mCurrentPage = 1;
            queryJob(mCurrentPage);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The next page is asked for; mCurrentPage is raised only when it arrives (4099).
            addJob(mCurrentPage + 1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept between calls. On reuse it is first detached from its old
        // parent, because Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_new_work, container, false);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered and the views and adapter are bound before the two requests
        // are queued, so their responses find mJobadapter and the list view ready.
        initData();
        initView();
        querytable();
        queryJob(1);
    }

    private void initData() {
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction(DYNAMICACTION);
        // Registered on the host activity; onDestroy removes it, so the two calls must stay
        // paired.
        getActivity().registerReceiver(dynamicReceiver, filter_dynamic);
    }


    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The city is read again from DataStoreOpt, so a sender must store City_Key first. The
            // filter table and page 1 are then reloaded for that city, and the selected filter ids
            // are kept.
            if (intent.getAction().equals(DYNAMICACTION)) {
                city = (City) DataStoreOpt.getInstance().getDataStore("City_Key");
                mTitle.setText(city.getmName());
                querytable();
                queryJob(1);
            }
        }
    };
    /**
     * The action this receiver listens for; a sender has to use the same string.
     */
    private final static String DYNAMICACTION = "com.byread.dynamic";

    private void initView() {

        mTitle = (TextView) mView.findViewById(R.id.title_textview_left);
        mTitle.setText("南京");
        // The city picker is started with startActivity, so no result returns here; the receiver
        // above is what reacts to a city change.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), OpencityActivity.class);
                startActivity(it);
            }
        });


        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.allorderactivity_listview);
        mJobadapter = new JobListAdapter(getActivity(), mHandler);
        mListView = mPullToRefreshListView.getRefreshableView();// 得到实际查看的listview对象
        mListView.setAdapter(mJobadapter);// 用自定义的adapter
        mPullToRefreshListView.setPullLoadEnabled(false);// 设置底部不能下拉刷新
        mPullToRefreshListView.setScrollLoadEnabled(true);// 设置自动加载更多
        // Pull-down and automatic scroll loading both go through mListViewOnRefreshListener.
        mPullToRefreshListView.setOnRefreshListener(mListViewOnRefreshListener);
        mArea = (TextView) mView.findViewById(R.id.fragment_newwork_textview_area);
        mType = (TextView) mView.findViewById(R.id.fragment_newwork_textview_type);
        mSort = (TextView) mView.findViewById(R.id.fragment_newwork_textview_sort);

        cateLinerlayout = (LinearLayout) mView.findViewById(R.id.fragment_newwork_1111);
        areaLinerlayout = (LinearLayout) mView.findViewById(R.id.fragment_newwork_222);
        sortLinerlayout = (LinearLayout) mView.findViewById(R.id.fragment_newwork_333);

        // All three filter bars share one listener, which tells them apart by view identity.
        areaLinerlayout.setOnClickListener(mOnClicklistener);
        cateLinerlayout.setOnClickListener(mOnClicklistener);
        sortLinerlayout.setOnClickListener(mOnClicklistener);
    }

    private View.OnClickListener mOnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cateLinerlayout) {
                // A new adapter and PopupWindow are built on every tap, holding the current
                // cateArrayList. The adapter is given mHandler, and case 111111 is the one that
                // reads a Cate pick.
                CateListAdapter adapter = new CateListAdapter(getActivity(), mHandler);
                adapter.addItemArrayList(cateArrayList);

                View popupwindow = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
                popupwindow.setBackgroundColor(Color.WHITE);
                ListView listview = (ListView) popupwindow.findViewById(R.id.list);
                listview.setAdapter(adapter);
                // This constructor takes the content view first, and setContentView replaces mView
                // straight away. The true argument makes the popup focusable, and it spans the
                // full width.
                Catepopup = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                Catepopup.setContentView(popupwindow);
                Catepopup.update();
                // Returning false lets every touch go on to the popup's normal handling.
                Catepopup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                Catepopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                // The popup drops down under the tapped bar. The sort and area branches below
                // repeat these steps with their own list and popup field.
                Catepopup.showAsDropDown(cateLinerlayout);
            } else if (v == sortLinerlayout) {
                // Built like the category popup but with sortArrayList; case 333333 reads a Sort
                // pick.
                SortListAdapter adapter = new SortListAdapter(getActivity(), mHandler);
                adapter.addItemArrayList(sortArrayList);
                View popupwindow = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
                popupwindow.setBackgroundColor(Color.WHITE);
                ListView listview = (ListView) popupwindow.findViewById(R.id.list);
                listview.setAdapter(adapter);
                Sortpopup = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                Sortpopup.setContentView(popupwindow);
                Sortpopup.update();
                Sortpopup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                Sortpopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                Sortpopup.showAsDropDown(sortLinerlayout);
            } else if (v == areaLinerlayout) {
                // Built like the category popup but with regionArrayList; case 222222 reads a
                // Region pick.
                AreaListAdapter adapter = new AreaListAdapter(getActivity(), mHandler);
                adapter.addItemArrayList(regionArrayList);
                View popupwindow = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
                popupwindow.setBackgroundColor(Color.WHITE);
                ListView listview = (ListView) popupwindow.findViewById(R.id.list);
                listview.setAdapter(adapter);
                Areapopup = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                Areapopup.setContentView(popupwindow);
                Areapopup.update();
                Areapopup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                Areapopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                Areapopup.showAsDropDown(areaLinerlayout);
            }
        }
    };


    /**
     * Its result replaces the list through code 4097. City_Key must already be stored, because
     * city.getmId() is called without a null check.
     */
    private void queryJob(int page) {
        // keep paging in step with the freshly loaded first page
        mCurrentPage = page;
        GpsLocation gpsLocation = (GpsLocation) DataStoreOpt.getInstance().getDataStore("GPSLocation");
        City city = (City) DataStoreOpt.getInstance().getDataStore("City_Key");
        // Both branches send the same keys and differ only in lon and lat, which become 0 when no
        // GPSLocation is stored.
        if (gpsLocation != null) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("action", "app");
            param.put("do", "goodslist");
            param.put("cateid", TYPEID);
            param.put("sort", SORTID);
            param.put("regionid", AREAID);
            param.put("lon", gpsLocation.getmLongitude());
            param.put("lat", gpsLocation.getmLatitude());
            param.put("cityid", city.getmId());
            param.put("page", page);
            // The request joins the shared HttpRequestThread queue, and its answer arrives through
            // newjobCallBack.
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, newjobCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        } else {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("action", "app");
            param.put("do", "goodslist");
            param.put("cateid", TYPEID);
            param.put("sort", SORTID);
            param.put("regionid", AREAID);
            param.put("lon", 0);
            param.put("lat", 0);
            param.put("cityid", city.getmId());
            param.put("page", page);
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, newjobCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        }
    }

    /**
     * Same request as queryJob, but its result goes to addjobCallBack and is appended.
     * mCurrentPage is not touched here; the handler raises it when the page arrives.
     */
    private void addJob(int page) {
        // Uses the same parameters as queryJob, so every later page keeps the current filters and
        // city.
        GpsLocation gpsLocation = (GpsLocation) DataStoreOpt.getInstance().getDataStore("GPSLocation");
        City city = (City) DataStoreOpt.getInstance().getDataStore("City_Key");
        if (gpsLocation != null) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("action", "app");
            param.put("do", "goodslist");
            param.put("cateid", TYPEID);
            param.put("sort", SORTID);
            param.put("regionid", AREAID);
            param.put("lon", gpsLocation.getmLongitude());
            param.put("lat", gpsLocation.getmLatitude());
            param.put("cityid", city.getmId());
            param.put("page", page);
            // addjobCallBack posts 4099, which appends to the list instead of replacing it.
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, addjobCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        } else {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("action", "app");
            param.put("do", "goodslist");
            param.put("cateid", TYPEID);
            param.put("sort", SORTID);
            param.put("regionid", AREAID);
            param.put("lon", 0);
            param.put("lat", 0);
            param.put("cityid", city.getmId());
            param.put("page", page);
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, addjobCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        }
    }


    /**
     * Fetches categories, regions and sort options for the stored city in a single response;
     * City_Key must already be in DataStoreOpt.
     */
    private void querytable() {
        City city = (City) DataStoreOpt.getInstance().getDataStore("City_Key");

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "app");
        param.put("do", "goodscate");
        param.put("cityid", city.getmId());
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, newjobtableCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }

    private IHttpRequestListener newjobtableCallBack = new IHttpRequestListener() {

        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // Only code 000 is handled. Any other code posts no message, so this request does
                // not end the refresh states.
                if (jsonObject.getString("code").equals("000")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A missing array or field throws JSONException. Lists already assigned stay
                    // replaced and the later ones stay unchanged; for example, a missing region
                    // array leaves the new categories in place with the old regions and sorts.
                    JSONArray cates = data.getJSONArray("cate");
                    ArrayList<Cate> cateList = new ArrayList<Cate>();
                    for (int i = 0; i < cates.length(); i++) {
                        JSONObject item = cates.getJSONObject(i);
                        Cate cate = new Cate();
                        cate.setmCateId(item.getString("cate_id"));
                        cate.setmCateName(item.getString("cate_name"));
                        cateList.add(cate);
                    }
                    cateArrayList = cateList;

                    JSONArray regions = data.getJSONArray("region");
                    ArrayList<Region> regionList = new ArrayList<Region>();
                    for (int i = 0; i < regions.length(); i++) {
                        JSONObject item = regions.getJSONObject(i);

                        Region region = new Region();
                        // Region is filled through the same id and name setters as Cate.
                        region.setmCateId(item.getString("region_id"));
                        region.setmCateName(item.getString("region_name"));
                        regionList.add(region);
                    }
                    regionArrayList = regionList;

                    JSONArray sorts = data.getJSONArray("sort");
                    ArrayList<Sort> sortList = new ArrayList<Sort>();
                    for (int i = 0; i < sorts.length(); i++) {
                        JSONObject item = sorts.getJSONObject(i);

                        Sort sort = new Sort();
                        sort.setmCateId(item.getString("sort_id"));
                        sort.setmCateName(item.getString("sort_name"));
                        sortList.add(sort);
                    }
                    sortArrayList = sortList;
                    Message message = new Message();
                    message.what = 4097;
                    // obj identifies this callback so that case 4097 can tell the table apart from
                    // a job page.
                    message.obj = newjobtableCallBack;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors take the normal failure path and post 4098 with a fixed message.
                onFailure("数据解析失败！");
            }
        }

        @Override
        public void onFailure(String value) {
            // obj carries the error text to the handler.
            Message message = new Message();
            message.what = 4098;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };

    private IHttpRequestListener newjobCallBack = new IHttpRequestListener() {

        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.getString("code").equals("000")) {
                    // Here data is a JSON array of jobs, unlike the object the table request
                    // returns.
                    JSONArray jobs = jsonObject.getJSONArray("data");
                    // A new list is assigned rather than the old one cleared, so the handler reads
                    // the list from this response.
                    jobArrayList = new ArrayList<Job>();
                    for (int i = 0; i < jobs.length(); i++) {
                        // Every field is read with getString, which throws when a key is absent,
                        // so one incomplete item fails the whole page.
                        JSONObject item = jobs.getJSONObject(i);
                        Job job = new Job();
                        job.setmCateId(item.getString("cate_id"));
                        job.setmTitle(item.getString("goods_name"));
                        job.setmGoodId(item.getString("goods_id"));
                        job.setmPrice(item.getString("price"));
                        job.setmRecommend(item.getString("recommend"));
                        job.setMlongitude(item.getString("longitude"));
                        job.setMlatitude(item.getString("latitude"));
                        job.setmType(item.getString("cate_name"));
                        job.setmRange(item.getString("distance"));
                        job.setmDodate(item.getString("do_date"));
                        job.setmStatus(item.getString("status"));
                        jobArrayList.add(job);
                    }
                    Message message = new Message();
                    message.what = 4097;
                    message.obj = newjobCallBack;
                    mHandler.sendMessage(message);
                } else {
                    // Any code other than 000 becomes a failure that carries the server's message
                    // field. If that field is absent, getString throws and the catch below reports
                    // a parse failure instead.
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

    private IHttpRequestListener addjobCallBack = new IHttpRequestListener() {

        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.getString("code").equals("000")) {
                    JSONArray jobs = jsonObject.getJSONArray("data");
                    // Parsed the same way as in newjobCallBack; only the posted code differs.
                    jobArrayList = new ArrayList<Job>();
                    for (int i = 0; i < jobs.length(); i++) {
                        JSONObject item = jobs.getJSONObject(i);
                        Job job = new Job();
                        job.setmCateId(item.getString("cate_id"));
                        job.setmTitle(item.getString("goods_name"));
                        job.setmGoodId(item.getString("goods_id"));
                        job.setmPrice(item.getString("price"));
                        job.setmRecommend(item.getString("recommend"));
                        job.setMlongitude(item.getString("longitude"));
                        job.setMlatitude(item.getString("latitude"));
                        job.setmType(item.getString("cate_name"));
                        job.setmRange(item.getString("distance"));
                        job.setmDodate(item.getString("do_date"));
                        job.setmStatus(item.getString("status"));
                        jobArrayList.add(job);
                    }
                    Message message = new Message();
                    // 4099 makes the handler append this page and raise mCurrentPage.
                    message.what = 4099;
                    message.obj = addjobCallBack;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initData.
        getActivity().unregisterReceiver(dynamicReceiver);
    }

    /**
     * Ends both refresh states whichever one started, and marks more data as available after every
     * load; an empty later page (4099) then marks the end, until the next first-page load.
     */
    private void onXListViewLoaded() {
        // Both completion calls are made because this runs after pull-down, after scroll loading
        // and after failures alike.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setHasMoreData(true);
        mPullToRefreshListView.setLastUpdatedTime(System.currentTimeMillis());
    }
}
