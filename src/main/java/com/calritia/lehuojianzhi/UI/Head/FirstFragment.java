/*
 * Shows the home screen: a banner pager and a job list, both filled from one "index" request.
 * onActivityCreated registers a broadcast receiver, stores a default city under "City_Key", builds
 * the views, then queues the request. The request's callback parses the JSON into iamgearrayList
 * and jobArrayList and posts what 4097 to mHandler, which refills the list and rebuilds the
 * banner. When OpencityActivity stores another city and sends DYNAMICACTION, the receiver updates
 * the title and queries again, so the same path refills the screen for the new city.
 */
package com.calritia.lehuojianzhi.UI.Head;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.cmnobject.adapter.ViewPagerAdapter;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.UiUtil;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.ui.PageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calritia.lehuojianzhi.Adapter.JobListAdapter;
import com.calritia.lehuojianzhi.Base.BaseFragment;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.HomeActivity;
import com.calritia.lehuojianzhi.UI.JobDetailsActivity;
import com.calritia.lehuojianzhi.vo.City;
import com.calritia.lehuojianzhi.vo.GpsLocation;
import com.calritia.lehuojianzhi.vo.Job;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls so the inflated tree and its state are reused instead of
     * inflated again.
     */
    private View mView = null;
    private ViewPager mViewPager = null;
    private ViewPagerAdapter mViewPagerAdapter = null;
    private JobListAdapter mJobapapter = null;
    private PageIndicator mPageIndicator;

    private RadioGroup mGroup;
    private TextView mTitle;

    private RelativeLayout mRenzheng;
    private RelativeLayout mRijie;
    private RelativeLayout mFujin;
    private RelativeLayout mShenghuo;

    private ListView mlistview;
    /**
     * Must equal OpencityActivity's DYNAMICACTION; the receiver filter and the check in onReceive
     * both match only this action.
     */
    private static final String DYNAMICACTION = "com.byread.dynamic";
    /**
     * Replaced with a new list by IndexCallBack on each successful parse and read by case 4097, so
     * the handler always copies the latest response.
     */
    private ArrayList<Job> jobArrayList = new ArrayList<>();
    /**
     * Stays null until the first successful response; downloadindeximage runs only from case 4097,
     * which is posted after this list is assigned.
     */
    private ArrayList<String> iamgearrayList = null;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment;
     * callbacks post here so that views are changed only from that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://点击列表方法
                    // JobListAdapter is given this handler in initView; a what 1 message carries
                    // the tapped Job under this bundle key, and its goods id opens the details
                    // screen.
                    Bundle mBundle = msg.getData();
                    Job job = (Job) mBundle.getSerializable("com.tutor.objecttran.ser");
                    Intent it = new Intent(getActivity(), JobDetailsActivity.class);
                    it.putExtra("JobDetail_Key", job.getmGoodId());
                    startActivity(it);
                    break;
                case 4097://加载列表
                    // The reply may come after the user has left the home screen.
                    if (getActivity() == null) break;
                    // Clearing first makes a repeat query, such as after a city change, replace
                    // the rows instead of appending to them.
                    mJobapapter.removeAll();
                    mJobapapter.addItemArrayList(jobArrayList);
                    UiUtil.setListViewHeightBasedOnChildren(mlistview);
                    // The banner is rebuilt after the list, from the image URLs parsed out of the
                    // same response.
                    downloadindeximage();
                    break;
                case 4099:
                    // Builds one full-size ImageView from the decoded file path in
                    // "BundleId_Normal" and appends it to the pager without clearing the existing
                    // pages.
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageView iv = new ImageView(getActivity());
                    iv.setLayoutParams(mParams);
                    Bundle bundle = msg.getData();
                    String filePath = bundle.getString("BundleId_Normal");
                    iv.setImageBitmap(BitmapFactory.decodeFile(filePath));
                    mViewPagerAdapter.addView(iv);
                    mViewPagerAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * The title opens the city picker; the three tiles mRenzheng, mFujin and mRijie select
     * R.id.two and mShenghuo selects R.id.three in the host's RadioGroup. The cast needs the
     * fragment to be hosted by HomeActivity, or it throws ClassCastException.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTitle) {
                Intent it = new Intent(getActivity(), OpencityActivity.class);
                startActivity(it);
            } else if (v == mRenzheng || v == mFujin || v == mRijie) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                mGroup = (RadioGroup) homeActivity.findViewById(R.id.group);
                mGroup.check(R.id.two);
            } else if (v == mShenghuo) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                mGroup = (RadioGroup) homeActivity.findViewById(R.id.group);
                mGroup.check(R.id.three);
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a cached view is detached from its old container
        // before being returned; adding it again while attached would throw IllegalStateException.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_borrow, container, false);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView stores the default City under "City_Key" before queryIndex reads
        // it, and queryIndex calls getmId on that city without a null check.
        initData();
        initView();
        queryIndex();
    }

    private void initData() {
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction(DYNAMICACTION);
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(dynamicReceiver, filter_dynamic);
    }

    private void initView() {
        mTitle = (TextView) mView.findViewById(R.id.title_textview_left);
        mTitle.setOnClickListener(mOnClickListener);
        // Each call overwrites "City_Key" with this default City whose id is "2", so the title and
        // the first query always start from it.
        City city = new City("南京", "2");
        DataStoreOpt.getInstance().createDataStore("City_Key", "Object");
        DataStoreOpt.getInstance().updateDataStore("City_Key", city);
        mTitle.setText(city.getmName());
        mViewPager = (ViewPager) mView.findViewById(R.id.activity_borrow_category_recommend_viewpager);
        android.view.ViewGroup.LayoutParams mParams = mViewPager.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Banner height is a third of the screen width, e.g. 1080 px wide gives a 360 px tall
        // pager.
        mParams.height = dm.widthPixels / 3;
        mViewPager.setLayoutParams(mParams);
        mViewPagerAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mlistview = (ListView) mView.findViewById(R.id.activity_borrow_category_recommend_listview);
        // Passing mHandler lets the adapter report taps as what 1 messages.
        mJobapapter = new JobListAdapter(getActivity(), mHandler);
        mlistview.setAdapter(mJobapapter);
        mRenzheng = (RelativeLayout) mView.findViewById(R.id.id_relativelaout_renzhen);
        mRijie = (RelativeLayout) mView.findViewById(R.id.id_relativelaout_rijie);
        mFujin = (RelativeLayout) mView.findViewById(R.id.id_relativelaout_fujin);
        mShenghuo = (RelativeLayout) mView.findViewById(R.id.id_relativelaout_shenghuo);

        mRenzheng.setOnClickListener(mOnClickListener);
        mRijie.setOnClickListener(mOnClickListener);
        mFujin.setOnClickListener(mOnClickListener);
        mShenghuo.setOnClickListener(mOnClickListener);
    }

    private void queryIndex() {
        // A stored "GPSLocation" is optional; without it, the else branch sends the same
        // parameters with fixed coordinates.
        GpsLocation gpsLocation = (GpsLocation) DataStoreOpt.getInstance().getDataStore("GPSLocation");
        City city = (City) DataStoreOpt.getInstance().getDataStore("City_Key");
        if (gpsLocation != null) {
            HashMap param = new HashMap();
            param.put("action", "app");
            param.put("do", "index");
            param.put("cityid", city.getmId());
            param.put("lon", gpsLocation.getmLongitude());
            param.put("lat", gpsLocation.getmLatitude());
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, IndexCallBack);
            // The request is only queued here; its result arrives later through IndexCallBack.
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        } else {
            HashMap param = new HashMap();
            param.put("action", "app");
            param.put("do", "index");
            param.put("cityid",city.getmId());
            param.put("lon", 118.789695);
            param.put("lat", 32.024284);
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, IndexCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        }
    }

    /**
     * Parses the reply and hands results to mHandler rather than touching views itself.
     */
    private IHttpRequestListener IndexCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // Only code "000" is handled; any other code posts nothing and leaves the list and
                // banner as they were.
                if (jsonObject.getString("code").equals("000")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("banner");
                    iamgearrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject banner = jsonArray.getJSONObject(i);
                        iamgearrayList.add(banner.getString("image"));
                    }
                    JSONArray jobs = data.getJSONArray("list");
                    // Assigned before the loop, so if a later item throws, the field holds a
                    // partial list while 4097 is never posted.
                    jobArrayList = new ArrayList<>();
                    for (int i = 0; i < jobs.length(); i++) {
                        JSONObject item = jobs.getJSONObject(i);
                        Job job = new Job();
                        // Every field is read with getString, so any missing key throws
                        // JSONException and sends the whole reply down the failure path.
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
                    // Case 4097 reads the fields, not obj.
                    message.obj = IndexCallBack;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors are reported through the same failure path, as what 4098 with this
                // text.
                onFailure("数据解析失败！");
            }
        }

        @Override
        public void onFailure(String value) {
            // Failures are posted as what 4098 with the message text in obj.
            Message message = new Message();
            message.what = 4098;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Clears the pager, adds one full-size ImageView per banner URL for ImageLoader to fill with
     * JobDefines.options, then binds the circle indicator to the pager and notifies the adapter.
     * With an empty URL list the pager is left with no pages.
     */
    private void downloadindeximage() {
        mViewPagerAdapter.removeAll();
        for (int i = 0; i < iamgearrayList.size(); i++) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(mParams);
            ImageLoader.getInstance().displayImage(iamgearrayList.get(i), iv, JobDefines.options);
            mViewPagerAdapter.addView(iv);
        }
        mPageIndicator = (PageIndicator) mView.findViewById(R.id.indicator);
        mPageIndicator.setIndicatorType(PageIndicator.IndicatorType.CIRCLE);
        mPageIndicator.setViewPager(mViewPager);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(dynamicReceiver);
    }

    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // OpencityActivity updates "City_Key" before sending this action, so the city read
            // here is the new choice; queryIndex then ends in case 4097, whose removeAll keeps
            // rows from doubling.
            if (intent.getAction().equals(DYNAMICACTION)) {
                City city = (City) DataStoreOpt.getInstance().getDataStore("City_Key");
                mTitle.setText(city.getmName());
                queryIndex();
            }
        }
    };
}
