/*
 * Shows a second-level statistics page in a WebView and turns each link tapped in it into a new
 * third-level screen. initViews reads the page URL and title from the launching Intent, configures
 * the WebView and gives it the session cookie for the server URL. Each onResume calls
 * startRequest(1), which matches the type-1 cases in onRequestResult (show progress) and
 * handleResult (POST a fixed form body to the URL). The chrome client hides progress at 100
 * percent and finishes the screen when the page closes its window. The view client refreshes the
 * cookie on each load and hands link URLs to openStaticsPage, which checks the host before
 * starting ViewStaticsDepth3RD.
 */
package com.valmeto.echeckform.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.ui.listeners.BaseActivity;
import util.log.Logger;

public class ViewStaticsDepth2ND extends BaseActivity
{
	public final String logTag = getClass().getSimpleName();
	
	public WebView webView;
	
	/**
	 * URL that handleResult posts to and that openStaticsPage accepts as a second allowed host.
	 * initViews replaces it with the Intent extra.
	 */
	public String staticsSearch = "";
	public String staticsTitle = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    
        // Must run before setContentView, because the platform rejects window features requested
        // after the content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        
        setContentView(R.layout.view_statics_depth);
        
        configureTitleBar(true, false);
	}
	
	@Override
    public void onResume() 
	{
        super.onResume();
 
        // Runs on every resume, including a return from a ViewStaticsDepth3RD launched from here,
        // not only on the first start.
        startRequest(1);
	}
	
	@Override
	public void onButtonClick(int buttons, String strValue) 
	{
		// The slide menu gets every button code first. Only code 2, which TitleBar sends for its
		// back button, also closes this screen.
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
		
		// getExtras is null when the Intent has no extras, and the next line would then throw.
		// Callers must set both keys, as openStaticsPage does.
		Bundle extras = getIntent().getExtras();
		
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
        // With the wide viewport, an initial scale of 1 percent starts the page at the smallest
        // zoom WebView permits. Pinch zoom works while the on-screen zoom controls stay hidden.
        webView.setInitialScale(1);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        
    	// Sets the cookie before the first POST, so the first request already carries the session
    	// cookie for the server URL.
    	CookieManager cmk = CookieManager.getInstance();
        cmk.acceptCookie();
        cmk.setCookie(storage.getServerUrl(), preferences.getSessionCookie());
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
				// postUrl sends the bytes as an application/x-www-form-urlencoded POST body. This
				// fixed body is the only form data sent.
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
			
			// Progress runs from 0 to 100, so the indicator stays up through partial loads and is
			// hidden only when a load completes.
			if(newProgress >= 100)
			{
				hideProgress();
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	public WebViewClient webClient = new WebViewClient()
	{
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{                   
			// Returning true stops the WebView from navigating, so this page stays put and each
			// followed link becomes either a new screen or a toast.
			openStaticsPage(ViewStaticsDepth2ND.this, url);
            return true;
		}
				
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) 
		{
			// API 24 and newer call this overload instead of the String one. Both go through the
			// same host check.
			openStaticsPage(ViewStaticsDepth2ND.this, request.getUrl().toString());
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);	
			Logger.debug(logTag, "webViewClient : onPageStarted");
			Logger.debug(logTag, "URL : " + url);	
			
        	// Set again at the start of every load, so each page picks up the current session
        	// cookie from preferences, not the one read in initViews.
        	CookieManager cmk = CookieManager.getInstance();
            cmk.acceptCookie();
            cmk.setCookie(storage.getServerUrl(), preferences.getSessionCookie());
		}
	};
	
	// Opens the next statistics level with the URL stripped of its query string
	public static void openStaticsPage(ViewStaticsDepth2ND activity, String strURL)
	{
		String[] pageURL = strURL.split("\\?");
		
		if(pageURL[0] != null && pageURL[0].length() > 0
				&& (isSameHost(pageURL[0], activity.storage.getServerUrl())
						|| isSameHost(pageURL[0], activity.staticsSearch)))
		{
			// Passes the stripped URL and the same title on, so the next level posts to the path
			// without the link's query parameters.
			Intent intent = new Intent(activity, ViewStaticsDepth3RD.class);
			intent.putExtra("StaticsSearch", pageURL[0]);
			intent.putExtra("StaticsTitle", activity.staticsTitle);
			activity.startActivity(intent);
		}
		else
		{
			BrieFormUtil.showToast(activity, activity.getString(R.string.link_error), true);
		}
	}
	
	private static boolean isSameHost(String url, String baseUrl)
	{
		// A null on either side counts as a mismatch instead of throwing.
		if(url == null || baseUrl == null)
		{
			return false;
		}
		
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(baseUrl).getHost();
		
		// Opaque or relative URLs such as 'javascript:x' or '/page' parse with no host, so they
		// never match. Hosts compare case-insensitively, so 'Example.com' matches 'example.com',
		// and schemes and ports are not compared.
		return host != null && host.length() > 0 && host.equalsIgnoreCase(baseHost);
	}
}
