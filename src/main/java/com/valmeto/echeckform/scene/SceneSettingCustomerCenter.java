/*
 * Shows the customer-center screen. Its button places a direct phone call to a number read from
 * string resources, and tapping its address text shows the app's version code in a toast. The
 * CALL_PHONE permission is requested on every resume and again on a button press when it is
 * missing, each time with request code 1001. onRequestPermissionsResult closes the screen when
 * that request comes back without a grant.
 */
package com.valmeto.echeckform.scene;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.core.BrieFormUtil;
import app.form.listener.BaseActivity;

public class SceneSettingCustomerCenter extends BaseActivity {

    public final String logTag = getClass().getSimpleName();
    public static final int defaultValue = 0;

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("CustomerCenter", "onResume()");

        // 전화 권한이 없으면 요청
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Because this runs on each resume, the prompt comes back whenever the screen returns
            // without the permission. A refusal makes onRequestPermissionsResult finish the
            // screen.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, 1001);
        }
    }

    @Override
    public void onAction(int action, String data) {
        // Title-bar actions are handed to the base activity as they are; this screen adds no
        // actions of its own.
        onTitleButton(action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scene_setting_customer_center);

        setTitleBarOptions(true, false);
    }

    @Override
    public void initContent() {
        setTitleText(R.string.customer_center_title);
        setTitleButton(2);

        Button callButton = findViewById(R.id.btn_customer_center_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = SceneSettingCustomerCenter.this;
                // The number comes from the call_center_number string resource and is prefixed
                // with "tel:" to form the call URI.
                String callNumber = activity.getResources().getString(R.string.call_center_number);
                try {
                    // ACTION_CALL dials without passing through the dialer, so it needs
                    // CALL_PHONE. When that is missing, only the permission request is made, and
                    // the user has to press the button again after granting.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + callNumber));
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CALL_PHONE }, 1001);
                    } else {
                        activity.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Logger.warning("CustomerCenter", "call() - fail : " + e.getMessage());
                }
            }
        });

        TextView addressTextView = findViewById(R.id.tv_address);
        addressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the package lookup fails, this empty string stays, and the toast reads
                // "VersionCode : " with nothing after it.
                String str_versionName = "";
                PackageManager packageManager = getPackageManager();
                try{
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    // The integer versionCode is shown, turned into text with String.valueOf; a
                    // code of 42 becomes "42".
                    str_versionName = String.valueOf(packageInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e){
                    Logger.info(logTag, "NameNotFoundException : "+e);
                }
                Logger.debug(logTag, "VersionCode : " + str_versionName);
                BrieFormUtil.showToast(SceneSettingCustomerCenter.this, "VersionCode : "+str_versionName, true);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 1001, the phone permission, is handled; other request codes do nothing
        // here.
        switch (requestCode) {
            case 1001: {
                // 전화 권한이 거부되면 화면을 닫는다
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    finish();
                }
            }
        }
    }

    @Override
    public void handleApiResult(int requestCode, String resultCode, Object data, String resultMessage, int resultOrder) {

    }

}
