/*
 * Hosts four fragment pages in a ViewPager that is kept in step with a RadioGroup tab bar, and
 * asks the server for the latest app version on start. The two inner listeners mirror each other:
 * a swipe checks the matching radio button, and a checked button moves the pager to the matching
 * page. The version reply arrives in VersionCallBack, which stores the server version and download
 * URL in fields and posts a message to mHandler. The handler then calls updateversion, which
 * compares against the installed versionName and can enqueue the APK through DownloadManager.
 */
package com.calritia.lehuojianzhi.UI;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.Account.AccountFragment;
import com.calritia.lehuojianzhi.UI.Free.FreeFragment;
import com.calritia.lehuojianzhi.UI.Head.FirstFragment;
import com.calritia.lehuojianzhi.UI.New.NewWorkFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity {

    private ViewPager mPager;//页卡内容
    private RadioGroup mGroup;
    private   String mVersion;
    private String mAppVersion;
    private String mAppUrl;
    /**
     * The order of this list fixes the page indexes 0 to 3 that both listeners and FragAdapter
     * rely on.
     */
    ArrayList<Fragment> listFragments;// 存放Fragment的容器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run after setContentView, because it looks up the pager and radio group in that
        // layout.
        initfragment();
        checkversion();
    }
    private void initfragment(){

        listFragments = new ArrayList<>();

        listFragments.add(new FirstFragment());
        listFragments.add(new NewWorkFragment());
        listFragments.add(new FreeFragment());
        listFragments.add(new AccountFragment());

        mPager = (ViewPager) findViewById(R.id.content);
        mGroup = (RadioGroup) findViewById(R.id.group);
        mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        // The listener is already attached, so this check calls setCurrentItem(0) before the pager
        // has an adapter; the setCurrentItem(0) below selects page 0 again once the adapter is
        // set.
        mGroup.check(R.id.one);//默认选择首页tab
        FragAdapter myFragmentPagerAdapter = new FragAdapter(getSupportFragmentManager(), listFragments);
        mPager.setAdapter(myFragmentPagerAdapter);
        mPager.setOnPageChangeListener(new PageChangeListener());
        // A limit of 4 covers the three other pages, so all four fragments stay created while
        // swiping instead of being rebuilt.
        mPager.setOffscreenPageLimit(4);
        mPager.setCurrentItem(0);
    }

    /**
     * Queues the version query (action=app, do=app); VersionCallBack receives the reply, and
     * updateversion runs later through mHandler.
     */
    private void checkversion(){
        HashMap<String, Object> param = new HashMap<>();
        param.put("action", "app");
        param.put("do", "app");
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl,param, VersionCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }
    /**
     * Compares the installed versionName with mAppVersion as plain strings, so any difference
     * shows the dialog, whichever is newer. For example, installed "1.0" and server "1.1" differ
     * and prompt, while equal strings show nothing.
     */
    private void updateversion(){

        PackageInfo info = null;
        PackageManager manager = this.getPackageManager();//取得PackageManager类
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);//取得PackageInfo类
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersion = info.versionName;
        if(!mVersion.equals(mAppVersion)){
            // The negative button carries the confirm label and starts the download. The positive
            // button carries the cancel label and has no listener, so it only closes the dialog.
            new AlertDialog.Builder(this).setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            downloadApp();
                            dialog.dismiss();

                        }
                    }).setPositiveButton("取消",null).setTitle("有新版本！").setMessage("更新吗？").show();
        }
    }
    /**
     * Enqueues the APK download only when mAppUrl is non-empty; the file is saved under a fixed
     * name in the public Downloads folder.
     */
    private void downloadApp () {

        //(1) get DownloadManager service
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        //(2)Create Request
        if (!mAppUrl.isEmpty()){
            Uri uri = Uri.parse(mAppUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            //Set Request Properties
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setVisibleInDownloadsUi(true);

            // 下载过程中在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // 设置写入地址
            // one of the standard public folders: since Android 10 any other one throws
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jiaoyinjianzhi.apk");

            // 通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
        }

    }
    /**
     * 设置监听viewpager滑动效果
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        // 滑动到那个界面
        @Override
        public void onPageSelected(int index) {
            // Maps the page index to its tab button; an index outside 0 to 3 changes nothing.
            switch (index) {
                case 0:
                    mGroup.check(R.id.one);
                    break;
                case 1:
                    mGroup.check(R.id.two);
                    break;
                case 2:
                    mGroup.check(R.id.three);
                    break;
                case 3:
                    mGroup.check(R.id.four);
                    break;
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
    /**
     * 设置点击radio Button事件
     */
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reverse of the page mapping. Re-checking the already checked button or re-selecting
            // the current page does not fire the other listener again, so the two mirrors do not
            // loop.
            switch (checkedId) {
                case R.id.one:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.two:
                    mPager.setCurrentItem(1);
                    break;
                case R.id.three:
                    mPager.setCurrentItem(2);
                    break;
                case R.id.four:
                    mPager.setCurrentItem(3);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Only a reply with code "000" stores the version data and triggers the check; other codes are
     * ignored silently. A JSON error is routed to onFailure, whose 0x1002 message the handler
     * ignores, so a failed check shows nothing.
     */
    private IHttpRequestListener VersionCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String strvalue) {
            try {
                JSONObject jsonObject = new JSONObject(strvalue);
                if (jsonObject.getString("code").equals("000")) {
                    JSONObject objvalue = jsonObject.getJSONObject("data");
                    mAppVersion = objvalue.getString("app_version");
                    mAppUrl = objvalue.getString("app_url");
                    Message msg = new Message();
                    msg.what = 0x1001;
                    // The handler only looks at msg.what for this message; obj is not read.
                    msg.obj = VersionCallBack;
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
                    // Skips the dialog when the reply arrives after the activity has started
                    // finishing.
                    if (!isFinishing()) updateversion();
                    break;
                case 0x1002:
                    //失败
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Serves the shared fragment list by position; getCount is its size, which is 4 here.
     */
    public class FragAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
