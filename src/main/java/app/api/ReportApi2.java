/*
 * Handles report calls for a member: detail, a paged list, delete or restore, and the important
 * flag. Each method puts the session's customer number and the given member id into a JSON body,
 * posts it through the inherited postJson, and maps the reply into FormGroup, Report or Option
 * objects or into a boolean. Parse failures record code "-1" with the current time through
 * setResultMessage or setResult, and the method then returns null or false.
 */
package app.api;

import android.content.Context;

import app.core.BrieFormUtil;
import app.model.FormGroup;
import app.model.Option;
import app.model.Report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class ReportApi2 extends BaseNetworkClient {

	/**
	 * Holds the Result string from the latest deleteReport reply. It starts empty and is not
	 * cleared between calls.
	 */
	public String deleteResult = "";

	public ReportApi2(Context context) {
		super(context);
	}

	/**
	 * Returns null when the body can't be built, when postJson returns null, or when any required
	 * field is missing. The reply is read without checking resultCode.
	 */
	public FormGroup getReportDetail( String member_id, String reportIdx)
	{
		FormGroup reportViewData = null;
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
			reqJson.put("MEMBER_ID", member_id);
			reqJson.put("REPORT_SQNC", reportIdx);
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			return reportViewData;
		}
		
		String response = postJson(serverConfig.getBaseUrl() + "mobile/report.detail", reqJson);
		if(response == null) return reportViewData;
		
		reportViewData = new FormGroup();
		try {
			JSONObject json = new JSONObject(response);
			// FormGroup fields are reused here: title holds the report sequence, subtitle the
			// report title, and note the sender name.
			reportViewData.title = json.getString("REPORT_SQNC"); 
			reportViewData.subtitle = json.getString("REPORT_TITLE"); 
			// The value is dropped, but getString still throws when REPORT_SENDER_ID is absent, so
			// the key is required.
			json.getString("REPORT_SENDER_ID");
			reportViewData.note = json.getString("REPORT_SENDER_NAME");
			
    		// REPORT_RECEIVER is a string containing a JSON array, and each entry becomes an
    		// Option with an id, a name and an open flag.
    		JSONArray options = new JSONArray(json.getString("REPORT_RECEIVER"));
    		for(int k=0; k<options.length(); k++) {
    			JSONObject option = options.getJSONObject(k);
    			Option item = new Option();
    			item.id = option.getString("REPORT_RECEIVER_ID");
    			item.name = option.getString("REPORT_RECEIVER_NAME");
    			item.openYn = option.getString("REPORT_RECEIVER_OPEN_YN");
    			reportViewData.options.add(item);
    		}
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			return null;
		} catch (Exception e) {
			setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
			return null;
		}
		return reportViewData;
	}

	/**
	 * Loads one page of reports. Returns null when postJson returns null, when the reply has no
	 * REPORT key, or on any parse error; otherwise returns a list that may be empty.
	 */
	public ArrayList<Report> getReportList(String member_id, String report_type, String form_view, String keyword, String last_idx, int count)
	{
		ArrayList<Report> newList = null;
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("MEMBER_ID", member_id);
			reqJson.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
			reqJson.put("REPORT_TYPE", report_type);
			reqJson.put("GROUP_TYPE", form_view);
			reqJson.put("KEY_WORD", keyword);
			reqJson.put("LAST_SEQ", last_idx);
			reqJson.put("LIST_SIZE", String.valueOf(count));
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
		}
		
		String response = postJson(serverConfig.getBaseUrl() + "mobile/report.list", reqJson);
		if(response == null) return newList;
		
		newList = new ArrayList<Report>();
		try {
			JSONObject json = new JSONObject(response);
			// A reply without REPORT gives null rather than an empty list.
			if(!json.has("REPORT")) return null;
			
			String lastSeq = json.getString("LAST_SEQ");
			JSONArray reportList = new JSONArray(json.getString("REPORT"));
    		for(int i=0;i<reportList.length();i++) {
    			JSONObject element = reportList.getJSONObject(i);
    			Report item = new Report();
    			
    			// The sortKey of every item is the page-level LAST_SEQ; for example, all rows of
    			// one page get "57".
    			item.sortKey = lastSeq;
    			item.reportIdx = element.getString("REPORT_SQNC");
    			item.status = element.getString("READ_STATUS");
    			item.readYn = element.getString("READ_YN");
    			item.title = element.getString("REPORT_TITLE");
    			item.date = element.getString("REPORT_START_DATE");
    			item.url = element.getString("REPORT_URL");
    			item.notReadCount = element.getString("READ_NOT_CNT");
    			element.getString("REPORT_SENDER_ID");
        		item.senderName = element.getString("REPORT_SENDER_NAME");
        		item.importantYn = element.getString("REPORT_IMPORTANT_YN");
        		// EDITFORM_YN is optional, and when it is absent editFormYn is left unassigned
        		// here.
        		if(element.has("EDITFORM_YN"))
        			item.editFormYn = element.getString("EDITFORM_YN");
        		
        		String receiver = element.getString("REPORT_RECEIVER");
        		if(receiver==null) receiver = "";
        		// An empty receiver string fails to parse as an array, and that makes the whole
        		// list call return null.
        		JSONArray options = new JSONArray(receiver);

        		for(int k=0; k<options.length(); k++) {
        			JSONObject option = options.getJSONObject(k);
        			Option replyer = new Option();
        			replyer.id = option.getString("REPORT_RECEIVER_ID");
        			replyer.name = option.getString("REPORT_RECEIVER_NAME");
        			replyer.openYn = option.getString("REPORT_RECEIVER_OPEN_YN");
        			item.receivers.add(replyer);
        		}
        		newList.add(item);
    		}
    		
		} catch (JSONException e) {
			Logger.error("getReportList ", "JSONException : " + e.getMessage());
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			return null;
		} catch (Exception e) {
			Logger.error("getReportList ", "Exception : " + e.getMessage());
			setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
			return null;
		}
		return newList;
	}

	/**
	 * Sends DEL_YN "Y" when delete is true and "N" otherwise. Success means the reply's Result is
	 * "1" or "0".
	 */
	public boolean deleteReport(String member_id, String reportIdx, boolean delete)
	{
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
			reqJson.put("MEMBER_ID", member_id);
			reqJson.put("REPORT_IDX", reportIdx);
			reqJson.put("DEL_YN", delete ? "Y" : "N"); //Y/N
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			return false;
		}
		
		String response = postJson(serverConfig.getBaseUrl() + "mobile/report.delete", reqJson);
		if(response == null) return false;
		
		try {
			JSONObject json = new JSONObject(response);
			// Result, not the inherited resultCode, decides success here. Parse failures only
			// record "-1" and then fall through to the check below.
			deleteResult = json.getString("Result");
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
		} catch (Exception e) {
			setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
		}
		return ("1".equals(deleteResult) || "0".equals(deleteResult));
	}

	/**
	 * Stores the received report's important (star) flag through mobile.option; true when the
	 * server kept it.
	 */
	public boolean changeReportImportant(String member_id, String reportSeq, String importantYn)
	{
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
			reqJson.put("MEMBER_ID", member_id);
			reqJson.put("OPTION_TYPE", "REPORT_RECEIVE_IMPORTANT");
			reqJson.put("REPORT_SEQ", reportSeq);
			reqJson.put("SET_VALUE", importantYn);
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			return false;
		}
		// Returns true for any non-null response; neither resultCode nor the reply body is checked
		// here.
		return postJson(serverConfig.getBaseUrl() + "mobile.option", reqJson) != null;
	}
}
