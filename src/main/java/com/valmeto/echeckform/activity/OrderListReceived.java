/*
 * Shows the orders the signed-in member has received as a paged list that can be filtered and
 * searched, and opens a detail popup for a tapped order or for an order named in a push message. A
 * request code passed to startRequest reaches onRequestResult, which fills fetchedOrders from
 * OrderApi. handleResult then receives the same code in msg.what and copies fetchedOrders into
 * orderList: code 30 replaces the list and code 31 appends the page after the last item's lastSeq.
 * orderList is the very list the adapter draws from, and a trailing row with loading set stands
 * for further pages; tapping that row starts code 31.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.OrderApi;
import app.core.BrieFormUtil;
import com.valmeto.echeckform.popup.PopUpOrderDetail;
import app.core.FileTypeAdapter;
import app.core.ReportConstants;
import app.model.KeyValuePair;
import app.model.Order;
import app.ui.listeners.BaseActivity;
import util.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own list, spinner and click listener, so initData registers this for each
 * callback below.
 */
public class OrderListReceived extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener{
	
	public Spinner filterSpinner;
	public FileTypeAdapter filterAdapter;
	
	public ListView listView;
	/**
	 * Wraps orderList itself and edits that list when it adds or removes the loading row.
	 */
	public ReceivedOrderAdapter adapter;
	public final String tag = getClass().getSimpleName();
	
	public OrderApi orderService;
	/**
	 * The adapter holds this same list object, so clearing or appending here changes what the list
	 * view shows once notifyDataSetChanged runs.
	 */
	public ArrayList<Order> orderList;	// listView
	/**
	 * A null value makes handleResult leave orderList unchanged.
	 */
	public ArrayList<Order> fetchedOrders;     // fetchedItems from OrderApi.getOrderList
	/**
	 * Spinner positions index this list directly, because filterAdapter wraps it.
	 */
	public ArrayList<KeyValuePair> filterItems;
	
	/**
	 * Filter key passed to getOrderList; it stays empty until the spinner reports a selection.
	 */
	public String selectedFilter = "";
	public String keyword = "";
	/**
	 * Set from REPORT_SQNC in onResume just before openDetailFromPush reads it.
	 */
	public String pushSequence = "";
	/**
	 * Set to true in onCreate so that the first onItemSelected call only clears it and starts no
	 * request.
	 */
	public Boolean spinnerDefault = false;
	
	/**
	 * Kept in each row's tag, so getView looks up the child views only once per inflated row.
	 */
	public class ReceivedViewHolder {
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
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			setIntent(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info(tag, "onResume");
		

		Intent intent = getIntent();
		// ORDER_TITLE, REPORT_TITLE, ID, NAME and REPORT_SQNC are all read with getString. If any
		// of them is missing, a JSONException skips the popup, and the extra is still removed
		// below.
		if (intent.hasExtra("PushMessage")) {
			String PushMessage = intent.getStringExtra("PushMessage");
			
			try {
				JSONObject jObj = new JSONObject(PushMessage);
				String title = jObj.getString("ORDER_TITLE");
				String form = jObj.getString("REPORT_TITLE");
				String senderId = jObj.getString("ID");
				String senderName = jObj.getString("NAME");
				pushSequence = jObj.getString("REPORT_SQNC");
				
				openDetailFromPush(title, form, senderId, senderName);
			} catch (JSONException je) {
			
			}
			intent.removeExtra("PushMessage");	// handle the push message only once
		}

		// reset the filter and reload the list
		filterSpinner.setSelection(0);
		// The search term is cleared before the request, so this refresh and the pages after it
		// all load with no keyword.
		keyword="";
		startRequest(30);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_received);
		configureTitleBar(true, true);
		// Arms the skip of the first spinner selection callback handled in onItemSelected.
		spinnerDefault = true;
	}

	@Override
	public void initData() {
		// Uses views that initViews finds, so initViews must run before this.
		filterSpinner.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initViews() {
		setTitleText(R.string.order_received);
		setTitleButton(13);
		// Stores the same OrderApi instance in the inherited apiClient field.
		orderService = new OrderApi(getApplicationContext());
		apiClient = orderService;
		
		filterSpinner = (Spinner)findViewById(R.id.sp_filter);
		filterItems = new ArrayList<KeyValuePair>();
		filterAdapter = new FileTypeAdapter(this, android.R.layout.simple_spinner_item, filterItems);
		filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filterSpinner.setAdapter(filterAdapter);
		// Each entry must have the form key,value. tok[0] becomes the key and tok[1] the value, so
		// an entry with no comma throws, and text after a second comma is dropped: "a,b,c" gives
		// key a and value b.
		String[] types = getResources().getStringArray(R.array.filter_order_received);
        if (types != null) {
            for (String type : types) {
                String[] tok = type.split(",");
                KeyValuePair item = new KeyValuePair(tok[0], tok[1]);
                filterItems.add(item);
            }
        }
        filterAdapter.notifyDataSetChanged();
        
        // Starts both lists empty so that neither is null when handleResult or the adapter first
        // reads them.
        fetchedOrders = new ArrayList<Order>();
		orderList = new ArrayList<Order>();
		adapter = new ReceivedOrderAdapter(OrderListReceived.this, orderList);
		listView = (ListView) findViewById(R.id.lv_order);
		listView.setAdapter(adapter);
	}
	
	/* Search, Refresh dialog result */
	@Override
	public void onButtonClick(int buttonType, String typedText) {
        // Every button code goes to the slide menu handler first; only search and refresh reload
        // the list here.
        onSlideMenuAction(buttonType);
        
        switch (buttonType) {
            case 64:	// search
                // selectedFilter is kept, so the search runs inside the current filter.
                keyword = typedText;
                startRequest(30);
                break;
                
            case 8:		// refresh
                keyword = "";
                startRequest(30);
                break;
        }
    }
	
	/* Request Function*/
	@Override
	public void onRequestResult(int type, int arg1, int arg2) {
		// Fetches for the code given to startRequest; handleResult consumes fetchedOrders under
		// the same code.
		switch(type){
			case 30:		// refresh list
				Logger.debug(tag, "REQ_LIST_ORDER_REFRESH");
				fetchedOrders = orderService.getOrderList(
						preferences.getMemberId(), selectedFilter, keyword , "", 20);
				break;
				
			case 31:		// load next page
				Logger.debug(tag, "REQ_LIST_ORDER_ADD ||| m_arOrderList.size()"+orderList.size());
				// Only a tap on the loading row starts code 31, so the list is not empty here. Its
				// last item is that loading row, which carries the lastSeq of the last real order.
				Logger.debug(tag, "REQ_LIST_ORDER_ADD  ||| m_arOrderList.get(m_arOrderList.size()-1).getLastSeq()"+orderList.get(orderList.size()-1).lastSeq);
				fetchedOrders = orderService.getOrderList(
						preferences.getMemberId(), selectedFilter, keyword , orderList.get(orderList.size()-1).lastSeq, 20);
				break;
			// Code 32 only logs; no fetch is made for it.
			case 32:		// order detail
				Logger.debug(tag, "REQ_ORDER_DETAIL");
				break;
		}
	}

	// After the request
    @Override
    public void handleResult(Message msg) {
        switch(msg.what){
            case 30:
                if(fetchedOrders != null){
                    orderList.clear();
                    orderList.addAll(fetchedOrders);
                    // A non-empty lastSeq on the last order means more pages exist, so a loading
                    // row is appended and a page of N orders shows as N+1 rows. A null or empty
                    // lastSeq removes any loading row.
                    if (orderList.size()>0 && orderList.get(orderList.size() - 1).lastSeq != null && orderList.get(orderList.size() - 1).lastSeq.length() != 0) {
                        adapter.addLoadingItem();
                    } else {
                        adapter.removeLoadingItems();
                    }
                    adapter.notifyDataSetChanged();
                    listView.invalidate();
                    // A refresh replaces the whole list, so the view goes back to the top.
                    listView.smoothScrollToPosition(0);
                }
                break;

            case 31:
                if(fetchedOrders != null){
                    // The new page lands after the old loading row, and either branch below
                    // removes that row; addLoadingItem then appends a fresh one at the end. If the
                    // page is empty, the last row is still the old loading row, so it is removed
                    // and added again at the same spot.
                    orderList.addAll(fetchedOrders);
                    if (orderList.size()>0 && orderList.get(orderList.size() - 1).lastSeq != null && orderList.get(orderList.size() - 1).lastSeq.length() != 0) {
                        adapter.addLoadingItem();
                    } else {
                        adapter.removeLoadingItems();
                    }
                    adapter.notifyDataSetChanged();
                    listView.invalidate();
                }
                break;
        }
    }
    
	/* OnItemClickListener Function*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		
		Logger.info(tag, "Clicked: "+position);
		
		int	idListView = parent.getId();
		switch(idListView){
			case R.id.lv_order:
				
				// Loading rows ask for the next page instead of opening a detail.
				if(orderList.get(position).loading){
				
					startRequest(31);		// load next page
				
				}else {
					
					Intent in = new Intent(OrderListReceived.this, PopUpOrderDetail.class);
					in.putExtra("Sequence", orderList.get(position).sequence);
					in.putExtra("OrderTitle", orderList.get(position).orderTitle);
					in.putExtra("ReportTitle", orderList.get(position).reportTitle);
					in.putExtra("SenderId", orderList.get(position).senderId);
					in.putExtra("SenderName", orderList.get(position).senderName);
					in.putExtra("OrderDetailPopup", orderList.get(position).detail);
					// With these flags, a PopUpOrderDetail already in the task is brought forward
					// and reused rather than started again on top.
					in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(in);
				}
				break;
		}
	}

	
	/* OnItemSelectedListener Function*/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// filterItems is the list the spinner adapter wraps, so the spinner's selected position
		// picks the matching key.
		selectedFilter = filterItems.get(filterSpinner.getSelectedItemPosition()).key;
		Logger.debug(tag, "onItemSelected position : "+position);
		
		// onResume already starts a refresh, so the first callback after onCreate only clears the
		// flag and adds no request.
		if(spinnerDefault == false ){
	        Logger.debug(tag, "spinnerDefault : false : go Refresh" );
			startRequest(30);
		}
		else {
	        Logger.debug(tag, "spinnerDefault : true : go false" );
	        // onCreate init 시 1번은 동작하지 않도록.
	        spinnerDefault = false;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/* OnClickListener Function*/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
	}
	
	
	
	/* inner  Adapter Class */
    public class ReceivedOrderAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Order> items;
        

        /**
         * Keeps the caller's list by reference, so the activity's orderList and items are a single
         * list.
         */
        public ReceivedOrderAdapter(Context context, ArrayList<Order> items) {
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
         * Any earlier loading row is removed first, so at most one exists and it is always last.
         * The new row copies the lastSeq of the last real order, and needs at least one such order
         * in the list.
         */
        public void addLoadingItem() {
            removeLoadingItems();
            Order order = new Order();
            order.lastSeq = items.get(items.size() - 1).lastSeq;
            order.loading = true;
            items.add(order);
            notifyDataSetChanged();
        }

        public void removeLoadingItems() {
            // Walks backwards so that removing an index does not shift entries that are still to
            // be checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).loading) {
                    items.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReceivedViewHolder viewHolder = null;

            // Inflates a row only when no recycled view is given; recycled rows take their holder
            // from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_list_sent_item, null);
                viewHolder = new ReceivedViewHolder();

                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.formView = (TextView) convertView.findViewById(R.id.tv_form);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
                viewHolder.footerView = (ImageView) convertView.findViewById(R.id.iv_footer);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ReceivedViewHolder) convertView.getTag();
            }

            // Both branches set every visibility because a recycled row can switch between a
            // loading row and an order.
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
                viewHolder.formView.setText(items.get(position).reportTitle);
                viewHolder.nameView.setText(String.format("%s (%s)",items.get(position).senderName, items.get(position).senderId));
                viewHolder.dateView.setText(BrieFormUtil.getElapsedTime(items.get(position).timestamp));
                // status must be a numeric string that indexes ReportConstants.typeIcons; the same
                // value chooses the colour pair below.
                int constants = Integer.parseInt(items.get(position).status);
                viewHolder.statusView.setImageResource(ReportConstants.typeIcons[constants]);

                // Status visual feedback
                int bgcolor;
                int color;
                // Status "5" gets the first pair and every other status the second; title and date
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
    
    
    
	/* 기타 추가 기능 Function  */
	public void openDetailFromPush(String title, String reportTitle, String senderId, String senderName){
		
		Intent in = new Intent(OrderListReceived.this, PopUpOrderDetail.class);
		
		in.putExtra("Sequence", pushSequence);
		in.putExtra("OrderTitle", title);
		in.putExtra("ReportTitle", reportTitle);
		in.putExtra("SenderId", senderId);
		in.putExtra("SenderName", senderName);

		in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(in);
    }
}
