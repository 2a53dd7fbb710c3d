/*
 * Sends approval requests and loads approval lines and receivers for the signed-in member, using
 * BaseNetworkClient's postJson. Both methods take the customer number and member id from
 * sessionStore, add their own fields to a JSON body, post it and then map the outcome.
 * sendApproval reduces the outcome to a boolean based on the inherited resultCode.
 * getSignOffLineItem parses the reply into a FormBundle. Failures while building or parsing are
 * recorded through setResultMessage or setResult with code "-1" and the current time.
 */
package app.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.BrieFormUtil;
import app.model.Answer;
import app.model.ChecklistItem;
import app.model.FormBundle;
import app.model.TaskGroup;
import util.log.Logger;
import common.text.StringUtils;

public class ApprovalApi extends BaseNetworkClient {

	public final String tag = ApprovalApi.class.getSimpleName();
	
	public ApprovalApi(Context context) {
		super(context);
	}

	/**
	 * Posts one approval to mobile/approval/send under getBaseUrl, with every given field passed
	 * through unchanged. Returns false when the body can't be built, when postJson returns null,
	 * or when the inherited resultCode is neither "1" nor "0".
	 */
	public boolean sendApproval(String reportIdx, String title, String contents, String reportTitle, String approvalKey, JSONArray grantIds, String approvalSign, String reportParam, String reportView, String signOffHoldYn, String approvalAttachYn)	{
		
		JSONObject reqJson = new JSONObject();
		// Stays true unless the resultCode check below rejects the send.
		boolean sent = true;
		try {
			reqJson.put("MEMBER_ID", sessionStore.getMemberId());
			reqJson.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
			reqJson.put("REPORT_IDX", reportIdx);
			reqJson.put("TITLE", title);
			reqJson.put("CONTENTS", contents);
			reqJson.put("REPORT_VIEW", reportView);
			reqJson.put("REPORT_PARAM", reportParam);
			reqJson.put("REPORT_TITLE", reportTitle);
			reqJson.put("APPROVAL_KEY", approvalKey);
			reqJson.put("GRANT_IDS", grantIds);
			reqJson.put("APPROVAL_SIGN", approvalSign);
			reqJson.put("SIGN_OFF_HOLD_YN", signOffHoldYn);
			reqJson.put("APPROVAL_ATTACH_YN", approvalAttachYn);
		} catch (JSONException e) {
			setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
   			return false;
		}
		
		if(postJson(serverConfig.getBaseUrl() + "mobile/approval/send", reqJson) == null) return false;
		
		// "1" and "0" both count as a successful send
		if(!"1".equals(resultCode) && !"0".equals(resultCode)) {
			// Logs the server's resultMessage under this class's tag before reporting failure.
			StringUtils.appendAndLog(StringUtils.newBuilder("11"), resultMessage, tag);
			sent = false;
		} else {
			Logger.debug(tag, "22");
		}
		return sent;
	}

	/**
	 * The approval lines (pages: title, key as note, members as answers with name in value, team
	 * in text and id in comment) and the receivers (checklist: id as label, name as note); null
	 * when the request fails.
	 */
	public FormBundle getSignOffLineItem() {
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
			reqJson.put("MEMBER_ID", sessionStore.getMemberId());
			// Unlike sendApproval, this request uses getServerUrl as its base. A null or empty
			// reply yields null without setting a result.
			String result = postJson(serverConfig.getServerUrl() + "mobile/approval/linereceiver", reqJson);
			if (result == null || result.length() == 0) {
				return null;
			}
			JSONObject obj = new JSONObject(result);
			FormBundle bundle = new FormBundle();
			JSONArray lines = obj.optJSONArray("SIGN_OFF_LINE_LIST");
			// A missing SIGN_OFF_LINE_LIST or SIGN_OFF_LINE_ITEM array just gives no pages or no
			// answers, and optString turns absent fields into empty strings.
			for (int i = 0; lines != null && i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				TaskGroup group = new TaskGroup();
				group.title = line.optString("TITLE");
				group.note = line.optString("APPROVAL_KEY");
				JSONArray members = line.optJSONArray("SIGN_OFF_LINE_ITEM");
				for (int j = 0; members != null && j < members.length(); j++) {
					JSONObject member = members.getJSONObject(j);
					Answer answer = new Answer();
					answer.value = member.optString("LINE_MEMBER");
					answer.text = member.optString("CODE_DET_NAME");
					answer.comment = member.optString("LINE_ID");
					group.answers.add(answer);
				}
				bundle.pages.add(group);
			}
			JSONArray receivers = obj.optJSONArray("RECEIVER_LIST");
			for (int i = 0; receivers != null && i < receivers.length(); i++) {
				JSONObject receiver = receivers.getJSONObject(i);
				ChecklistItem item = new ChecklistItem();
				item.label = receiver.optString("RECEIVER_ID");
				item.note = receiver.optString("RECEIVER_NAME");
				bundle.checklist.add(item);
			}
			return bundle;
		} catch (Exception e) {
			// Any parse failure, including an element that is not an object, discards the partly
			// filled bundle and records code "-1".
			setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
		}
		return null;
	}
}
