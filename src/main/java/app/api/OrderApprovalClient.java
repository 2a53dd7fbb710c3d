/*
 * Submits an approval decision for an order report and returns success as a boolean, keeping the
 * server Result in a field.
 */
package app.api;

import android.content.Context;

import app.core.BrieFormUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApprovalClient extends BaseNetworkClient {
    /**
     * Holds the Result of the latest reply and is not cleared between calls, so after a failed
     * parse the previous value decides the return.
     */
    public String result = "";

    public OrderApprovalClient(Context ctx) {
        super(ctx);
    }

    public boolean submitOrderApproval(String memberId, String orderReportSqnc, String isApproval, String comment){
        JSONObject object = new JSONObject();

        try {
            object.put("CUSTOMER_NUMBER", sessionStore.getCustomerCode());
            object.put("MEMBER_ID", memberId);
            object.put("ORDER_REPORT_SQNC", orderReportSqnc);
            object.put("CONFIRM_YN", isApproval);
            object.put("COMMENT", comment);
        }catch (JSONException e){
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);

            return false;
        }

        String response = postJson(serverConfig.getServerIp() + "mobile/order.approval", object);

        // A null from postJson already covers no network, a bad status and a non-success Result;
        // the reason is left in resultCode.
        if(response == null){
            return false;
        }

        try {
            JSONObject jsonReponse = new JSONObject(response);

            result = jsonReponse.getString("Result");
        }catch (JSONException e){
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        }catch (Exception e){
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }

        // Same success rule as postJson: only "1" or "0" counts.
        if("1".equals(result) || "0".equals(result)){
            return true;
        }

        return false;
    }
}
