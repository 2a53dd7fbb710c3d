/*
 * Fetches the form templates of one template group for the signed-in member and turns them into
 * FormItem objects. The request carries the customer number and member ID from the session store
 * plus the group, and is posted to mobile/template.list. The reply's REPORT array is then mapped
 * field by field. Any failure records a result code and returns null, so callers get either the
 * full list or nothing.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.BrieFormUtil;
import app.model.FormItem;
import common.text.StringUtils;

public class FormListLoader extends BaseNetworkClient {

    public final String logTag = FormListLoader.class.getSimpleName();

    public FormListLoader(Context context) {
        super(context);
    }

    /**
     * Returns an empty list, not null, when REPORT holds an empty array.
     */
    public ArrayList<FormItem> getFormList(String strGroup) {
        JSONObject json = new JSONObject();
        try {
            json.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            json.put("TEMPLATE_GROUP", strGroup);
            json.put("MEMBER_ID", sessionStore.getMemberId());
        }
        catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return null;
        }

        String strResult = postJson(serverConfig.getServerUrl()+"mobile/template.list", json);
        StringUtils.logText("getFormList : strResult : ", strResult, logTag);
        if (strResult == null) return null;

        ArrayList<FormItem> listItem = new ArrayList<>();
        String strReport;
        FormItem item;
        JSONObject jsonResult, jsonObj;
        JSONArray reports;
        try {
            jsonResult = new JSONObject(strResult);
            // REPORT is read through org.json's getString, which turns a non-string value into
            // text, and is then parsed again. The array is therefore accepted whether it comes
            // inline or as a JSON-encoded string.
            reports = new JSONArray(jsonResult.getString("REPORT"));
            for (int i=0; i < reports.length(); i++) {
                jsonObj = reports.getJSONObject(i);
                item = new FormItem();
                strReport = "";
                // A key missing from an entry leaves the matching FormItem field at its default,
                // and the partial entry is still added.
                if (jsonObj.has("REPORT_TYPE")) {
                    strReport = jsonObj.getString("REPORT_TYPE");
                    item.reportId = strReport;
                }
                if (jsonObj.has("REPORT_TITLE")) {
                    strReport = jsonObj.getString("REPORT_TITLE");
                    item.reportTitle = strReport;
                }
                if (jsonObj.has("EDITFORM_YN")) {
                    strReport = jsonObj.getString("EDITFORM_YN");
                    item.reportTempYn = strReport;
                }
                if (jsonObj.has("EDITFORM_URL")) {
                    strReport = jsonObj.getString("EDITFORM_URL");
                    item.reportUrl = strReport;
                }
                if (jsonObj.has("REPORT_CODE")) {
                    strReport = jsonObj.getString("REPORT_CODE");
                }
                if (jsonObj.has("REPORT_TEMP_CNT")) {
                    strReport = jsonObj.getString("REPORT_TEMP_CNT");
                    item.tempCount = strReport;
                }
                if (jsonObj.has("RECEIVER_YN")) {
                    strReport = jsonObj.getString("RECEIVER_YN");
                    item.receiverYn = strReport;
                }

                listItem.add(item);
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), false);
            return null;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return null;
        }

        return listItem;
    }
}
