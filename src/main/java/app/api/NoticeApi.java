/*
 * Fetches one page of notices. getNoticeList posts the customer number, member ID, last sequence
 * already shown and page size to mobile/notice.list, then turns each NOTICE entry into a Notice2.
 * The reply's LAST_SEQ is copied into every item's userId for the caller to send back on the next
 * page. It returns null when the body cannot be built, no reply arrives or parsing fails.
 */
package app.api;

import android.content.Context;

import app.core.BrieFormUtil;
import app.model.Notice2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 명   : Notice API
 * 처리내용 : 공지사항 목록 조회
 */
public class NoticeApi extends BaseNetworkClient {
    public NoticeApi(Context mContext) {
        super(mContext);
    }

    public final String tag = NoticeApi.class.getSimpleName();

    public ArrayList<Notice2> getNoticeList(String _memberId, String _lastSeq, int _listSize) {
        JSONObject param = new JSONObject();
        try {
            param.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            param.put("MEMBER_ID", _memberId);
            param.put("LAST_SEQ", _lastSeq);
            param.put("LIST_SIZE", String.valueOf(_listSize));
        } catch (JSONException e) {
            // A body-building error returns null without recording a result, unlike the parse
            // errors below.
            return null;
        }
        String strURL = this.serverConfig.getServerUrl() + "mobile/notice.list";
        String strResult = postJson(strURL, param);
        if (strResult == null) {
            return null;
        }
        ArrayList<Notice2> ret = new ArrayList<>();

        try {
            JSONObject jobj = new JSONObject(strResult); // 리스트 전체 데이터

            // LAST_SEQ is optional; when it is absent, each item's userId becomes "".
            String lastSeq = jobj.has("LAST_SEQ") ? jobj.getString("LAST_SEQ") : "";
            JSONArray jArray = new JSONArray(jobj.getString("NOTICE"));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                Notice2 newData = new Notice2();
                // A missing item key leaves that Notice2 field unset instead of failing the whole
                // page.
                if (obj.has("NOTICE_SQNC")) newData.noticeNumber = obj.getString("NOTICE_SQNC");
                if (obj.has("NOTICE_TITLE")) newData.title = obj.getString("NOTICE_TITLE");
                if (obj.has("NOTICE_INSERT_DATE")) newData.noticeDate = obj.getString("NOTICE_INSERT_DATE");
                if (obj.has("READ_YN")) newData.readFlag = obj.getString("READ_YN");
                newData.userId = lastSeq;
                ret.add(newData);
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), false);
            return null;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return null;
        }
        return ret;

    }
}
