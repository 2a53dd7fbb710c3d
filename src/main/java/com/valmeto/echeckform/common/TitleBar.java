/*
 * Compound title-bar view that inflates its layout into itself, shows a title and optional
 * buttons, and reports clicks to a single listener as integer codes. Owners call setOnTBListener,
 * then showTitleButtons or setButton with a bit mask; most buttons hide the home button when
 * shown. onClick drops clicks within one second of the last accepted one. It sends menu, back,
 * refresh, left, right and search-submit as codes 1, 2, 8, 16, 32 and 64, and handles search
 * toggling, erase and home navigation itself. Search mode swaps the normal bar for the keyword
 * layout and clears the keyword on exit.
 */
package com.valmeto.echeckform.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmeto.echeckform.scene.SceneHome;
import com.valmeto.echeckform.mfmc.R;
import util.log.Logger;

public class TitleBar extends LinearLayout implements View.OnClickListener
{
	public final String logTag = getClass().getSimpleName();
	
	/**
	 * Saved in initViews and used for string lookups and for starting SceneHome. Starting an
	 * activity without a new-task flag needs an Activity context.
	 */
	public Context context = null;
	
	public RelativeLayout titleBarParent, titleBarLayout;
	public TextView titleText;
	public Button menuButton, backButton, searchButton, refreshButton, leftButton, rightButton, homeButton;

	public LinearLayout searchLayout;
	public Button cancelButton, eraseButton, searchSubmitButton;
	public EditText keywordEdit;
	
	public interface TitleBarListener
	{
		public void onButtonClick(int buttons, String strValue);
	}

	/**
	 * Holds a single listener: a later setOnTBListener replaces the earlier one. While it is null,
	 * listener-bound clicks do nothing.
	 */
	public TitleBarListener listener = null;	
	
	/**
	 * elapsedRealtime, in milliseconds, of the last accepted click, shared by all buttons. 0 means
	 * no click has been accepted yet.
	 */
	public long lastClickTime = 0;
	
	public boolean searchMode = false;
	
	public TitleBar(Context context)
    {
        super(context);
        
        initViews(context);
    }

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    	initViews(context);
    }
    
    /**
     * final, so subclasses cannot override a method that both constructors call. Inflating with
     * attachToRoot true puts the layout inside this view before the findViewById lookups run.
     */
    public final void initViews(Context context)
    {
    	this.context = context;
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.title_bar, this, true);
        
        titleBarParent = (RelativeLayout) findViewById(R.id.rl_titlebar_parent);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_titlebar);
        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        menuButton = (Button) findViewById(R.id.btn_titlebar_menu);
        backButton = (Button) findViewById(R.id.btn_titlebar_back);
        searchButton = (Button) findViewById(R.id.btn_titlebar_search);
        refreshButton = (Button) findViewById(R.id.btn_titlebar_refresh);
        leftButton = (Button) findViewById(R.id.btn_titlebar_left);
        rightButton = (Button) findViewById(R.id.btn_titlebar_right);
        
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        keywordEdit = (EditText) findViewById(R.id.ed_keyword);
        eraseButton = (Button) findViewById(R.id.btn_erase);
        searchSubmitButton = (Button) findViewById(R.id.btn_search);
        homeButton = (Button) findViewById(R.id.btn_titlebar_home);
        
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The keyword field has no case in onClick, but its clicks still pass the one-second check
        // and reset lastClickTime.
        keywordEdit.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        searchSubmitButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    public void setOnTBListener(TitleBarListener listener)
    {
    	this.listener = listener;
    }
    
    public void setBackgroundImage(int resId)
    {
    	setBackgroundResource(resId);
    }
    
    /**
     * Applies the background to the inner parent layout as well as to this view.
     */
    @Override
    public void setBackgroundResource(int resId)
    {
    	super.setBackgroundResource(resId);
    	titleBarParent.setBackgroundResource(resId);
    }
    
    public void setText(String str)
    {
    	// Null or empty text hides the title instead of showing a blank one.
    	if(str != null && str.length() > 0)
    	{
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(str);
    	}
    	else
    	{
            titleText.setVisibility(View.GONE);
    	}
    }

    public void setText(int resId)
    {
        // A resId of 0 means no resource and hides the title.
        if(resId > 0)
        {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(context.getString(resId));
        }
        else
        {
        	titleText.setVisibility(View.GONE);
        }
    }
    
    public void setTitleBarAtHome(String str)
    {
    	// Moves the title out of its current parent into titleBarParent, right-aligned with 50 px
    	// right padding, rgb(0,0,128) text and size 20 sp. A null string hides it instead.
    	if(str != null)
    	{    	
	    	ViewGroup parent = (ViewGroup) titleText.getParent();
	    	// A view can have only one parent, so it must be removed before addView, which would
	    	// otherwise throw.
	    	parent.removeView(titleText);
	    	    	
	    	LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    	titleText.setPadding(0, 0, 50, 0);
	    	titleText.setLayoutParams(params);
	    	titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    	titleText.setVisibility(View.VISIBLE);
	    	titleText.setText(str);
	    	titleText.setTextColor(Color.rgb(0, 0, 128));
	    	titleText.setTextSize(20);
	    	
	    	titleBarParent.addView(titleText);
    	}
        else
        {
        	titleText.setVisibility(View.GONE);
        }
    }
    
    public void setTitleBarRightButtonRes(int resId)
    {
    	rightButton.setVisibility(View.VISIBLE);
    	rightButton.setBackgroundResource(resId);
    	// setWidth and setHeight take pixels, so this asks for a 10 by 10 px button.
    	rightButton.setWidth(10);
    	rightButton.setHeight(10);
    	
    	hideHomeButton();
    }
    
    // buttons: 1 menu, 2 back, 4 search, 8 refresh, 0x10 left, 0x20 right
    public void showTitleButtons(int buttons, int resId)
    {
    	// Each bit is tested on its own. For example, 0x12 shows back and left, labels both with
    	// resId, and hides home because of left. Bits only show buttons and never hide them again.
    	// Menu and back leave home visible.
    	if(((byte) (buttons & 1)) > 0)
    	{
    		menuButton.setVisibility(View.VISIBLE);
    		menuButton.setText(context.getString(resId));
    	}
    	
    	if(((byte) (buttons & 2)) > 0)
    	{
    		backButton.setVisibility(View.VISIBLE);
    		backButton.setText(context.getString(resId));
    	}
    	
    	if(((byte) (buttons & 4)) > 0)
    	{
    		searchButton.setVisibility(View.VISIBLE);
    		searchButton.setText(context.getString(resId));
    		
    		hideHomeButton();
    	}
    	
    	if(((byte) (buttons & 8)) > 0)
    	{
    		refreshButton.setVisibility(View.VISIBLE);
    		refreshButton.setText(context.getString(resId));
    			
    		hideHomeButton();
    	}
    	
    	if(((byte) (buttons & 0x10)) > 0)
    	{
    		leftButton.setVisibility(View.VISIBLE);
    		leftButton.setText(context.getString(resId));
    			
    		hideHomeButton();
       	}
    	
    	if(((byte) (buttons & 0x20)) > 0)
    	{
    		rightButton.setVisibility(View.VISIBLE);
    		rightButton.setText(context.getString(resId));
    					
    		hideHomeButton();
    	}
    }
    
    public void setButton(int buttons)
    {
    	// Uses the same bits as showTitleButtons but sets no labels. Unlike there, the menu bit
    	// also hides home, so back is the only button that leaves it visible.
    	if(((byte) (buttons & 1)) > 0)
    	{
    		menuButton.setVisibility(View.VISIBLE);
    					
    		hideHomeButton();
    	}
    	
    	if(((byte) (buttons & 2)) > 0)
    	{
    		backButton.setVisibility(View.VISIBLE);
    	}
    	
    	if(((byte) (buttons & 4)) > 0)
    	{
    		searchButton.setVisibility(View.VISIBLE);
    					
    		hideHomeButton();
    	}
    	
    	if(((byte) (buttons & 8)) > 0)
    	{
    		refreshButton.setVisibility(View.VISIBLE);
    					
    		hideHomeButton();
    	}
    	
    	if(((byte) (buttons & 0x10)) > 0)
    	{
    		leftButton.setVisibility(View.VISIBLE);
    					
    		hideHomeButton();
    	}
    	
    	if(((byte) (buttons & 0x20)) > 0)
    	{
    		rightButton.setVisibility(View.VISIBLE);
    	
    		hideHomeButton();
    	}
    }
    
    public void setRightButtonVisible(boolean visible)
    {
    	if(visible)
    	{
    		rightButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		rightButton.setVisibility(View.GONE);
    	}
    }
    
    public void setSearchMode(boolean mode)
    {
    	searchMode = mode;
    	
    	// Entering search hides the normal bar and its search button. Leaving restores both and
    	// clears the keyword, so a cancelled search leaves no text behind.
    	if(searchMode)
    	{
    		titleBarLayout.setVisibility(View.GONE);
    		searchLayout.setVisibility(View.VISIBLE);
    		searchButton.setVisibility(View.GONE);
    	}
    	else
    	{
    		searchLayout.setVisibility(View.GONE);
    		titleBarLayout.setVisibility(View.VISIBLE);
    		searchButton.setVisibility(View.VISIBLE);
    		
    		keywordEdit.setText("");
    	}
    }
    
	@Override
	public void onClick(View v)
	{
		// Clicks under 1000 ms after the last accepted one are dropped without updating
		// lastClickTime, so the window counts from the accepted click. Clicks at T, T+600 and
		// T+1100 ms accept the first and third.
		if(SystemClock.elapsedRealtime() - lastClickTime < 1000)
		{    
			Logger.debug(logTag, "prevent multiple click");
			
			return;
		}
		else
		{
			lastClickTime = SystemClock.elapsedRealtime();
		}
		
		Intent intent = null;
		
		switch (v.getId()) 
		{
			case R.id.btn_titlebar_menu:
				if(listener != null) listener.onButtonClick(1, "");
				break;
			case R.id.btn_titlebar_back:
				if(listener != null) listener.onButtonClick(2, "");
				break;
			// Home opens SceneHome directly, without the listener.
			case R.id.btn_titlebar_home:
				intent = new Intent(context, SceneHome.class);
				context.startActivity(intent);
				break;
			case R.id.btn_titlebar_refresh:
				if(listener != null) listener.onButtonClick(8, "");
				break;
			case R.id.btn_titlebar_left:
				if(listener != null) listener.onButtonClick(16, "");
				break;
			case R.id.btn_titlebar_right:
				if(listener != null) listener.onButtonClick(32, "");
				break;	
			// Search, cancel and erase change only this view. The listener hears only about a
			// submit.
			case R.id.btn_titlebar_search:
				setSearchMode(true);
				break;
			case R.id.btn_cancel:
				setSearchMode(false);
				break;
			case R.id.btn_erase:
				keywordEdit.setText("");
				break;
			case R.id.btn_search:
				// Submit passes the current keyword, which may be empty, with code 64.
				if(listener == null) return;
				listener.onButtonClick(64, keywordEdit.getText().toString());
				break;
		}
	}
	
	/**
	 * Disables the home button as well as hiding it, so it stays unclickable even if it is made
	 * visible again.
	 */
	public final void hideHomeButton()
	{
		homeButton.setEnabled(false);
		homeButton.setVisibility(View.GONE);
	}
}
