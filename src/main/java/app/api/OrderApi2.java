/*
 * Fetches one page of the member's sent orders and turns each JSON entry into an Order2 with its
 * receivers. getOrderList builds the request, posts it through the inherited postJson, and parses
 * the reply only when the inherited resultCode is "1". Build or parse failures record code "-1"
 * through setResultMessage or setResult.
 */
package app.api;

import android.content.Context;

import app.core.BrieFormUtil;
import app.model.Option;
import app.model.Order2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi2 extends BaseNetworkClient {

	public OrderApi2(Context context) {
		super(context);
	}

	/**
	 * Returns null on a build, post or parse failure, and an empty list when resultCode is not
	 * "1". last_idx and count are sent as LAST_SEQ and LIST_SIZE, with count sent as a string, so
	 * 20 becomes "20".
	 */
	public ArrayList<Order2> getOrderList(String memberId, String form_view, String keyword, String last_idx, int count)
	{
		ArrayList<Order2> newList = null;
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
			reqJson.put("MEMBER_ID", memberId);
			reqJson.put("GROUP_TYPE", form_view);
			reqJson.put("KEY_WORD", keyword);
			reqJson.put("LAST_SEQ", last_idx);
			reqJson.put("LIST_SIZE", String.valueOf(count));
			reqJson.put("OPTION_TYPE", "send");
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			return newList;
		}
		
		String response = postJson(serverConfig.getBaseUrl() + "mobile/order.list", reqJson);
		if(response == null) return newList;
		
		newList = new ArrayList<Order2>();
		try {
			JSONObject json = new JSONObject(response);
			if("1".equals(resultCode)) {
				// Every order on the page carries the same LAST_SEQ, taken from the top level of
				// the reply.
				String lastSeq = json.getString("LAST_SEQ");
				JSONArray orderList = new JSONArray(json.getString("ORDER_LIST"));
	    		for(int i=0;i<orderList.length();i++) {
	    			JSONObject element = orderList.getJSONObject(i);
	    			Order2 item = new Order2();
	    			item.lastSeq = lastSeq;
	    			item.sequence = element.getString("ORDER_SQNC");
	    			item.status = element.getString("STATUS");
	    			// detail keeps the whole raw order object as JSON text.
	    			item.detail = element.toString();
	    			item.orderTitle = element.getString("ORDER_TITLE");
	    			item.timestamp = element.getString("REG_DATE");
	    			item.formTitle = element.getString("TEMPLATE_NAME");
	    			// RECEIVER holds a JSON array encoded as a string. A missing key in any order
	    			// or receiver fails the whole page, which returns null.
	    			JSONArray options = new JSONArray(element.getString("RECEIVER"));
	    			for(int k=0; k<options.length(); k++) {
	    				JSONObject option = options.getJSONObject(k);
	    				Option replyer = new Option();
	    				replyer.id = option.getString("RECEIVER_ID");
	    				replyer.name = option.getString("RECEIVER_NAME");
	    				item.receivers.add(replyer);
	    			}
	    			newList.add(item);
				}
    		}
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			return null;
		} catch (Exception e) {
			setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
			return null;
		}
		return newList;
	}
}
