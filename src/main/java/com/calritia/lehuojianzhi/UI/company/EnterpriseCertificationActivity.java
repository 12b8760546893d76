/*
 * Lets a company user fill in a store form and submit it to the server for verification. Province,
 * city and district are picked from popup lists built from the local database through MyHelper. A
 * pick comes back to mHandler as a message that stores the chosen Cate, Sort or Region in a field,
 * shows its name and closes the popup. The city list is filtered by the chosen province id and the
 * district list by the chosen city id, so choosing in that order gives matching lists. Upload
 * posts the form text plus the three selected ids. The server reply reaches mHandler as a success
 * or error message.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.ui.DensityUtil;
import com.calritia.lehuojianzhi.Adapter.AreaListAdapter;
import com.calritia.lehuojianzhi.Adapter.CateListAdapter;
import com.calritia.lehuojianzhi.Adapter.SortListAdapter;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.MyHelper;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.Cate;
import com.calritia.lehuojianzhi.vo.Region;
import com.calritia.lehuojianzhi.vo.Sort;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseCertificationActivity extends BaseActivity {

    private EditText nameEdit,telEdit,addressEdit,descEdit,contactEdit;
    private TextView privinceEdit,cityEdit,districtEdit;
    private Button uploadbtn;
    private SVProgressHUD svProgressHUD;
    private PopupWindow catepopup,citypopup,districtpopup;
    /**
     * The current province (cate), city (sort) and district (region) choices. They start as empty
     * objects so that upload and the city and district queries can read ids before anything is
     * picked. The handler replaces them when an item is chosen.
     */
    private Sort sort = new Sort();
    private Cate cate = new Cate();
    private Region region= new Region();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_certification);
        initview();
    }

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }
    /**
     * Only the three region fields and the upload button get the click listener; the other fields
     * are just read at upload time.
     */
    private void initview(){
        updateTitle("企业认证");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        nameEdit = (EditText) findViewById(R.id.id_edittext_name);
        telEdit = (EditText) findViewById(R.id.id_edittext_tel);
        descEdit = (EditText) findViewById(R.id.id_edittext_desc);
        contactEdit = (EditText) findViewById(R.id.id_edittext_contact);
        privinceEdit = (TextView) findViewById(R.id.id_edittext_privince);
        privinceEdit.setOnClickListener(mOnclick);
        cityEdit = (TextView) findViewById(R.id.id_edittext_city);
        cityEdit.setOnClickListener(mOnclick);
        districtEdit = (TextView) findViewById(R.id.id_edittext_qu);
        districtEdit.setOnClickListener(mOnclick);
        addressEdit = (EditText) findViewById(R.id.id_edittext_address);
        uploadbtn = (Button) findViewById(R.id.id_button_upload);
        uploadbtn.setOnClickListener(mOnclick);

        svProgressHUD = new SVProgressHUD(this);
    }
    /**
     * One listener for all four views, dispatched by comparing the clicked view with the stored
     * references.
     */
    private View.OnClickListener mOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == uploadbtn){
                upload();
            }else if (v == privinceEdit){
                queryprivince();
            }else if (v == cityEdit){
                querycity();
            }else if (v == districtEdit){
                querydistri();
            }

        }
    };

    /**
     * The progress HUD is shown before anything else and is hidden by mHandler's success or error
     * case.
     */
    private void upload(){
        svProgressHUD.show();
        String userid = (String)DataStoreOpt.getInstance().getDataStore("Com_User_Key");
        String storename = nameEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String regiona = cate.getmCateId();
        String regionb = sort.getmCateId();
        String regionc = region.getmCateId();
        String telphone = telEdit.getText().toString();
        String describe = descEdit.getText().toString();
        String realname = contactEdit.getText().toString();
        // The request is sent only when a user id is stored under "Com_User_Key". The id goes into
        // the URL query while the form fields go in the POST body.
        if (userid != null){
            RequestParams params = new RequestParams();
            params.add("store_name",storename);
            params.add("address",address);
            // Region ids map in order: a is the province (cate), b is the city (sort), c is the
            // district (region).
            params.add("region_aid",regiona);
            params.add("region_bid",regionb);
            params.add("region_cid",regionc);
            params.add("tel",telphone);
            params.add("description",describe);
            params.add("real_name",realname);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(JobDefines.HttpUrl + "?action=app&do=store&userid="+userid, params, releseResponse);
        }
    }
    /**
     * 企业认证提交结果回调
     */
    private AsyncHttpResponseHandler releseResponse = new AsyncHttpResponseHandler() {
        // Called with the response body. A reply that is not valid JSON, or lacks "code", is
        // reported as a parse failure.
        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Code "000" means success; any other code shows the server's own "message" text
                // as the error.
                if (jsonObject.getString("code").equals("000") ){
                    Message message = new Message();
                    message.what = 0x1001;
                    mHandler.sendMessage(message);
                }else {
                    Message message = new Message();
                    message.what = 0x1002;
                    message.obj = jsonObject.getString("message");
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Passing the JSONException on makes onFailure pick the parse-failure text rather
                // than the network-failure text.
                onFailure(e);
            }

        }

        @Override
        public void onFailure(Throwable error) {
            Message message = new Message();
            message.what = 0x1002;
            // One error path serves both cases, and the exception type chooses the text shown.
            message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created on the UI thread, so the HTTP callbacks and list picks run their view and HUD
     * updates here. 0x1001 is success, 0x1002 is an error with a String in obj, and 111111, 222222
     * and 333333 are region picks.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x1001:
                    svProgressHUD.showSuccessWithStatus("提交成功");
                    // The activity closes right after the success status is shown.
                    finish();
                    break;
                case 0x1002:
                    String errorMessage = (String) msg.obj;
                    svProgressHUD.showErrorWithStatus(errorMessage);
                    break;
                // Each pick carries the chosen object in the message's data bundle under this key.
                // 111111 sets the province, 333333 the city and 222222 the district, then
                // dismisses the popup that field opened, so that popup must already have been
                // created.
                case 111111:
                    cate = (Cate) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    privinceEdit.setText(cate.getmCateName());
                    catepopup.dismiss();
                    break;
                case 222222:
                    region = (Region) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    districtEdit.setText(region.getmCateName());
                    districtpopup.dismiss();
                    break;
                case 333333:
                    sort = (Sort) msg.getData().getSerializable("com.tutor.objecttran.ser");
                    cityEdit.setText(sort.getmCateName());
                    citypopup.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Loads every row from myHelper.select() into Cate objects by column name. It closes the
     * cursor and helper before building the popup, then shows the list below the province field.
     * The adapter is given mHandler, whose 111111 case handles a province pick.
     */
    private void queryprivince(){
        MyHelper myHelper= new MyHelper(this);
        ArrayList<Cate> arrayList = new ArrayList<Cate>();
        Cursor cur = myHelper.select();
        int nameColumn = cur.getColumnIndex("catename");
        int idColumn = cur.getColumnIndex("cateid");
        // Walks the rows by position; an empty cursor yields an empty list and an empty popup.
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            // 找到字段值
            Cate cate = new Cate();
            cate.setmCateName(cur.getString(nameColumn));
            cate.setmCateId(cur.getString(idColumn));
            arrayList.add(cate);
        }
        cur.close();
        myHelper.close();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow,null);
        contentView.setBackgroundColor(Color.WHITE);
        ListView catelist = (ListView) contentView.findViewById(R.id.list);
        CateListAdapter cateListAdapter = new CateListAdapter(this,mHandler);
        cateListAdapter.addItemArrayList(arrayList);
        catelist.setAdapter(cateListAdapter);
        // The last argument makes the popup focusable so its list can take touches.
        catepopup = new PopupWindow(contentView, DensityUtil.px2dip(this, 1000), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        catepopup.setContentView(contentView);
        catepopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        catepopup.update();
        catepopup.showAsDropDown(privinceEdit);

    }

    /**
     * Queries with the current province id and 2; if no province was picked yet, the id comes from
     * the initial empty Cate. Rows become Sort items handled by case 333333.
     */
    private void querycity(){
        MyHelper myHelper= new MyHelper(this);
        ArrayList<Sort> sortarrayList = new ArrayList<Sort>();
        Cursor cur = myHelper.select(cate.getmCateId(),2);
        int nameColumn = cur.getColumnIndex("catename");
        int idColumn = cur.getColumnIndex("cateid");
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            // 找到字段值
            Sort sort = new Sort();
            sort.setmCateName(cur.getString(nameColumn));
            sort.setmCateId(cur.getString(idColumn));
            sortarrayList.add(sort);
        }
        cur.close();
        myHelper.close();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow,null);
        contentView.setBackgroundColor(Color.WHITE);
        ListView catelistview = (ListView) contentView.findViewById(R.id.list);
        SortListAdapter cateListAdapter = new SortListAdapter(this,mHandler);
        cateListAdapter.addItemArrayList(sortarrayList);
        catelistview.setAdapter(cateListAdapter);
        citypopup = new PopupWindow(contentView, DensityUtil.px2dip(this, 1000), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        citypopup.setContentView(contentView);
        citypopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        citypopup.update();
        citypopup.showAsDropDown(cityEdit);

    }
    /**
     * Same pattern as querycity, filtered by the chosen city id with 3; picks arrive as case
     * 222222.
     */
    private void querydistri(){
        MyHelper myHelper= new MyHelper(this);
        ArrayList<Region> regionsarrayList = new ArrayList<Region>();
        Cursor cur = myHelper.select(sort.getmCateId(),3);
        int nameColumn = cur.getColumnIndex("catename");
        int idColumn = cur.getColumnIndex("cateid");
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            // 找到字段值
            Region region = new Region();
            region.setmCateName(cur.getString(nameColumn));
            region.setmCateId(cur.getString(idColumn));
            regionsarrayList.add(region);
        }
        cur.close();
        myHelper.close();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow,null);
        contentView.setBackgroundColor(Color.WHITE);
        ListView catelistview = (ListView) contentView.findViewById(R.id.list);
        AreaListAdapter areaListAdapter = new AreaListAdapter(this,mHandler);
        areaListAdapter.addItemArrayList(regionsarrayList);
        catelistview.setAdapter(areaListAdapter);
        districtpopup = new PopupWindow(contentView, DensityUtil.px2dip(this, 1000), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        districtpopup.setContentView(contentView);
        districtpopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        districtpopup.update();
        districtpopup.showAsDropDown(districtEdit);

    }
}
