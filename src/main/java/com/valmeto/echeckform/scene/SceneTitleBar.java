/*
 * A custom title bar view that inflates its own layout, shows a title and a chosen set of buttons,
 * and reports presses to one OnTitleBarListener as action codes. Callers pick the visible buttons
 * with bit masks through setButton or showButtonsWithText. Every click goes to onClick, which
 * calls the listener, starts the home screen, or switches the bar between its normal row and an
 * inline search strip. The search strip state is held in searchMode and set by setSearchMode, and
 * a submitted keyword reaches the listener as the search action. Several setters also hide the
 * home button whenever they show another button.
 */
package com.valmeto.echeckform.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.valmeto.echeckform.mfmc.R;

public class SceneTitleBar extends LinearLayout
        implements View.OnClickListener
{
    String  _tag = getClass().getSimpleName();

    /**
     * Button bits, one per button, are combined with | and tested by setButton and
     * showButtonsWithText. Each is below 0x80, so a masked value cast to byte stays positive and
     * "> 0" means the bit is set; for example, TITLEBAR_BUTTON_BACK | TITLEBAR_BUTTON_SEARCH is
     * 0x06.
     */
    public static final byte TITLEBAR_BUTTON_MENU    = 0x01;
    public static final byte TITLEBAR_BUTTON_BACK    = 0x02;
    public static final byte TITLEBAR_BUTTON_SEARCH  = 0x04;
    public static final byte TITLEBAR_BUTTON_REFRESH = 0x08;
    public static final byte TITLEBAR_BUTTON_LEFT    = 0x10;
    public static final byte TITLEBAR_BUTTON_RIGHT   = 0x20;

    /**
     * Action codes passed to OnTitleBarListener.onAction; these share the bit value of their
     * button, so the menu button reports 0x01.
     */
    public static final byte TITLEBAR_ACTION_MENU    = 0x01;
    public static final byte TITLEBAR_ACTION_REFRESH = 0x08;
    public static final byte TITLEBAR_ACTION_LEFT    = 0x10;
    public static final byte TITLEBAR_ACTION_RIGHT   = 0x20;

    public static final byte TITLEBAR_ACTION_BACK    = 0x02;
    /**
     * The search action is 0x40 rather than the search button's 0x04 because it is sent by the
     * submit button in the search strip, while the title bar's search button only opens that strip
     * and reports nothing.
     */
    public static final byte TITLEBAR_ACTION_SEARCH  = 0x40;

    /**
     * Title text size used by setTitleBarAtHome; TextView.setTextSize reads it in scaled pixels.
     */
    public static final int  TITLEBAR_TEXT_SIZE      = 20;

    /**
     * Receives every button action: iAction is one of the TITLEBAR_ACTION_ codes, and strKey is
     * the typed keyword for the search action and an empty string for all others.
     */
    public interface OnTitleBarListener {
        public void onAction(int iAction, String strKey);
    }

    /**
     * Only one listener is kept; while it is null, the listener-backed clicks are ignored.
     */
    public OnTitleBarListener listener = null;

    public RelativeLayout parentLayout;
    public RelativeLayout titleBarLayout;
    public TextView       titleView ;

    public Button menuButton ;
    public Button backButton ;
    public Button searchButton ;
    public Button refreshButton ;
    public Button leftButton ;
    public Button rightButton ;
    public Button homeButton ;

    public LinearLayout searchLayout;
    public Button cancelButton ;
    public EditText keywordEdit ;
    public Button eraseButton ;
    public Button searchSubmitButton ;

    /**
     * True while the search strip replaces the title row; it is written only by setSearchMode.
     */
    public boolean searchMode = false ;

    public SceneTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public SceneTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates scene_title_bar directly into this LinearLayout, looks up each child view and
     * routes all their clicks to onClick. With a null context it returns early and every view
     * field stays null, so the other methods need a non-null context at construction.
     */
    public final void initViews(Context context) {
        if (context == null) return;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scene_title_bar, this, true);
        
        parentLayout = findViewById(R.id.rl_titlebar_parent) ;
        titleBarLayout = findViewById(R.id.rl_titlebar) ;
        titleView  = findViewById(R.id.tv_titlebar_title) ;

        menuButton = findViewById(R.id.btn_titlebar_menu) ;
        backButton = findViewById(R.id.btn_titlebar_back) ;
        searchButton = findViewById(R.id.btn_titlebar_search) ;
        refreshButton = findViewById(R.id.btn_titlebar_refresh) ;
        leftButton = findViewById(R.id.btn_titlebar_left) ;
        rightButton = findViewById(R.id.btn_titlebar_right) ;

        searchLayout = findViewById(R.id.ll_search) ;
        cancelButton = findViewById(R.id.btn_cancel) ;
        keywordEdit = findViewById(R.id.ed_keyword) ;
        eraseButton = findViewById(R.id.btn_erase) ;
        searchSubmitButton = findViewById(R.id.btn_search) ;
        homeButton = findViewById(R.id.btn_titlebar_home) ;

        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The keyword field is registered as well, but onClick has no case for its id, so taps on
        // it fall to the default branch.
        keywordEdit.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        searchSubmitButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }
    
    /**
     * Disables the home button and removes it from layout; nothing in this class shows it again.
     */
    public final void hideHomeButton() {
    	homeButton.setEnabled(false);
        homeButton.setVisibility(View.GONE);
    }

    public void setOnTBListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    // stringId가 0 이하이면 TextView는 보이지 않게(GONE)
    public void setText(int stringId) {
    	if(stringId > 0) {
    		titleView.setVisibility(VISIBLE) ;
    		String text = titleView.getContext().getString(stringId);
    		titleView.setText(text);
    	} else {
    		titleView.setVisibility(GONE) ;
    	}
    }
    
    /**
     * Null or empty text hides the title rather than showing a blank row; any other text makes it
     * visible again.
     */
    public void setText(String text) {
        if (text == null || text.length() <= 0) {
        	titleView.setVisibility(GONE) ;
        	return;
        }
        
        titleView.setVisibility(VISIBLE) ;
        titleView.setText(text);
    }

    // buttons : TITLEBAR_BUTTON_MENU | TITLEBAR_BUTTON_SEARCH
    public void setButton(int buttons) {
    	// Only shows buttons: bits left out of the mask do not hide buttons already visible, so
    	// calls accumulate. Every button here except back also hides the home button. For example,
    	// 0x06 shows back and search and hides home, and a later setButton(TITLEBAR_BUTTON_BACK)
    	// changes nothing else.
    	if ((byte)(buttons & TITLEBAR_BUTTON_MENU) > 0)
    	{
    		menuButton.setVisibility(VISIBLE);
    		hideHomeButton();
    	}
        if ((byte)(buttons & TITLEBAR_BUTTON_BACK) > 0)
        	backButton.setVisibility(VISIBLE);
        if ((byte)(buttons & TITLEBAR_BUTTON_SEARCH) > 0)
        {
        	searchButton.setVisibility(VISIBLE);
        	hideHomeButton();
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_REFRESH) > 0)
        {
        	refreshButton.setVisibility(VISIBLE);
        	hideHomeButton();
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_LEFT) > 0)
        {
        	leftButton.setVisibility(VISIBLE);
        	hideHomeButton();
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_RIGHT) > 0)
        {
        	rightButton.setVisibility(VISIBLE);
        	hideHomeButton();
        }
    }

    // 선택한 버튼에 textId 값을 갖는 String이 그려진다.
    public void showButtonsWithText(int buttons, int textId) {
        // Each selected button is shown and labelled with the same string textId. Unlike
        // setButton, the menu and back bits leave the home button alone here, while search,
        // refresh, left and right still hide it. For example, 0x30 puts the same label on both
        // left and right.
        String text = null;
        if ((byte)(buttons & TITLEBAR_BUTTON_MENU) > 0) {
            menuButton.setVisibility(VISIBLE);
            text = menuButton.getContext().getString(textId);
            menuButton.setText(text);
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_BACK) > 0) {
            backButton.setVisibility(VISIBLE);
            text = backButton.getContext().getString(textId);
            backButton.setText(text);
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_SEARCH) > 0) {
            searchButton.setVisibility(VISIBLE);
            text = searchButton.getContext().getString(textId);
            searchButton.setText(text);
            hideHomeButton();
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_REFRESH) > 0) {
            refreshButton.setVisibility(VISIBLE);
            text = refreshButton.getContext().getString(textId);
            refreshButton.setText(text);
            hideHomeButton();
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_LEFT) > 0) {
            leftButton.setVisibility(VISIBLE);
            text = leftButton.getContext().getString(textId);
            leftButton.setText(text);
            hideHomeButton();
        }
        if ((byte)(buttons & TITLEBAR_BUTTON_RIGHT) > 0) {
            rightButton.setVisibility(VISIBLE);
            text = rightButton.getContext().getString(textId);
            rightButton.setText(text);
            hideHomeButton();
        }
    }

    /**
     * The only method here that hides a button already shown; it does not touch the home button.
     */
    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility( (visible) ? VISIBLE : GONE );
    }

    /**
     * Swaps the title row and the search strip. Leaving the mode always makes the search button
     * visible, even on a bar that never enabled it through setButton. It also clears the typed
     * keyword, so the next search starts empty.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        if (searchMode) {
            titleBarLayout.setVisibility(GONE);
            searchLayout.setVisibility(VISIBLE);
            searchButton.setVisibility(GONE);
        } else {
            searchLayout.setVisibility(GONE);
            titleBarLayout.setVisibility(VISIBLE);
            searchButton.setVisibility(VISIBLE);
            keywordEdit.setText("");
        }
    }

    /**
     * Delegates to the override below, so both entry points also paint parentLayout.
     */
    public void setBackgroundImage(int drawableId) {
        setBackgroundResource(drawableId);
    }

    @Override
	public void setBackgroundResource(int drawableId) {
    	// The drawable is applied to this view and to parentLayout, so the inflated inner layout
    	// carries the same background as the outer view.
    	super.setBackgroundResource(drawableId);
    	
    	parentLayout.setBackgroundResource(drawableId);
	}

	@Override
	public void onClick(View v) {
        // Clicks are told apart by view id. Menu, back, refresh, left, right and submit return
        // silently when no listener is set. Search, home, cancel and erase act locally and work
        // without a listener.
        switch (v.getId()) {
            case R.id.btn_titlebar_menu :
                if (listener == null) return;
                listener.onAction(TITLEBAR_ACTION_MENU, "");
                break;
            case R.id.btn_titlebar_back :
                if (listener == null) return;
                listener.onAction(TITLEBAR_ACTION_BACK, "");
                break;
            case R.id.btn_titlebar_search :
                // Opens the search strip only; the listener hears nothing until the submit button
                // is pressed.
                setSearchMode(true);
                break;
            case R.id.btn_titlebar_refresh :
                if (listener == null) return;
                listener.onAction(TITLEBAR_ACTION_REFRESH, "");
                break;
            case R.id.btn_titlebar_left :
                if (listener == null) return;
                listener.onAction(TITLEBAR_ACTION_LEFT, "");
                break;
            case R.id.btn_titlebar_right :
                if (listener == null) return;
                listener.onAction(TITLEBAR_ACTION_RIGHT, "");
                break;
            case R.id.btn_titlebar_home :
            	// Starts SceneHome with CLEAR_TOP and SINGLE_TOP, so if SceneHome is already in
            	// the task, the activities above it are finished and that instance is reused
            	// rather than a new one being stacked.
            	Context context = v.getContext();
            	if (context != null) {
            		Intent intent = new Intent(context, SceneHome.class);
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
            				Intent.FLAG_ACTIVITY_SINGLE_TOP);
            		context.startActivity(intent);
            	}
                break;
            case R.id.btn_cancel :
                setSearchMode(false);
                break;
            case R.id.btn_erase :
                keywordEdit.setText("");
                break;
            case R.id.btn_search :
                if (listener == null) return;
                // The keyword is passed as typed, so it may be empty; the strip stays open after
                // submitting.
                String keyword = keywordEdit.getText().toString();
                listener.onAction(TITLEBAR_ACTION_SEARCH, keyword);
                break;

            default :
                break;
        }

    }

    public void setTitleBarAtHome(String inputString)
	{
        // Unlike setText(String), only null hides the title here; an empty string still goes
        // through the restyling below.
        if (inputString == null) {
            titleView.setVisibility(GONE);
            return;
        }

		((ViewGroup)titleView.getParent()).removeView(titleView);
		// The title view is first detached from its current parent, since a view can have only one
		// parent. It is then restyled and appended to parentLayout, filling it, right-aligned with
		// 50 pixels of right padding and dark blue text. Calling this again detaches it from
		// parentLayout and re-adds it the same way.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		titleView.setPadding(0, 0, 50, 0);
		titleView.setLayoutParams(layoutParam);
		titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		titleView.setVisibility(VISIBLE);
		titleView.setText(inputString);
		titleView.setTextColor(Color.rgb(0,0,128));
		titleView.setTextSize(TITLEBAR_TEXT_SIZE);

		parentLayout.addView(titleView);
	}

	/**
	 * Shows the right button with arrowId as its background and asks for a width and height of 10
	 * pixels; like setButton, it hides the home button.
	 */
	public void setTitleBarRightButtonRes(int arrowId) {
        rightButton.setVisibility(VISIBLE);
        rightButton.setBackgroundResource(arrowId);
        rightButton.setWidth(10);
        rightButton.setHeight(10);
        hideHomeButton();
    }
}
