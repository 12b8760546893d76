/*
 * Shows one part-time job's details, fetched by the goods id passed in the starting intent, and
 * lets the user sign up, change the favourite state or open the job's coordinates on a map. Each
 * of the three request methods queues an HTTP request with its own listener. A listener posts
 * 0x1001 with an obj that identifies which reply succeeded, or 0x1002 with an error text, and
 * mHandler dispatches on that obj to update views or show a toast. jobDetail stays null until the
 * detail reply arrives, and the map click checks for this first.
 */
package com.calritia.lehuojianzhi.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.ui.DensityUtil;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.Account.LoginActivity;
import com.calritia.lehuojianzhi.UI.New.GaodeMapActivity;
import com.calritia.lehuojianzhi.vo.GpsLocation;
import com.calritia.lehuojianzhi.vo.JobDetail;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailsActivity extends BaseActivity {
    private TextView mGoodName;
    private TextView mDistance;
    private TextView mHit;
    private TextView mAddTime;
    private TextView mDoTime;
    private TextView mCateName;
    private TextView mNum;
    private TextView mPrice;
    private TextView mStoreName;
    private TextView mDescription;
    private TextView mAddress;
    private TextView mTel;
    private ImageView mCollectImage;
    private TextView mCollectText;
    private Button mSignUp;
    private ImageView mLocation;
    private RelativeLayout mShare;
    private RelativeLayout mCollect;
    /**
     * Taken from the "JobDetail_Key" extra and sent as goodsid in all three requests.
     */
    private String GOODID="";
    private ImageView imageView;
    /**
     * Refreshed from the data store on each click, so a login made after this screen opened is
     * used for sign-up and favourite requests.
     */
    private String UserId = "";
    /**
     * Favourite state from the last successful tofav reply; the handler acts only on 0 (not
     * collected) and 1 (collected).
     */
    private  int Collect ;
    JobDetail jobDetail;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        Bundle bundle = getIntent().getExtras();
        // Expects the starting intent to carry extras with this key as a String.
        GOODID = (String) bundle.get("JobDetail_Key");
        UserId = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
        initview();
        queryjobdetail();

    }
    private void initview(){
        updateTitle("兼职详情");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mGoodName = (TextView) findViewById(R.id.activity_job_detail_title);
        mDistance = (TextView) findViewById(R.id.activity_job_detail_range);
        mHit = (TextView) findViewById(R.id.activity_job_detail_readtime);
        mAddTime = (TextView) findViewById(R.id.activity_job_detail_addtime);
        mDoTime = (TextView) findViewById(R.id.activity_job_detail_dotime);
        mCateName = (TextView) findViewById(R.id.activity_job_detail_type);
        mNum = (TextView) findViewById(R.id.activity_job_detail_zhaopinrenshu);
        mPrice = (TextView) findViewById(R.id.activity_job_detail_payprice);
        mStoreName = (TextView) findViewById(R.id.activity_job_detail_fabujigou);
        mDescription = (TextView) findViewById(R.id.activity_job_detail_discrition);
        mAddress = (TextView) findViewById(R.id.activity_job_detail_address);
        // Caps the address width at the screen width minus 76dp, which DensityUtil converts to
        // pixels, leaving room for the rest of that row.
        mAddress.setMaxWidth(getResources().getDisplayMetrics().widthPixels- DensityUtil.dip2px(this,76));
        mTel = (TextView) findViewById(R.id.activity_job_detail_phone);
        mCollectImage = (ImageView) findViewById(R.id.activity_job_detail_shoucangtext);
        mCollectText = (TextView) findViewById(R.id.activity_job_detail_collecttext);
        mSignUp = (Button) findViewById(R.id.activity_job_detail_signup);
        mSignUp.setOnClickListener(mOnClicklistener);
        mLocation = (ImageView) findViewById(R.id.activity_job_detail_lacation);
        mShare = (RelativeLayout) findViewById(R.id.activity_job_detail_share);
        mCollect = (RelativeLayout) findViewById(R.id.activity_job_detail_collect);
        mCollect.setOnClickListener(mOnClicklistener);
        // Looks up the same view id as mLocation; the map click listener is set on this reference.
        imageView = (ImageView) findViewById(R.id.activity_job_detail_lacation);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jobDetail == null) return;
                Intent it = new Intent(JobDetailsActivity.this, GaodeMapActivity.class);
                // Passes the coordinates as one "lat/lon" string, latitude first, for example
                // "30.5/114.3".
                it.putExtra("location", jobDetail.getmLat()+"/"+jobDetail.getmLon());
                startActivity(it);
            }
        });

    }



/**
 * Shared by the favourite area and the sign-up button; it checks the login state on every click
 * before choosing which request to send.
 */
private  View.OnClickListener mOnClicklistener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        String userid = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
        // Only a null id counts as logged out and opens LoginActivity; any stored string, even an
        // empty one, goes on to the request.
        if (userid == null){
            Intent it = new Intent(JobDetailsActivity.this,LoginActivity.class);
            startActivity(it);
        }else {
            UserId = userid;
            if (v == mCollect){
                collectJob();

            }else if (v == mSignUp){
                signJob();

            }
        }

    }
};
    /**
     * Sends do=toorder for this user and job; SignUpJobCallBack turns the reply code into a toast.
     */
    private void signJob(){
        HashMap<String, Object> param = new HashMap<>();
        param.put("action", "app");
        param.put("do", "toorder");
        param.put("userid", UserId);
        param.put("goodsid",GOODID);
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl,param, SignUpJobCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);

    }
    /**
     * Sends do=tofav for this user and job; the reply's data value becomes the new Collect state.
     */
    private void collectJob(){
        HashMap<String, Object> param = new HashMap<>();
        param.put("action", "app");
        param.put("do", "tofav");
        param.put("userid", UserId);
        param.put("goodsid",GOODID);
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl,param, CollectJobCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);

    }
    /**
     * Requests the job details, adding the stored GPS position so the server can return a
     * distance. The local UserId hides the field and may be null when nobody is logged in.
     */
    private void queryjobdetail(){
        GpsLocation gpsLocation =(GpsLocation) DataStoreOpt.getInstance().getDataStore("GPSLocation");
        String UserId = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
        if (gpsLocation != null){
            HashMap<String, Object> param = new HashMap<>();
            param.put("action", "app");
            param.put("do", "goodsdetail");
            param.put("lon", gpsLocation.getmLongitude());
            param.put("lat", gpsLocation.getmLatitude());
            param.put("goodsid",GOODID);
            param.put("userid",UserId);
            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl,param, jobdetailCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        }else {
            HashMap<String, Object> param = new HashMap<>();
            param.put("action", "app");
            param.put("do", "goodsdetail");
            // Without a stored position, 0/0 is sent as the coordinates, so the distance in the
            // reply is measured from that point.
            param.put("lon", 0);
            param.put("lat", 0);
            param.put("goodsid",GOODID);
            param.put("userid",UserId);

            HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl,param, jobdetailCallBack);
            HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
        }

    }
    /**
     * Needs jobDetail to be set; it runs only from mHandler after the detail reply has filled it.
     */
    private void updataUI(){
        mGoodName.setText(jobDetail.getmJobName());
        // Distance must be an integer string of metres. Values above 1000 show as whole
        // kilometres, rounded: 2600 gives 2.6, which rounds to "3km". Exactly 1000 stays "1000m".
        if (Integer.valueOf(jobDetail.getmDistance())>1000){
            mDistance.setText("距离："+Math.round(Integer.valueOf(jobDetail.getmDistance())/1000f)+"km");
        }else {
            mDistance.setText("距离："+jobDetail.getmDistance()+"m");
        }
        mHit.setText("阅读次数："+jobDetail.getmHit());
        mAddTime.setText("发布时间："+jobDetail.getmAddtime());
        mDoTime.setText("兼职时间："+jobDetail.getmDodate());
        mCateName.setText("兼职类型："+jobDetail.getmCateName());
        mNum.setText("招聘人数: "+jobDetail.getmNum());
        mPrice.setText("工资待遇："+jobDetail.getmPrice()+"元/每天");
        mStoreName.setText("发布机构："+jobDetail.getmStoreName());
        mDescription.setText(jobDetail.getmDescri());
        mAddress.setText("兼职地址："+jobDetail.getmAddress());
        mTel.setText("电话："+jobDetail.getmTel());
        // Only "1" switches to the collected look; any other value keeps whatever the layout
        // shows.
        if (jobDetail.getmIsfav().equals("1")){
            mCollectImage.setImageResource(R.drawable.collect);
            mCollectText.setText("已收藏");
        }

    }

    /**
     * Code "000" means signed up, and "003" means already signed up; each posts 0x1001 with its
     * own obj. Any other code posts nothing.
     */
    private IHttpRequestListener SignUpJobCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String strvalue) {
            try {
                JSONObject jsonObject = new JSONObject(strvalue);
                if (jsonObject.getString("code").equals("000")) {
                    Message msg = new Message();
                    msg.what = 0x1001;
                    msg.obj = SignUpJobCallBack;
                    mHandler.sendMessage(msg);

                }else if (jsonObject.getString("code").equals("003")){
                    Message msg = new Message();
                    msg.what = 0x1001;
                    // The handler compares obj with this same string literal by reference; both
                    // are the same compile-time constant, so they match.
                    msg.obj = "AlreadySignUp";
                    mHandler.sendMessage(msg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure("数据解析失败！");
            }
        }
        @Override
        public void onFailure(String strError) {
            Message msg = new Message();
            msg.what = 0x1002;
            msg.obj = strError;
            mHandler.sendMessage(msg);
        }
    };
    private IHttpRequestListener CollectJobCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String strvalue) {
            try {
                JSONObject jsonObject = new JSONObject(strvalue);
                if (jsonObject.getString("code").equals("000")) {
                    // Collect is written before the message is sent, so the handler reads the new
                    // state.
                    Collect = jsonObject.getInt("data");

                    Message msg = new Message();
                    msg.what = 0x1001;
                    msg.obj = CollectJobCallBack;
                    mHandler.sendMessage(msg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure("数据解析失败！");
            }
        }
        @Override
        public void onFailure(String strError) {
            Message msg = new Message();
            msg.what = 0x1002;
            msg.obj = strError;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Copies every field of "data" into a new JobDetail. getString throws when a key is missing,
     * which turns the whole reply into the parse-failure toast.
     */
    private IHttpRequestListener jobdetailCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String strvalue) {
            try {
                JSONObject jsonObject = new JSONObject(strvalue);
                if (jsonObject.getString("code").equals("000")) {
                    JSONObject objvalue = jsonObject.getJSONObject("data");
                    // jobDetail is assigned before the message is posted, so updataUI and the map
                    // click see the filled object once the handler runs.
                    jobDetail = new JobDetail();
                    jobDetail.setmJobName(objvalue.getString("goods_name"));
                    jobDetail.setmJobId(objvalue.getString("goods_id"));
                    jobDetail.setmHit(objvalue.getString("hit"));
                    jobDetail.setmPrice(objvalue.getString("price"));
                    jobDetail.setmLat(objvalue.getString("latitude"));
                    jobDetail.setmLon(objvalue.getString("longitude"));
                    jobDetail.setmNum(objvalue.getString("num"));
                    jobDetail.setmRealname(objvalue.getString("real_name"));
                    jobDetail.setmTel(objvalue.getString("tel"));
                    jobDetail.setmDescri(objvalue.getString("description"));
                    jobDetail.setmAddress(objvalue.getString("address"));
                    jobDetail.setmAddtime(objvalue.getString("add_time"));
                    jobDetail.setmStoreName(objvalue.getString("store_name"));
                    jobDetail.setmCateName(objvalue.getString("cate_name"));
                    jobDetail.setmDistance(objvalue.getString("distance"));
                    jobDetail.setmDodate(objvalue.getString("do_date"));
                    jobDetail.setmIsfav(objvalue.getString("isfav"));

                    Message msg = new Message();
                    msg.what = 0x1001;
                    msg.obj = jobdetailCallBack;
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure("数据解析失败！");
            }
        }
        @Override
        public void onFailure(String strError) {
            Message msg = new Message();
            msg.what = 0x1002;
            msg.obj = strError;
            mHandler.sendMessage(msg);
        }
    };
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1001:

                   // Dispatches on the identity of obj, which tells which listener posted the
                   // message.
                   if (msg.obj == jobdetailCallBack){
                       updataUI();

                    }else if (msg.obj == SignUpJobCallBack){
                       Toast.makeText(JobDetailsActivity.this,"报名成功",Toast.LENGTH_LONG).show();
                   }else if (msg.obj == "AlreadySignUp"){
                       Toast.makeText(JobDetailsActivity.this,"已报名",Toast.LENGTH_LONG).show();
                   }else if (msg.obj == CollectJobCallBack){
                       if (Collect == 0){
                           mCollectImage.setImageResource(R.drawable.uncollection);
                           mCollectText.setText("收藏");
                       }else if (Collect == 1){
                           mCollectImage.setImageResource(R.drawable.collect);
                           mCollectText.setText("已收藏");

                       }

                   }

                    break;
                case 0x1002:
                    // Shows the error text, which includes the parse-failure text set by the
                    // listeners.
                    Toast.makeText(JobDetailsActivity.this,(String) msg.obj,Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onLeftImageViewClicked(View view) {
        // The back arrow in the title bar closes this screen.
        finish();
    }
}
