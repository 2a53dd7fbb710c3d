/*
 * Shows the deepest statistics level: the same WebView screen as the second level, except that
 * tapped links load inside its own WebView instead of opening another activity. initViews reads
 * the URL and title from the Intent and configures the WebView. Each onResume calls
 * startRequest(1), which matches the type-1 cases that show progress and POST the fixed form body.
 * The session cookie for the server URL is set only from onPageStarted, never in initViews.
 */
package com.valmeto.echeckform.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import util.log.Logger;

public class ViewStaticsDepth3RD extends BaseActivity
{
	public final String logTag = getClass().getSimpleName();
	
	public WebView webView;
	
	public String staticsSearch = "";
	public String staticsTitle = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    
        // Requested before setContentView, as the platform requires for window features.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        
        setContentView(R.layout.view_statics_depth);
        
        configureTitleBar(true, false);
	}
	
	@Override
    public void onResume() 
	{
        super.onResume();
 
        // Issues request type 1 again on every resume, not only on the first start.
        startRequest(1);
	}
	
	@Override
	public void onButtonClick(int buttons, String strValue) 
	{
		onSlideMenuAction(buttons);
		
		switch (buttons)
		{
			// back button
			case 2:
				finish();
				break;
		}
	}
	
	@Override
	public void initViews()
	{	
		webView = (WebView) findViewById(R.id.wv_statics_depth);
		
		Bundle extras = getIntent().getExtras();
		
		// Holds the path handed over by ViewStaticsDepth2ND.openStaticsPage, already stripped of
		// its query string.
		staticsSearch = extras.getString("StaticsSearch");
		staticsTitle = extras.getString("StaticsTitle");

		Logger.debug(logTag, "strStaticsSearch : " + staticsSearch);
		Logger.debug(logTag, "strStaticsTitle " + staticsTitle);
		
		setTitleText(staticsTitle);
		
		setTitleButton(2);
	
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        webView.setInitialScale(1);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
	}
	
	@Override
	public void initData()
	{
	}
	
	@Override
	public void onRequestResult(int iEventType, int objectId, int state) 
	{
		switch (iEventType)
		{
			case 1:
				showProgress();
				break;
		}
	}
	
	@Override
	public void handleResult(Message message)
	{
		switch (message.what)
		{
			case 1:
				// The caller removed the query string, so this fixed body is the only parameter
				// data the POST carries.
				webView.postUrl(staticsSearch, "cert=CERT_PLACEHOLDER&KEY=MOBILE".getBytes());
				break;
		}	
	}
	
	public WebChromeClient chromeClient = new WebChromeClient()
	{
		@Override
		public void onCloseWindow(WebView view)
		{
			super.onCloseWindow(view);
			finish();
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			
			// Hides the indicator only once loading reaches 100 percent.
			if(newProgress >= 100)
			{
				hideProgress();
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	public WebViewClient webClient = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);	
			Logger.debug(logTag, "webViewClient : onPageStarted");
			Logger.debug(logTag, "URL : " + url);	
			
        	// Runs at the start of each page load, so every page loaded in this WebView gets the
        	// current session cookie for the server URL.
        	CookieManager cmk = CookieManager.getInstance();
            cmk.acceptCookie();
            cmk.setCookie(storage.getServerUrl(), preferences.getSessionCookie());
		}
	};
}
