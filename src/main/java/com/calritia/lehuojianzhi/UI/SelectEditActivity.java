/*
 * Lets the user choose between the personal and the company side of the app. Each button starts
 * its home activity and then finishes this chooser, so pressing back from there does not return
 * here.
 */
package com.calritia.lehuojianzhi.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.company.ComHomeActivity;

public class SelectEditActivity extends BaseActivity {

    private Button userbutton;
    private Button comButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_edit);
        intiview();
    }

    private void intiview() {
        userbutton = (Button) findViewById(R.id.activity_select_user_btn);
        userbutton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent it = new Intent(SelectEditActivity.this, HomeActivity.class);
                startActivity(it);
                finish();
            }
        });
        comButton = (Button) findViewById(R.id.activity_select_com_btn);
        comButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The stored company user id is checked, and ComHomeActivity is started whether it
                // is null or set.
                String comUserid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
                if(comUserid != null){
                    Intent it = new Intent(SelectEditActivity.this,ComHomeActivity.class);
                    startActivity(it);
                }else {
                    Intent it = new Intent(SelectEditActivity.this, ComHomeActivity.class);
                    startActivity(it);
                }
                // Runs after either branch, which removes the chooser from the back stack.
                finish();
            }
        });
    }


}
