/*
 * Fetches the template groups visible to the signed-in member. The customer number and member ID
 * come from the session store, and the request goes to mobile/template.group. Each REPORT entry
 * becomes a UserInfo whose name holds the group code and whose role holds the group title.
 * Failures record a result code and return null, while an empty array gives an empty list.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.BrieFormUtil;
import app.model.UserInfo;

public class TemplateGroupLoader extends BaseNetworkClient {

    public TemplateGroupLoader(Context context) {
        super(context);
    }

    /**
     * The list is raw but holds only UserInfo objects, so callers cast each element.
     */
    public ArrayList getTemplateGroups() {
        JSONObject json = new JSONObject();
        try {
            json.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            json.put("MEMBER_ID", sessionStore.getMemberId());
        }
        catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return null;
        }

        String strResult = postJson(serverConfig.getServerUrl()+"mobile/template.group", json);
        if (strResult == null) return null;

        ArrayList listItem = new ArrayList<>();
        String strReport;
        UserInfo item;
        JSONObject jsonResult, jsonObj;
        JSONArray reports;
        try {
            jsonResult = new JSONObject(strResult);
            // REPORT is handled as in the form list: read as text and parsed as an array. A parse
            // error in any entry aborts the whole result.
            reports = new JSONArray(jsonResult.getString("REPORT"));
            for (int i=0; i < reports.length(); i++) {
                jsonObj = reports.getJSONObject(i);
                item = new UserInfo();
                strReport = "";
                // A missing key leaves that UserInfo field at its default, and the entry is still
                // added.
                if (jsonObj.has("TEMPLATE_GROUP")) {
                    strReport = jsonObj.getString("TEMPLATE_GROUP");
                    item.name = strReport;
                }
                if (jsonObj.has("TEMPLATE_GROUP_TITLE")) {
                    strReport = jsonObj.getString("TEMPLATE_GROUP_TITLE");
                    item.role = strReport;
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
