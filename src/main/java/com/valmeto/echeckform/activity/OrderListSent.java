/*
 * Shows the orders the signed-in member has sent as a paged list that can be filtered and
 * searched, and opens the detail popup for a tapped or pushed order. startRequest passes a code to
 * onRequestResult, which fills fetchedOrders from OrderApi2. handleResult copies them into
 * orderList: code 30 replaces the list and code 31 appends the page after the lastSeq of the last
 * row. Here keyword holds the spinner's filter key and searchText holds the search term. Each row
 * lists the order's receivers as name(id) pairs, and details opened from the list are marked as
 * coming from the sent list.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.OrderApi2;
import app.core.BrieFormUtil;
import com.valmeto.echeckform.popup.PopUpOrderDetail;
import app.core.FileTypeAdapter;
import app.core.ReportConstants;
import app.model.KeyValuePair;
import app.model.Order2;
import app.ui.listeners.BaseActivity;
import util.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for list taps, button clicks and spinner selections; initData
 * registers it for each.
 */
public class OrderListSent extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener 
{
	/**
	 * Found in initViews and given this activity as its click listener in initData.
	 */
	public Button sendButton;
	public Spinner filterSpinner;
	public FileTypeAdapter filterAdapter;
	
	public ListView listView;
	public SentOrderAdapter adapter;
	public final String tag = getClass().getSimpleName();
	
	public OrderApi2 orderService;
	/**
	 * The adapter's items field holds this same list, so any change here shows after
	 * notifyDataSetChanged.
	 */
	public ArrayList<Order2> orderList;
	/**
	 * A null value leaves orderList untouched in handleResult.
	 */
	public ArrayList<Order2> fetchedOrders;
	public ArrayList<KeyValuePair> filterItems;
	
	/**
	 * Holds the filter key chosen in the spinner; it is passed in the filter slot of getOrderList.
	 */
	public String keyword = "";
	/**
	 * Refresh clears this, but onResume does not, so coming back to this screen reloads with the
	 * last search term.
	 */
	public String searchText = "";
	/**
	 * Taken from REPORT_SQNC and sent to the popup as "Sequence".
	 */
	public String pushSequence = "";
	/**
	 * Set to true in onCreate so that the first onItemSelected call only clears it and starts no
	 * request.
	 */
	public Boolean spinnerDefault = false;

	
	/**
	 * Stored in each row's tag so a recycled row skips the findViewById lookups.
	 */
	public class SentViewHolder {
		public TextView titleView;
		public TextView formView;
		public TextView nameView;
		public TextView dateView;
		public ImageView statusView;
		public ImageView footerView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent){
		// Storing the intent lets onResume's getIntent see a push message delivered to the
		// existing activity.
		super.onNewIntent(intent);
		if(intent != null){
			setIntent(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The message needs ORDER_TITLE, REPORT_TITLE and REPORT_SQNC; no sender fields are read
		// or sent here. A missing field throws and no popup opens, but the extra is still removed.
		if (intent.hasExtra("PushMessage")) {
			String PushMessage = intent.getStringExtra("PushMessage");
			
			try {
				JSONObject jObj = new JSONObject(PushMessage);
				String title = jObj.getString("ORDER_TITLE");
				String form = jObj.getString("REPORT_TITLE");
				pushSequence = jObj.getString("REPORT_SQNC");
				
				Intent in = new Intent(this, PopUpOrderDetail.class);
				in.putExtra("Sequence", pushSequence);
				in.putExtra("OrderTitle", title);
				in.putExtra("ReportTitle", form);
				in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
			} catch (JSONException je) 
			{ 
			
			}
			intent.removeExtra("PushMessage");	// handle the push message only once
		}
			
		Logger.debug(tag, "onResume 00");
		// Every resume reloads the list, with the current keyword and searchText; the spinner is
		// then reset to its first entry.
		startRequest(30);
		filterSpinner.setSelection(0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_sent);
		configureTitleBar(true, true);
		// Arms the skip of the first selection callback in onItemSelected.
		spinnerDefault = true;
	}

	
	@Override
	public void initData() {
		// Needs sendButton, filterSpinner and listView from initViews, so initViews must run
		// first.
		sendButton.setOnClickListener(this);
		filterSpinner.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initViews() {
		setTitleText(R.string.order_sent);
		setTitleButton(13);
		
		orderService = new OrderApi2(getApplicationContext());
		apiClient = orderService;
		
		sendButton 	= (Button) findViewById(R.id.btn_order);
		filterSpinner = (Spinner)findViewById(R.id.sp_filter);
		
		
		filterItems = new ArrayList<KeyValuePair>();
        filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filterItems);
		filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filterSpinner.setAdapter(filterAdapter);
		// Every entry must have the form key,value: tok[0] becomes the key and tok[1] the value,
		// and an entry without a comma throws.
		String[] types = getResources().getStringArray(R.array.filter_order_sent);
        if (types != null) 
        {
            for (String type : types) 
            {
                String[] tok = type.split(",");
                KeyValuePair item = new KeyValuePair(tok[0], tok[1]);
                filterItems.add(item);
            }
        }
        filterAdapter.notifyDataSetChanged();
		
        // Starts both lists empty so that neither is null before the first result arrives.
        fetchedOrders = new ArrayList<Order2>();
		orderList = new ArrayList<Order2>();
		adapter = new SentOrderAdapter(OrderListSent.this, orderList);
		listView = (ListView) findViewById(R.id.lv_order);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onButtonClick(int buttonType, String typedText) {
        // Every code goes to the slide menu handler; only search and refresh also reload here.
        onSlideMenuAction(buttonType);
        
        switch (buttonType) {
            case 64:	// search
                // keyword is kept, so the search runs within the selected filter.
                searchText = typedText;
                Logger.debug(tag, "onTBClick TB_BUTTON_SEARCH");
                startRequest(30);
                break;

            case 8:		// refresh
                Logger.debug(tag, "onTBClick TB_BUTTON_REFRESH");
                searchText = "";
                startRequest(30);
                break;
        }
    }
	
	/* Request Function*/
	@Override
	public void onRequestResult(int type, int arg1, int arg2) {
		// Runs the fetch for the code given to startRequest; handleResult reads fetchedOrders
		// under the same code.
		switch(type){
			case 30:		// refresh list
				fetchedOrders = orderService.getOrderList(
						preferences.getMemberId(), keyword, searchText ,"", 20);
				break;
			case 31:		// load next page
				fetchedOrders = orderService.getOrderList(
						preferences.getMemberId(), keyword, searchText ,orderList.get(orderList.size()-1).lastSeq, 20);
				break;
		}
	}

	@Override
	public void handleResult(Message msg) {
		
			// msg.what carries the request code that onRequestResult handled.
			switch(msg.what){
			
				case 30:
	                if(fetchedOrders != null)
	                {
	                    orderList.clear();
	                    orderList.addAll(fetchedOrders);
	                    if (orderList.size()>0) 
	                    {
	                    	// A non-empty value means more pages exist: a list of N orders gains a
	                    	// loading row and shows N+1 rows.
	                    	String LastSeq = orderList.get(orderList.size() - 1).lastSeq;
	                    	Logger.debug(tag, "REQ_LIST_ORDER_REFRESH LastSeq: " + LastSeq);
	                    	if(LastSeq != null && LastSeq.length() != 0)
	                    	{
	                    		adapter.addLoadingItem();
	                    	}
	                    	else
	                    	{
	                    		adapter.removeLoadingItems();
	                    	}            	                    	
	                    }
	                    else
	                    {
	                    	// With no rows there is no sequence to copy, so only removal is
	                    	// possible.
	                    	adapter.removeLoadingItems();
	                    }
	                    
	                    adapter.notifyDataSetChanged();
	                    listView.invalidate();
	                    // A refresh replaces every row, so the view scrolls back to the top.
	                    listView.smoothScrollToPosition(0);
	                }
					break;
					
				case 31:
					if(fetchedOrders != null){
						// The page is appended after the old loading row, which either branch
						// below removes; addLoadingItem then appends a new one at the end. If the
						// page is empty, the last row is still that loading row, so it is removed
						// and added again.
						orderList.addAll(fetchedOrders);
						if (orderList.size()>0) 
	                    {
	                    	String LastSeq = orderList.get(orderList.size() - 1).lastSeq;
	                    	if(LastSeq != null && LastSeq.length() != 0)
	                    	{
	                    		adapter.addLoadingItem();
	                    	}
	                    	else
	                    	{
	                    		adapter.removeLoadingItems();
	                    	}            	                    	
	                    }
	                    else
	                    {
	                    	adapter.removeLoadingItems();
	                    }						
						adapter.notifyDataSetChanged();
					}
					break;
			}
		
	}
    
	/* OnItemClickListener Function*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		Logger.debug(tag, "onItemClick: "+position);
		int	idListView = parent.getId();
		
		switch(idListView){
			case R.id.lv_order:
				// Loading rows request the next page instead of opening a detail.
				if(orderList.get(position).loading)
				{
					startRequest(31);		// load next page
				}
				else 
				{
					
					Intent in = new Intent(OrderListSent.this, PopUpOrderDetail.class);
					in.putExtra("Sequence", orderList.get(position).sequence);
					in.putExtra("OrderTitle", orderList.get(position).orderTitle);
					in.putExtra("ReportTitle", orderList.get(position).formTitle);
					in.putExtra("OrderDetailPopup", orderList.get(position).detail);
					// Marks the popup as opened from the sent list; the push path in onResume does
					// not add this extra.
					in.putExtra("OrderDetailFrom", "OrderSent");
					// An existing PopUpOrderDetail in the task is brought forward and reused
					// rather than stacked again.
					in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(in);
					
				}
				break;
		}
	}

	/* OnItemSelectedListener Function*/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{	
		// filterAdapter wraps filterItems, so the spinner's position indexes that list.
		keyword = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
		Logger.debug(tag, "onItemSelected position : " + position);
		
		// onResume already starts a refresh, so the first callback after onCreate only clears the
		// flag.
		if(spinnerDefault == false )
		{
	        Logger.debug(tag, "spinnerDefault : false : go Refresh" );
			startRequest(30);
		}
		else
		{
	       Logger.debug(tag, "spinnerDefault : true : go false" );
	       spinnerDefault = false;
		}
	}
	
	
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}

	/* OnClickListener Function*/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
	}
	
	/* inner  Adapter Class */
    public class SentOrderAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Order2> items;

        /**
         * Keeps the caller's list by reference, so it is the same list as the activity's
         * orderList.
         */
        public SentOrderAdapter(Context context, ArrayList<Order2> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Clears earlier loading rows first, so at most one exists and it is last. It copies the
         * lastSeq of the last real order and needs at least one such order in the list.
         */
        public void addLoadingItem() {
            removeLoadingItems();
            Order2 order = new Order2();
            order.lastSeq = items.get(items.size() - 1).lastSeq;
            order.loading = true;
            items.add(order);
            notifyDataSetChanged();
        }

        public void removeLoadingItems() {
            // Iterates from the end so that a removal does not shift entries that are still
            // unchecked.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).loading) {
                    {
                    	items.remove(i);
                    }
                }
            }
            
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SentViewHolder viewHolder = null;

            // Inflates only when no recycled view is offered; otherwise it reuses the holder kept
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_list_sent_item, null);
                viewHolder = new SentViewHolder();

                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.formView = (TextView) convertView.findViewById(R.id.tv_form);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
                viewHolder.footerView = (ImageView) convertView.findViewById(R.id.iv_footer);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SentViewHolder) convertView.getTag();
            }

            // Every visibility is set in both branches because recycled rows alternate between
            // loading rows and orders.
            if (items.get(position).loading) {
                viewHolder.titleView.setVisibility(View.GONE);
                viewHolder.formView.setVisibility(View.GONE);
                viewHolder.nameView.setVisibility(View.GONE);
                viewHolder.dateView.setVisibility(View.GONE);
                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.footerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.formView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.dateView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.footerView.setVisibility(View.GONE);

                viewHolder.titleView.setText(items.get(position).orderTitle);
                viewHolder.formView.setText(items.get(position).formTitle);

                String nameString = "";
                // Joins the receivers as name(id) separated by ", ": receivers a/1 and b/2 give
                // "a(1), b(2)", and no receivers give empty text.
                for (int i = 0; i < items.get(position).receivers.size(); i++) {
                    if (nameString != null && nameString.length() > 0) {
                        nameString = nameString + ", ";
                    }
                    nameString = nameString + String.format("%s(%s)",
		                        items.get(position).receivers.get(i).name,
		                        items.get(position).receivers.get(i).id);   
                }
                viewHolder.nameView.setText(nameString);

                viewHolder.dateView.setText(BrieFormUtil.getElapsedTime(items.get(position).timestamp));
                // status must be a numeric string within the range of ReportConstants.typeIcons;
                // the same value picks the colours below.
                int constants = Integer.parseInt(items.get(position).status);
                viewHolder.statusView.setImageResource(ReportConstants.typeIcons[constants]);

                // Status visual feedback
                int bgcolor;
                int color;
                // Status "5" uses the first pair and any other status the second; title and date
                // share one colour, and form and name share the other.
                if("5".equals(items.get(position).status))
                {
                    bgcolor = 0xFF8C8C8C;
                    color = 0xFFA0A0A0;
                }
                else
                {
                    bgcolor = 0xFF0090DB;
                    color = 0xFF323232;
                }
                viewHolder.titleView.setTextColor(bgcolor);
                viewHolder.formView.setTextColor(color);
                viewHolder.nameView.setTextColor(color);
                viewHolder.dateView.setTextColor(bgcolor);
            }

            return convertView;
        }
    }

}
