/*
 * Shows a company's posted jobs in a list under two tabs, "recruiting" and "closed". Opening the
 * fragment fetches status 1, and each tab tap fetches the tab index plus one. The request goes
 * onto the HttpRequestThread queue. Its callback parses the job array into compJobArrayList and
 * posts a message. mHandler then swaps the adapter's contents on the UI thread. Tapping a job
 * reaches mHandler as message 1 and opens ComJobDetailActivity with that job's goods id.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.ui.TabSelectorView;
import com.calritia.lehuojianzhi.Adapter.ComJobListAdapter;
import com.calritia.lehuojianzhi.Base.BaseFragment;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.CompJob;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobManagerFragment extends BaseFragment{
    /**
     * Kept across onCreateView calls so the same inflated layout is reused.
     */
    private View mView =null;
    private TabSelectorView mTabSelectorView = null;
    private ArrayList<String> mTabSelectorArrayList = null;
    private ArrayList<CompJob> compJobArrayList;
    private ListView mlistview;
    private ComJobListAdapter comJobListAdapter;
    /**
     * Index of the tab first selected; status 1, sent on first load, matches index 0.
     */
    private int mCurrentTab = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once; later calls return the cached view.
        if(mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_jobmanager, container, false);
        }
        else
        {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }

        return mView;
    }
    /**
     * initView must run first so the adapter exists before any response reaches mHandler.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initdate();
        queryComjob(1);
    }
    private void initdate()
    {
        // The order of these labels sets the tab indices and so the status each tab requests.
        mTabSelectorArrayList = new ArrayList<String>();
        mTabSelectorArrayList.add(Recruiting);
        mTabSelectorArrayList.add(Closed);
        int bgColor = getResources().getColor(R.color.color_white);
        int normalTextColor = getResources().getColor(R.color.color_black);
        int selectTextColor = getResources().getColor(R.color.colorPrimaryDark);
        int indicatorColor = getResources().getColor(R.color.colorPrimaryDark);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textsize_24px);
        mTabSelectorView = (TabSelectorView)mView.findViewById(R.id.activity_allorder_tabselector);
        mTabSelectorView.setSelectorArray(mTabSelectorArrayList,bgColor,textSize,normalTextColor,selectTextColor,indicatorColor);
        mTabSelectorView.setSelectorIndex(mCurrentTab);
        mTabSelectorView.setOnTabSelectorClickListener(mOnTabSelectorClickListener);
    }
    private void initView(){
        updateTitle(getView(),"管理兼职");
        mlistview = (ListView) mView.findViewById(R.id.activity_managermoney_listview);
        comJobListAdapter = new ComJobListAdapter(getActivity(),mHandler);
        mlistview.setAdapter(comJobListAdapter);
    }

    public static final String Recruiting = "正在招聘";

    public static final String Closed = "截止报名";

    /**
     * Sends nothing when no company user id is stored.
     */
    private void queryComjob(int status) {
        String userid = (String)DataStoreOpt.getInstance().getDataStore("Com_User_Key");
        if (userid != null){
            HashMap param = new HashMap();
            param.put("action","app");
            param.put("do","sysorderlist");
            param.put("userid",userid);
            param.put("status",status);
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl,param,sysorderCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        }
    }
    /**
     * Runs when the queued request completes and hands results to mHandler rather than touching
     * views itself.
     */
    private IHttpRequestListener sysorderCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // Only code "000" replaces the list; other codes post nothing, so the old rows
                // stay.
                if (jsonObject.getString("code").equals("000")){
                    JSONArray jobs = jsonObject.getJSONArray("data");

                    // A fresh list is built on every reply and read by the 0x1001 case.
                    compJobArrayList = new ArrayList<CompJob>();

                    for(int i = 0; i < jobs.length(); i++) {
                        JSONObject item = jobs.getJSONObject(i);
                        CompJob job = new CompJob();
                        job.setmCateid(item.getString("cate_id"));
                        job.setmGoodname(item.getString("goods_name"));
                        job.setmGoodId(item.getString("goods_id"));
                        job.setmPrice(item.getString("price"));
                        job.setmAddtime(item.getString("add_time"));
                        job.setmCate_name(item.getString("cate_name"));
                        job.setmStatustxt(item.getString("status_txt"));
                        job.setmDodate(item.getString("do_date"));
                        compJobArrayList.add(job);
                    }
                    Message message = new Message();
                    message.what = 0x1001;
                    message.obj = sysorderCallBack;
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
            message.what = 0x1002;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };
    /**
     * 0x1001 shows the new list, 0x1002 toasts an error string, and 1 opens the detail screen.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x1001:
                    // Clearing first keeps rows from the other tab from mixing into the new
                    // results.
                    comJobListAdapter.removeAll();
                    comJobListAdapter.addItemArrayList(compJobArrayList);
                    comJobListAdapter.notifyDataSetChanged();
                    break;
                case 0x1002:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // The adapter was given this handler; the chosen CompJob arrives in the data
                // bundle under the shared key.
                case 1:
                    CompJob job = (CompJob) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    Intent it = new Intent(getActivity(),ComJobDetailActivity.class);
                    it.putExtra("goodid",job.getmGoodId());
                    startActivity(it);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private TabSelectorView.OnTabSelectorClickListener mOnTabSelectorClickListener =
            new TabSelectorView.OnTabSelectorClickListener() {
                @Override
                public void onSelected(int index) {
                    // Maps the tab index to the server status: tab 0 asks for 1, tab 1 asks for 2.
                    queryComjob(index+1);
                }
            };
}
