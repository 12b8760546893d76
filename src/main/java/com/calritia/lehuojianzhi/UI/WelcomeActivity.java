/*
 * Shows the launch screen and routes the user to a home screen while the region table refreshes in
 * the background. onCreate first starts the region-list download in creatDb, then initView picks
 * one of two paths. On first launch it shows a four-page image guide whose last page reveals a
 * start button. On later launches it shows a splash image and, one second later, lets
 * initLoginstate choose a home activity from the stored ids. The download writes the list into the
 * database through MyHelper and records the refresh date in shared preferences for the next
 * request.
 */
package com.calritia.lehuojianzhi.UI;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallabex.cmnobject.adapter.ViewPagerAdapter;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;
import com.gallabex.cmnobject.ui.PageIndicator;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.MyHelper;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.company.ComHomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    private ImageView mImageView = null;
    private ViewPager mViewPager = null;
    private ViewPagerAdapter mViewPagerAdapter = null;
    private ArrayList<View> mViewList = new ArrayList<View>();
    private ImageView mStartAppImageView = null;
    private PageIndicator mPageIndicator;
    /**
     * Built in creatDb before the request is sent, so it is already set when the reply callback
     * formats the refresh date.
     */
    private SimpleDateFormat formatter;
    private String mode = "yyyy-MM-dd";
    private String time = "";
    // AsyncHttpResponseHandler keeps itself only weakly for its reply: the field holds it until then
    private AsyncHttpResponseHandler mRegionResponse;

    /**
     * Guide pages in order. The start button appears only on the page at index length - 1, here 3.
     */
    private static final int[] mImageList = new int[] {
            R.drawable.app_welcome_1,
            R.drawable.app_welcome_2,
            R.drawable.app_welcome_3,
            R.drawable.app_welcome_4,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        creatDb();
        initView();

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 0 is handled, which initView posts after the one-second splash. The
                // 4097 and 4098 messages from the region download fall through unused.
                case 0:
                    initLoginstate();
                    WelcomeActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Routes by stored ids, checking the personal user first, so a non-empty User_Key wins even
     * when Com_User_Key is also set. Each id found is copied into DataStoreOpt, where
     * SelectEditActivity reads the company key. With neither id set, the chooser opens.
     */
    private void initLoginstate(){
        final String userid = SharedPrefsUtil.getValue(this, "User_Key", "");
        final String comUserid = SharedPrefsUtil.getValue(this,"Com_User_Key","");
        if(!"".equals(userid)){
            DataStoreOpt.getInstance().updateDataStore("User_Key",userid);
            Intent it = new Intent(WelcomeActivity.this,HomeActivity.class);
            startActivity(it);
        }else if(!"".equals(comUserid)){
            DataStoreOpt.getInstance().updateDataStore("Com_User_Key",comUserid);
            Intent it = new Intent(WelcomeActivity.this,ComHomeActivity.class);
            startActivity(it);
        }
        else{
            Intent it = new Intent(WelcomeActivity.this,SelectEditActivity.class);
            startActivity(it);
        }
    }

    private void initView() {
        // Both keys are registered in the data store here, before initLoginstate writes them or
        // SelectEditActivity reads them.
        DataStoreOpt.getInstance().createDataStore("User_Key", "Object");
        DataStoreOpt.getInstance().createDataStore("Com_User_Key","Object");
        String firstFlag = SharedPrefsUtil.getValue(this, "SharedPrefsId_First", "");
        // An empty flag means the guide has never been shown. The flag is set to "First" at the
        // end of this branch, so later launches take the splash path.
        if (firstFlag.isEmpty()) {
            LinearLayout.LayoutParams mParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < mImageList.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(mParams);
                iv.setImageResource(mImageList[i]);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewList.add(iv);
            }
            mStartAppImageView = (ImageView) findViewById(R.id.activity_welcome_imageview_startapp);
            mStartAppImageView.setOnClickListener(mOnClickListener);
            mViewPager = (ViewPager) findViewById(R.id.activity_welcome_viewpager);
            mViewPager.setVisibility(View.VISIBLE);
            mViewPagerAdapter = new ViewPagerAdapter();
            mViewPagerAdapter.addViewList(mViewList);
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
            //创建指示器
            mPageIndicator = (PageIndicator)findViewById(R.id.indicator);
            mPageIndicator.setViewPager(mViewPager);
            SharedPrefsUtil.putValue(this, "SharedPrefsId_First", "First");
        }
        else{
            mImageView = (ImageView) findViewById(R.id.activity_welcome_imageview_bg);
            mImageView.setVisibility(View.VISIBLE);
            // Delays routing by 1000 ms so the splash image stays visible. The region request
            // started in creatDb is already in flight.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void creatDb(){
        formatter= new SimpleDateFormat(mode);
        // The date of the last non-empty refresh is sent as the date parameter of the request.
        time = SharedPrefsUtil.getValue(this, "time_key", "");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(JobDefines.HttpUrl + "?action=app&do=regionlist&date="+time, mRegionResponse = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Treats an empty body, the literal "null" or an empty JSON object as no new data.
                // Nothing is written and the stored date is not changed.
                if(TextUtils.isEmpty(content) || content.equals("null") || content.equals("{}"))
                {
                    Message message = new Message();
                    message.what = 4098;
                    mHandler.sendMessage(message);
                }
                else {
                    //转json数组
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        //返回数据库更新数据
                        if (jsonArray.length() > 0) {
                            MyHelper myHelper = new MyHelper(WelcomeActivity.this);
                            SQLiteDatabase db = myHelper.getWritableDatabase();
                            // onUpgrade is called directly on the open writable database before
                            // insertAll loads the new rows.
                            myHelper.onUpgrade(db, 1, 1);
                            myHelper.insertAll(jsonArray);
                            myHelper.close();
                            Date d = new Date();
                            String date = formatter.format(d);
                            SharedPrefsUtil.putValue(WelcomeActivity.this, "time_key", date);
                        }
                        Message message = new Message();
                        message.what = 4097;
                        mHandler.sendMessage(message);
                    } catch (JSONException e) {
                        // A reply with bad JSON or without a "list" array is only logged. Nothing
                        // is written and no message is posted.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ends the guide by opening the chooser directly, without the stored-id routing of
            // initLoginstate.
            Intent intent = new Intent(WelcomeActivity.this, SelectEditActivity.class);
            startActivity(intent);
            WelcomeActivity.this.finish();
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            // With four images, the start button shows only at position 3 and hides again if the
            // user swipes back.
            if (position == mImageList.length - 1) {
                mStartAppImageView.setVisibility(View.VISIBLE);
            }
            else {
                mStartAppImageView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * These lifecycle overrides only forward to BaseActivity and add no behavior.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
