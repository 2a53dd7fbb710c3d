/*
 * Test screen for network and image loading. An ExternalApiManager is created with an empty
 * listener, and button 1 sends one download request through its service. Button 2 loads the same
 * image URL into two ImageViews, one with Picasso directly and one with ImageUtils. onAction
 * forwards title bar presses to onTitleButton.
 */
package com.valmeto.echeckform.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valmeto.echeckform.mfmc.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.core.ImageUtils;
import app.form.listener.BaseActivity;
import app.network.callback.ApiCallback;
import app.network.callback.ExternalApiManager;

public class SceneAPITest extends BaseActivity implements View.OnClickListener {

	public ExternalApiManager apiClient;
	public Button apiButton1;
	public Button apiButton2;
	public Button apiButton3;
	public Button apiButton4;
	
	public ImageView imageView1;
	public ImageView imageView2;

	@Override
	public void initContent() {
		
		setTitleText(R.string.ssl_retrofit);
		showTitleBarButtons(1, R.drawable.btn_menu);
		
		// callbackListener is an empty ApiListener, and it is assigned before any request can be
		// sent from onClick.
		apiClient = new ExternalApiManager(this, handler);
		apiClient.listener = callbackListener;
		
		apiButton1 = (Button) findViewById(R.id.btn_test_api1);
		apiButton2 = (Button) findViewById(R.id.btn_test_api2);
		apiButton3 = (Button) findViewById(R.id.btn_test_api3);
		apiButton4 = (Button) findViewById(R.id.btn_test_api4);
		
		apiButton1.setOnClickListener(this);
		apiButton2.setOnClickListener(this);
		apiButton3.setOnClickListener(this);
		apiButton4.setOnClickListener(this);
		
		imageView1 = (ImageView) findViewById(R.id.iv_test01);
		imageView2 = (ImageView) findViewById(R.id.iv_test02);
	}

	@Override
	public void onAction(int id, String tag) {
		onTitleButton(id);
	}
	
	@Override
	public void handleApiResult(int requestMode, String successOrNot, Object responseData, String message, int resultOrder) {}
	
	public ExternalApiManager.ApiListener callbackListener = new ExternalApiManager.ApiListener() {
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_api_test);
		setTitleBarOptions(true, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test_api1:
			
			// Request code 90001 tags this call for the ApiCallback.
			apiClient.requester.service.downloadUrl("").enqueue(new ApiCallback(apiClient, 90001));
			
			break;
		case R.id.btn_test_api2:
			
			String testImageUrl = "https://img1.daumcdn.net/thumb/R1280x0/?scode=mtistory2&fname=https%3A%2F%2Ft1.daumcdn.net%2Fcfile%2Ftistory%2F2550AC3855A1FEBB26";
			
			// Picasso shows the placeholder drawable while loading and the error drawable if the
			// load fails. into receives a null callback.
			RequestCreator imageRequest = Picasso.get().load(testImageUrl);
			imageRequest.placeholder(R.drawable.bg_input_template);
			imageRequest.error(R.drawable.bg_home_block);
			imageRequest.into(imageView1, null);
			
			// The same URL goes through ImageUtils into the second view.
			ImageUtils.loadImage(testImageUrl, imageView2);
			
			break;
		// Buttons 3 and 4 have listeners but no case here, so their clicks do nothing.
		default:
			break;
		}
	}
}
