/*
 * Lists the cities returned by the "opencity" request and lets the user pick one from the list or
 * the located city. A pick stores that City under "City_Key", sends the DYNAMICACTION broadcast so
 * the home fragment reloads, and finishes the activity. The request callback appends parsed cities
 * to arrayList and posts what 4097 to mHandler, which hands them to the adapter; failures post
 * what 4098, shown as a toast.
 */
package com.calritia.lehuojianzhi.UI.Head;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.calritia.lehuojianzhi.Adapter.CityListAdapter;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.City;
import com.calritia.lehuojianzhi.vo.GpsLocation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpencityActivity extends BaseActivity {
    private ListView mListview = null;
    private Button mButton = null;
    /**
     * Filled by the request callback and also searched by the located-city click, so it is empty
     * until the response arrives.
     */
    private ArrayList<City> arrayList = new ArrayList<>();
    private CityListAdapter cityListAdapter = null;
    private TextView mGpsCity;
    /**
     * Must equal the action FirstFragment's receiver filters on.
     */
    private static final String DYNAMICACTION = "com.byread.dynamic";
    private static final int Result_Ok = 1;
    private static final int Result_NotOk = 2;


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    // The adapter receives the whole arrayList once, after the callback has
                    // finished appending.
                    cityListAdapter.addItemArrayList(arrayList);
                    cityListAdapter.notifyDataSetChanged();
                    break;
                case 4098:
                    Toast.makeText(OpencityActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // CityListAdapter is given this handler; a what 1 message carries the tapped
                    // City under this key.
                    Bundle mBundle = msg.getData();
                    City city = (City) mBundle.getSerializable("com.tutor.objecttran.ser");
                    DataStoreOpt.getInstance().updateDataStore("City_Key", city);
                    Intent intent = new Intent();
                    intent.setAction(DYNAMICACTION);
                    // Sent after updateDataStore so the receiver reads the new city when it
                    // handles the broadcast.
                    sendBroadcast(intent);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opencity);
        initView();
        queryopencity();
        // updataCity may run before the city list arrives; the lookup against arrayList happens on
        // click, not here.
        updataCity();
    }

    private void initView() {
        updateTitle("开通城市");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mListview = (ListView) findViewById(R.id.listview);
        cityListAdapter = new CityListAdapter(this, mHandler);
        mListview.setAdapter(cityListAdapter);
        mGpsCity = (TextView) findViewById(R.id.id_gps_city);
    }

    private void updataCity() {
        GpsLocation gpsLocation = (GpsLocation) DataStoreOpt.getInstance().getDataStore("GPSLocation");
        if (gpsLocation != null) {
            final City city = new City();
            // Drops the last character of the located city name, e.g. a three-character name keeps
            // its first two; an empty name makes substring(0, -1) throw
            // StringIndexOutOfBoundsException.
            city.setmName(gpsLocation.getmCityName().substring(0,gpsLocation.getmCityName().length()-1));
            mGpsCity.setText(city.getmName());
            mGpsCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains and indexOf use City's equals; the stored object is the list
                    // element, which carries the id from the response, not this local city, which
                    // has only a name.
                    if (arrayList.contains(city)) {
                        int i = arrayList.indexOf(city);
                        DataStoreOpt.getInstance().updateDataStore("City_Key", arrayList.get(i));
                        Intent intent = new Intent();
                        intent.setAction(DYNAMICACTION);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(OpencityActivity.this, "该城市尚未开通", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            mGpsCity.setText("未定位成功");
        }

    }

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }

    /**
     * Called once from onCreate, so the append in the callback fills the list once per activity
     * instance.
     */
    private void queryopencity() {
        HashMap param = new HashMap();
        param.put("action", "app");
        param.put("do", "opencity");
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, CityRequestCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }

    private IHttpRequestListener CityRequestCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // Only code "000" appends cities and posts 4097; any other code leaves the list
                // empty.
                if (jsonObject.getString("code").equals("000")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        City city = new City();
                        // Each entry becomes a City with region_id as its id and region_name as
                        // its name.
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        city.setmId(item.getString("region_id"));
                        city.setmName(item.getString("region_name"));
                        arrayList.add(city);
                    }
                    Message message = new Message();
                    message.what = 4097;
                    // Case 4097 reads arrayList, not obj.
                    message.obj = CityRequestCallBack;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors reach the user as a toast through the 4098 path.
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
