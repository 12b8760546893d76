/*
 * Shows the signed-in user's job applications in a list that five status tabs filter. onCreate
 * builds the tab labels, picks the starting tab from the launching intent, wires up the tab view
 * and the list adapter, then calls the tab listener once so the first list loads. Each tab
 * selection queues a "myorderlist" request on the shared HttpRequestThread. The callback parses
 * the reply into orderarrayList and reaches the UI only through mHandler messages: 4097 refreshes
 * the rows, 4098 shows an error toast, and 1 opens a job's details.
 */
package com.calritia.lehuojianzhi.UI.Account;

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
import com.gallabex.cmnobject.ui.TabSelectorView;
import com.calritia.lehuojianzhi.Adapter.OrderAdapter;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.JobDetailsActivity;
import com.calritia.lehuojianzhi.vo.MyOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyapileActivity extends BaseActivity {
    /**
     * Tab labels, in on-screen order; a label's position is the index that onSelected switches on,
     * and the intent extra must equal one of these strings exactly.
     */
    public static final String All = "全部";
    public static final String sign = "已报名";
    public static final String employ = "已录用";
    public static final String arrive = "已到岗";
    public static final String settle = "已结算";

    private TabSelectorView mTabSelectorView = null;
    private ArrayList<String> mTabSelectorArrayList = null;
    private int mCurrentTab = 0;

    /**
     * Replaced with a new list on each successful response and read by mHandler when message 4097
     * arrives.
     */
    private ArrayList<MyOrder> orderarrayList = null;
    private OrderAdapter orderAdapter=null;
    private ListView mlistview=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapile);
        // initdate must run first, because initView reads both the label list and mCurrentTab.
        initdate();
        initView();
        // Loads the starting tab's list through the same listener that tab clicks use; an index of
        // -1 matches no case, so no request is sent.
        mOnTabSelectorClickListener.onSelected(mCurrentTab);
    }

    private void initdate() {
        mTabSelectorArrayList = new ArrayList<String>();
        mTabSelectorArrayList.add(All);
        mTabSelectorArrayList.add(sign);
        mTabSelectorArrayList.add(employ);
        mTabSelectorArrayList.add(arrive);
        mTabSelectorArrayList.add(settle);
        String param = getIntent().getStringExtra("IntentParam_User1");
        // indexOf matches the whole label exactly. A missing extra or an unknown label gives -1,
        // which no caller passes.
        mCurrentTab = mTabSelectorArrayList.indexOf(param);
    }

    private void initView() {
        updateTitle("我的申请");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);

        int bgColor = getResources().getColor(R.color.color_white);
        int normalTextColor = getResources().getColor(R.color.color_black);
        int selectTextColor = getResources().getColor(R.color.colorPrimaryDark);
        int indicatorColor = getResources().getColor(R.color.colorPrimaryDark);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textsize_20px);
        mTabSelectorView = (TabSelectorView) findViewById(R.id.activity_allorder_tabselector);
        mTabSelectorView.setSelectorArray(mTabSelectorArrayList, bgColor, textSize, normalTextColor, selectTextColor, indicatorColor);
        mTabSelectorView.setSelectorIndex(mCurrentTab);
        mTabSelectorView.setOnTabSelectorClickListener(mOnTabSelectorClickListener);
        // The adapter gets mHandler so it can post messages into this activity, such as the what-1
        // message handled below.
        orderAdapter = new OrderAdapter(MyapileActivity.this,mHandler);
        mlistview=(ListView)findViewById(R.id.allorderactivity_listview);
        mlistview.setAdapter(orderAdapter);

    }

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }

    private TabSelectorView.OnTabSelectorClickListener mOnTabSelectorClickListener = new TabSelectorView.OnTabSelectorClickListener() {
        @Override
        public void onSelected(int index) {
            // maps the tab index to the server's order status code
            switch (index) {
                case 0:
                    queryorderlist(0);
                    break;
                case 1:
                    queryorderlist(1);
                    break;
                case 2:
                	queryorderlist(2);
                    break;
                // The status codes skip 3: tab 3 sends 4 and tab 4 sends 5.
                case 3:
                	queryorderlist(4);
                    break;
                case 4:
                	queryorderlist(5);
                    break;
            }
        }
    };
    private void queryorderlist(int statusTag) {
        // The user id stored under "User_Key" is sent as the userid parameter; the cast fails if a
        // non-String value is stored there.
        String userid = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "app");
        param.put("do", "myorderlist");
        param.put("userid",userid );
        // Each call builds a new parameter map, so a tab switch only changes status.
        param.put("status", statusTag);
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, orderlistCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }
    /**
     * Created with no Looper argument, so it runs messages on the thread that built the activity,
     * which is the main thread; callbacks post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4097:
                    // Clears before adding, so rows from the previous tab or query are never mixed
                    // with the new result.
                    orderAdapter.removeAll();
                    orderAdapter.addItemArrayList(orderarrayList);
                    orderAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // The key must match the one used by whoever puts the MyOrder into the Bundle;
                    // the goods id then opens the details screen under "JobDetail_Key".
                    MyOrder item = (MyOrder) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    Intent it = new Intent(MyapileActivity.this, JobDetailsActivity.class);
                    it.putExtra("JobDetail_Key", item.getmGoodId());
                    startActivity(it);
                    break;
                case 4098:
                    Toast.makeText(MyapileActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private IHttpRequestListener orderlistCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String value) {
            try{
                JSONObject jsonObject = new JSONObject(value);
                String code = jsonObject.getString("code");
                // Any code other than "000" is reported as a failure with the server's message.
                if (code.equals("000")) {
                    JSONArray orders = jsonObject.getJSONArray("data");
                    // A fresh list per response means an empty "data" array leaves the adapter
                    // empty after 4097.
                    orderarrayList=new ArrayList<MyOrder>();
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject item = orders.getJSONObject(i);
                        MyOrder order=new MyOrder();
                        // getString throws if any of these eleven fields is missing; the catch
                        // below then reports a parse failure and the list keeps its rows.
                        order.setmCateId(item.getString("cate_id"));
                        order.setmGoodname(item.getString("goods_name"));
                        order.setmGoodId(item.getString("goods_id"));
                        order.setmPrice(item.getString("price"));
                        order.setmOrderSN(item.getString("order_sn"));
                        order.setmAddTime(item.getString("add_time"));
                        order.setmOrderId(item.getString("order_id"));
                        order.setmStatus(item.getString("status"));
                        order.setmCateName(item.getString("cate_name"));
                        order.setmDodate(item.getString("do_date"));
                        order.setmStatuTxt(item.getString("status_txt"));
                        orderarrayList.add(order);
                    }
                    Message message = new Message();
                    message.what = 4097;
                    message.obj = orderlistCallBack;
                    mHandler.sendMessage(message);
                } else {
                    // Reuses this listener's own failure path, so server rejections and network or
                    // parse errors all end in the same toast.
                    onFailure(jsonObject.getString("message"));
                }
            }catch(JSONException e){
                e.printStackTrace();
                onFailure("数据解析失败！");
            }
        }
        @Override
        public void onFailure(String value) {
            Message message = new Message();
            // 4098 shows the failure in a toast; the list keeps its rows.
            message.what = 4098;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };
}
