/*
 * Shows one order in a dimmed popup window: title, registration time, form name, comment,
 * receivers, and a preview for each image path. The order comes from a JSON string extra parsed
 * into a Report2. Any exception during parsing leaves orderDetail null, and then no view is filled
 * in. The write button opens MakeReport for the order's template, forwarding the sender extras. It
 * is hidden when the OrderDetailStatus extra is true or when OrderDetailFrom is "OrderSent". Close
 * only finishes.
 */
package com.valmeto.echeckform.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeto.echeckform.activity.MakeReport;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.core.UrlProvider;
import app.model.ChecklistItem;
import app.model.Report2;
import app.popup.DismissAndFinishListener;
import app.popup.FinishOnCancelListener;
import app.popup.ImagePreview;
import app.popup.MessageDialog;

import util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopUpOrderDetail extends Activity implements View.OnClickListener {
	public final String tag = getClass().getSimpleName();
	
	public Button m_btnWrite;
	public Button m_btnClose;
	
	public TextView m_tvDate;
	public TextView m_tvTitle;
	public TextView m_tvReporter;
	public TextView m_tvComment;
	public TextView m_tvFormName;
    public LinearLayout m_llImages;
    
	/**
	 * Raw order JSON from the OrderDetailPopup extra. The sender fields below are only forwarded
	 * to MakeReport.
	 */
	public String m_strOrderDetailPopup = "";
	public String m_strSenderId = "";
	public String m_strSenderName = "";
	public String m_strSequence = "";
	
	public boolean m_bOrderDetailStatus = false;
	
	public UrlProvider mServerConfig = null;
	public Report2 orderDetail = null;
	
	private void logException(String preMessage, Exception ex) {
		Logger.debug(tag, preMessage+ ex.getLocalizedMessage());	
	}	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        Logger.debug("PopUpOrderDetail","debug(1)");
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Darkens whatever is behind this window to 70 percent, so the activity reads as a popup.
		lpWindow.dimAmount = 0.70f;
		
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.popup_order_detail);
		
		mServerConfig = new UrlProvider(this);
		
		Logger.debug("PopUpOrderDetail","initLayout");
		
      	m_btnWrite = (Button)findViewById(R.id.btn_write);
      	m_btnClose = (Button)findViewById(R.id.btn_close);
		
		m_btnWrite.setOnClickListener(this);
		m_btnClose.setOnClickListener(this);

		
		
        Intent intent = getIntent();
        
        m_bOrderDetailStatus = intent.getBooleanExtra("OrderDetailStatus", false);
    	m_strOrderDetailPopup = intent.getStringExtra("OrderDetailPopup");    
    	m_strSenderId = intent.getStringExtra("SenderId");
    	m_strSenderName = intent.getStringExtra("SenderName");    	
    	m_strSequence = intent.getStringExtra("Sequence");
    	
    	String strOrderKind = intent.getStringExtra("OrderDetailFrom");
    	
    	// The button is visible only when OrderDetailStatus is false, and the OrderSent check
    	// below can still hide it.
    	m_btnWrite.setVisibility( (m_bOrderDetailStatus) ? View.GONE : View.VISIBLE );
		
    	// 보내진 주문서 인경우 기록하기 버튼을 표시하지 않음
    	if("OrderSent".equals(strOrderKind)){
    		m_btnWrite.setVisibility(View.GONE);
    	}    	
    	
		
 		String strSource = m_strOrderDetailPopup;
		
		 Logger.debug(tag, "getOrderDetailPopup" +" ::"+ "strSource :: "+ strSource);

		// JSON Data Parsing
		Report2 item = new Report2();
		
		try {
			JSONObject jsonReader = new JSONObject(strSource);
			
			// Report2 fields are reused: date holds TEMPLATE_CODE, author holds TEMPLATE_NAME and
			// summary holds REG_DATETIME. The display code and the write button read them in those
			// roles.
			item.title = jsonReader.getString("TITLE");
			item.date = jsonReader.getString("TEMPLATE_CODE");
			item.author = jsonReader.getString("TEMPLATE_NAME");
			item.summary = jsonReader.getString("REG_DATETIME");
			item.remark = jsonReader.getString("COMMENT");

			// Android's JSONObject.getString turns any value into text, so RECEIVER is accepted
			// either as a nested array or as a string holding one.
			JSONArray arrayReceiver = new JSONArray(jsonReader.getString("RECEIVER"));

			for (int i = 0; i < arrayReceiver.length(); i++) {
				JSONObject jsonChild = arrayReceiver.getJSONObject(i);
				ChecklistItem receiver = new ChecklistItem();
				// label keeps the receiver id and note keeps the name; they are shown later as
				// name(id).
				receiver.label = jsonChild.getString("RECEIVER_ID");
				receiver.note = jsonChild.getString("RECEIVER_NAME");
				item.entries.add(receiver);
			}

			JSONArray arrayImage = new JSONArray(jsonReader.getString("IMAGE"));

			for (int i = 0; i < arrayImage.length(); i++) {
				JSONObject jsonChild = arrayImage.getJSONObject(i);
				String imageChoice = jsonChild.getString("IMAGE_URL");
				item.choices.add(imageChoice);
			}
		} catch (JSONException e) {
			logException("getOrderDetailPopup" +" ::"+ "JSONException :: ", e);
			// A failure discards the partly filled item, so the screen shows either all fields or
			// none, and the write button then does nothing.
			item = null;
		}
		catch (Exception e) {
			logException("getOrderDetailPopup" +" ::"+ "Exception :: ", e);
			item = null;
		}
		
		orderDetail = item;

		//show result Data
		if( orderDetail != null ){
			 			     
		     m_tvDate = (TextView)findViewById(R.id.tv_date);
		     m_tvTitle = (TextView)findViewById(R.id.tv_title);
		     m_tvReporter = (TextView)findViewById(R.id.tv_reporter);
		     m_tvComment = (TextView)findViewById(R.id.tv_comment);
		     m_tvFormName = (TextView)findViewById(R.id.tv_form_name);
		     m_llImages = (LinearLayout)findViewById(R.id.ll_images);
		     
		     // summary holds REG_DATETIME here, so this line shows the registration time.
		     m_tvDate.setText(BrieFormUtil.formatDateTime(orderDetail.summary, true, true, false));
		     m_tvTitle.setText(orderDetail.title);	
		     
		     String strDisplay = "";
		     
		     for(int i = 0;i < orderDetail.entries.size() ;i++ ){

		    	 if(strDisplay.length() > 0){
		    		 strDisplay += ", ";
		    	 }
		    	 // Receivers are joined with commas, for example two entries give "nameA(idA),
		    	 // nameB(idB)".
		    	 strDisplay += String.format("%s(%s)", 
		    			 	orderDetail.entries.get(i).note,
		    			 	orderDetail.entries.get(i).label);
		     }
		     
		     m_tvReporter.setText(strDisplay);
		     m_tvComment.setText(orderDetail.remark);
		     // author holds TEMPLATE_NAME, so this is the form's name.
		     m_tvFormName.setText(orderDetail.author);
		     
		     // Show Image
		     for(int i=0; i < orderDetail.choices.size();i++ ) {
		         
		    	 // An empty or null entry gets no preview. Each one opens its own error dialog,
		    	 // and dismissing or cancelling that dialog closes the popup.
		    	 if( orderDetail.getChoice(i) != null && 0 < orderDetail.getChoice(i).length()) {
		        	 // Image entries are relative paths, prefixed with the server address from
		        	 // UrlProvider.
		        	 String strImageUrl = mServerConfig.getServerIp() + orderDetail.getChoice(i);
		        	 ImagePreview image = new ImagePreview(this, strImageUrl);
		        	 m_llImages.addView(image);
		         }
		    	 else {
		    		MessageDialog alertDialog = new MessageDialog(this);
					alertDialog.title = getString(R.string.error);
					alertDialog.message = getString(R.string.can_not_find_preview);
					alertDialog.setPositiveButton(null, 0, new DismissAndFinishListener(this, alertDialog));
					alertDialog.setOnCancelListener(new FinishOnCancelListener(this));
					alertDialog.show();
		    	 }
		     }
		 }		
    }
	
	// Activity State
	@Override
	public void onStart() {
		Logger.debug("PopUpOrderDetail","debug(0)");
		
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_write:
				
				// The template code and the sender fields are passed on so the new report is tied
				// to this order. Nothing is started when the parse failed and orderDetail is null.
				if (orderDetail == null) {
					break;
				}
				Intent intentCreateReport = new Intent(this, MakeReport.class);
				// orderDetail.date carries the TEMPLATE_CODE value from the JSON.
				intentCreateReport.putExtra("TemplateCode", orderDetail.date);
				intentCreateReport.putExtra("EntryPath", "Order");
				intentCreateReport.putExtra("SenderId", m_strSenderId);
				intentCreateReport.putExtra("SenderName", m_strSenderName);
				intentCreateReport.putExtra("Sequence", m_strSequence);
				
		        startActivity(intentCreateReport);
		        // The popup closes, so going back from MakeReport does not return to it.
		        finish();
				
				break;
		}
	}

	

	
}
