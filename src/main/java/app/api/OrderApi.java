/*
 * Loads one page of received orders. getOrderList posts the session customer number with the
 * member ID, group type, keyword, last sequence, page size and OPTION_TYPE "receive" to
 * mobile/order.list, then converts ORDER_LIST entries into Order objects. Items are built only
 * when the inherited resultCode is "1" or "0"; otherwise an empty list is returned. Null means no
 * reply came, and a parse error returns the items added before the failure.
 */
package app.api;

import android.content.Context;

import app.core.BrieFormUtil;
import app.model.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 명   : Order API
 * 처리내용 : order 목록 조회
 */
public class OrderApi extends BaseNetworkClient {

    public OrderApi(Context mContext) {
        super(mContext);
    }

    public ArrayList<Order> getOrderList(String memberID, String groupType, String opt1, String _lastSeq, int _listSize) {
        JSONObject param = new JSONObject();
        try {
            param.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            param.put("MEMBER_ID", memberID);
            param.put("GROUP_TYPE", groupType);
            param.put("KEY_WORD", opt1);
            param.put("LAST_SEQ", _lastSeq);
            param.put("LIST_SIZE", String.valueOf(_listSize));
            param.put("OPTION_TYPE", "receive");
        } catch (JSONException e) {
            // The error is recorded, but the request is still sent with whatever keys were put.
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        }
        String strURL = this.serverConfig.getServerUrl() + "mobile/order.list";
        String strResult = postJson(strURL, param);

        if (strResult == null) {
            return null;
        }
        ArrayList<Order> ret = new ArrayList<>();

        try {
            JSONObject jobj = new JSONObject(strResult); // 리스트 전체 데이터

            // resultCode is inherited from BaseNetworkClient; no code is read from this reply's
            // body.
            if ("1".equals(resultCode) || "0".equals(resultCode)) {
                // LAST_SEQ is required here; if it is absent, getString throws and the list comes
                // back empty.
                String lastSeq = jobj.getString("LAST_SEQ");
                JSONArray jArray = new JSONArray(jobj.getString("ORDER_LIST"));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    Order newData = new Order();
                    newData.lastSeq = lastSeq;
                    newData.sequence = obj.getString("ORDER_SQNC");
                    newData.orderTitle = obj.getString("ORDER_TITLE");
                    newData.reportTitle = obj.getString("TEMPLATE_NAME");
                    newData.senderId = obj.getString("SENDER_ID");
                    newData.senderName = obj.getString("SENDER_NAME");
                    newData.timestamp = obj.getString("REG_DATE");
                    newData.status = obj.getString("STATUS");
                    // detail keeps the whole entry as JSON text, including keys not copied into
                    // the fields above.
                    newData.detail = obj.toString();
                    ret.add(newData);
                }
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return ret;
    }

}
