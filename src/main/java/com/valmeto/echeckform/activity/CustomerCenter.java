/*
 * Shows contact details and places a phone call to the number in `R.string.call_center_number`
 * when the call button is tapped. Each resume asks for the CALL_PHONE permission if it is missing,
 * and refusing it closes the screen through `onRequestPermissionsResult`. `call` also re-requests
 * the permission rather than dialing without it. Tapping the address text shows the app's version
 * code in a toast.
 */
package com.valmeto.echeckform.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.BrieFormUtil;
import util.log.Logger;
import common.text.StringUtils;
import app.ui.listeners.BaseActivity;

public class CustomerCenter extends BaseActivity {

    public static final int CALL_OPTION;
    public final String simpleName = getClass().getSimpleName();

    static {
        // CALL_OPTION is 0 and is only copied into a local in call().
        CALL_OPTION = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_center);

        configureTitleBar(true, false);

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 100);


    }
    @Override
    public void onResume() {
        super.onResume();
        Logger.info("CustomerCenter", "onResume()");
        // Compares against 0, which is PackageManager.PERMISSION_GRANTED. Request code 1001 is
        // matched in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!=0)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},1001);

    }


    @Override
    public void onButtonClick(int btnID, String value) {
        onSlideMenuAction(btnID);
    }

    @Override
    public void initViews() {
        setTitleText(R.string.customer_center_title);
        setTitleButton(2);

        Button callButton = (Button) findViewById(R.id.btn_customer_center_call);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                call(getResources().getString(R.string.call_center_number));
            }
        });

        TextView textView = (TextView) findViewById(R.id.tv_address);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              PackageManager pm=getPackageManager();
              String packageName=getPackageName();
              String versionName="";
              try {
                  // The numeric version code is shown as text; if the package lookup fails, the
                  // string stays "" and the toast shows only the label.
                  int versionCode=pm.getPackageInfo(packageName, 0).versionCode;
                  versionName=String.valueOf(versionCode);
              } catch (PackageManager.NameNotFoundException e) {
                  Logger.error(simpleName,"NameNotFoundException : "+e);

              }
                StringUtils.logWithTag("VersionCode : ",versionName,simpleName);
               BrieFormUtil.showToast(CustomerCenter.this,"VersionCode : "+versionName,true);

            }
        });



    }

    @Override
    public void initData() {

    }

    @Override
    public void onRequestResult(int apiType, int value1, int value2) {

    }

    @Override
    public void handleResult(Message msg) {

    }
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
        switch(permsRequestCode){
            case 1001: {
                // An empty grantResults array, as when the request is interrupted, counts as
                // refused and closes the screen like a denial does.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    finish();

                }
                break;
            }
        }
    }
    private void call(String phoneNumber){
        final String defaultValue ="CustomerCenter";
        int callOption = CALL_OPTION;
        try{
            // ACTION_CALL dials directly without a dialer confirmation, so it is started only
            // after the permission check below passes.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+phoneNumber));

            // Without the permission, this requests it again and returns without calling; the user
            // must tap the button again once it is granted.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != 0) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1001);
            }
            else {
                startActivity(intent);
            }
        }catch (ActivityNotFoundException e){
            Logger.warn(defaultValue, StringUtils.builder("call() - fail : ").append(e.getMessage()).toString());
        }
    }

}
