/*
 * Sends the app's mobile server requests and parses the JSON replies. Each method builds
 * parameters from its arguments and the session's customer number and member ID, sends them as a
 * JSON POST to the server URL plus a path or as a GET query through sendGet, and maps the reply
 * into a string, list or model object. Errors are not thrown: parse errors and other exceptions
 * are recorded through setResult or setResultMessage with code "-1" and the current time. A null
 * transport reply is returned as null before any parsing. Several lookups send
 * ReportConstants.lastPath as search_val, so it must hold the intended value before they run.
 */
package app.api;

import android.content.Context;

import app.core.BrieFormUtil;
import app.core.ReportConstants;
import app.model.CallJspInfo;
import app.model.ChecklistItem;
import app.model.FormPageData;
import app.model.FormSection;
import app.model.Inspection;

import util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 명   : Mobile API
 * 처리내용 : 바코드처리, 폼 조회, 예보 조회, 보고서 저장 등
 */
public class MobileApi extends BaseNetworkClient {
    /**
     * Log tag for this class's debug output.
     */
    public final String tag = MobileApi.class.getSimpleName();

    public MobileApi(Context mContext) {
        super(mContext);
    }

    /**
     * Looks up a scanned code and returns the reply's facility_info string. It returns null when
     * no reply came and "" when the reply could not be parsed or lacked that key. ScanYn picks the
     * transport: when BrieFormUtil.isScanned accepts it, the JSON body goes by POST to the full
     * URL; otherwise the same three values go as a GET query on jspPath, with the member key in
     * lower case as member_id.
     */
    public String checkBarcode(String jspPath, String strBarcode, String ScanYn) {

        Logger.debug(tag, "checkBarcode jspPath : " + jspPath);
        Logger.debug(tag, "checkBarcode barcode : " + strBarcode);
        Logger.debug(tag, "checkBarcode ScanYn : " + ScanYn);

        String strURL = this.serverConfig.getServerUrl() + jspPath;
        String strResult = null;

        JSONObject param = new JSONObject();

        // A JSONException here is only recorded; the method still goes on to send the request.
        try {
            param.put("BARCODE", strBarcode);
            param.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            param.put("MEMBER_ID", sessionStore.getMemberId());

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        }

        if (BrieFormUtil.isScanned(ScanYn)) {
            Logger.debug(tag, "checkBarcode debug(1)");
            strResult = postJson(strURL, param);
        } else {
            // sendGet receives the relative jspPath rather than strURL, with the query string
            // assembled here from the raw barcode and session values.
            strResult = sendGet(jspPath, "BARCODE=" + strBarcode + "&CUSTOMER_NUMBER=" + sessionStore.getCustomerNumber() + "&member_id=" + sessionStore.getMemberId());
        }


        if (strResult == null) {
            return null;
        }
        Logger.debug(tag, "checkBarcode strResult : " + strResult);

        // The reply must be a JSON object with a facility_info key; getString fails on a missing
        // key, which lands in the catch and yields "".
        try {
            JSONObject jobj = new JSONObject(strResult);
            return jobj.getString("facility_info");

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }

        return "";
    }

    /**
     * Fetches facility details for a code by GET only, with SearchYN=x and no customer number. The
     * reply is read as in checkBarcode: null for no reply, "" on a parse failure.
     */
    public String getFacilityInfo(String jspPath, String strBarcode) {
        String strResult = sendGet(jspPath, "BARCODE=" + strBarcode + "&member_id=" + sessionStore.getMemberId() + "&SearchYN=x");
        if (strResult == null) {
            return null;
        }
        try {
            JSONObject jobj = new JSONObject(strResult);
            return jobj.getString("facility_info");

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }

        return "";
    }

    /**
     * Repeats checkBarcode's request building, transport choice and facility_info parsing for a
     * code read by NFC; the two methods differ only in their log lines.
     */
    public String checkNfcBarcode(String jspPath, String strBarcode, String ScanYn) {

        Logger.debug(tag, "checkBarcode jspPath : " + jspPath);
        Logger.debug(tag, "checkBarcode nfc : " + strBarcode);
        Logger.debug(tag, "checkBarcode ScanYn : " + ScanYn);

        String strURL = this.serverConfig.getServerUrl() + jspPath;
        String strResult = null;
        JSONObject param = new JSONObject();
        try {
            param.put("BARCODE", strBarcode);
            param.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            param.put("MEMBER_ID", sessionStore.getMemberId());

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        }

        if (BrieFormUtil.isScanned(ScanYn)) {
            Logger.debug(tag, "checkBarcode CheckCode true ");
            strResult = postJson(strURL, param);
            Logger.debug(tag, "checkBarcode: strResult : " + strResult);

        } else {
            strResult = sendGet(jspPath, "BARCODE=" + strBarcode + "&CUSTOMER_NUMBER=" + sessionStore.getCustomerNumber() + "&member_id=" + sessionStore.getMemberId());
        }

        if (strResult == null) {
            return null;
        }

        try {
            JSONObject jobj = new JSONObject(strResult);
            return jobj.getString("facility_info");

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return "";
    }

    /**
     * GETs a customer list filtered by member_id and ReportConstants.lastPath and maps it onto a
     * FormSection, with description holding RESULT_CODE and title holding RESULT_NAME. Only when
     * RESULT_CODE is "T" are the cust_info entries turned into CallJspInfo(seq, name) items, and
     * the section is returned at once without calling setResult. Any other code falls through to
     * setResult with the server's code and name, and the section comes back with no items set
     * here.
     */
    public FormSection getInquiryInfo(String jspPath) {
        Logger.debug(tag, "getInqInfo");
        String strResult = sendGet(jspPath, "member_id=" + sessionStore.getMemberId() + "&search_val=" + ReportConstants.lastPath);
        if (strResult == null) {
            return null;
        }
        // Returned on any parse error so the caller gets an object rather than null; null is left
        // for the case where no reply came.
        FormSection empty = new FormSection();
        FormSection ret;
        try {
            // Trims any text around the JSON body, e.g. "x{...}y" becomes "{...}". A response with
            // no "{" or "}" throws here and is handled as a parse error.
            strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}") + 1);
            JSONObject jobj = new JSONObject(strResult);
            ret = new FormSection();
            ret.description = jobj.getString("RESULT_CODE");
            ret.title = jobj.getString("RESULT_NAME");

            // compareTo(...) == 0 is an exact, case-sensitive match, so "t" or " T" are handled
            // like any failure code.
            if (ret.description.compareTo("T") == 0) {
                JSONArray freeinfos = jobj.getJSONArray("cust_info");
                ArrayList<CallJspInfo> list = new ArrayList<>();
                // A "T" reply with an empty cust_info array yields an empty item list that is
                // still returned as success.
                for (int i = 0; i < freeinfos.length(); i++) {
                    JSONObject mem_info = freeinfos.getJSONObject(i);
                    list.add(new CallJspInfo(mem_info.getString("cust_info_seq"), mem_info.getString("cust_info_name")));
                }
                ret.items = list;
                return ret;
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return empty;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return empty;
        }
        // Reached only for codes other than "T"; the server's own code and message are stored as
        // the call's result.
        try {
            setResult(ret.description, ret.title, BrieFormUtil.getCurrentDateTime());
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return ret;
    }

    /**
     * Same parsing and return rules as getInquiryInfo, but the GET carries only member_id, with no
     * search value.
     */
    public FormSection getMemberInquiryInfo(String jspPath) {
        Logger.debug(tag, "getInqInfo2");
        String strResult = sendGet(jspPath, "member_id=" + sessionStore.getMemberId());
        if (strResult == null) {
            return null;
        }
        FormSection empty = new FormSection();
        FormSection ret;
        try {
            strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}") + 1);
            JSONObject jobj = new JSONObject(strResult);
            ret = new FormSection();
            ret.description = jobj.getString("RESULT_CODE");
            ret.title = jobj.getString("RESULT_NAME");

            if (ret.description.compareTo("T") == 0) {
                JSONArray freeinfos = jobj.getJSONArray("cust_info");
                ArrayList<CallJspInfo> list = new ArrayList<>();
                for (int i = 0; i < freeinfos.length(); i++) {
                    JSONObject mem_info = freeinfos.getJSONObject(i);
                    list.add(new CallJspInfo(mem_info.getString("cust_info_seq"), mem_info.getString("cust_info_name")));
                }
                ret.items = list;
                return ret;
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return empty;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return empty;
        }
        try {
            setResult(ret.description, ret.title, BrieFormUtil.getCurrentDateTime());
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return ret;
    }

    /**
     * Same flow as getInquiryInfo, but the member ID is sent under the key eCheckForm_id. The
     * success list is read from array_list, and each entry's PARAM1 and PARAM2 become the
     * CallJspInfo's two values.
     */
    public FormSection getApproveInfo(String jspPath) {
        Logger.debug(tag, "getApproveInfo");
        String strResult = sendGet(jspPath, "eCheckForm_id=" + sessionStore.getMemberId());
        if (strResult == null) {
            return null;
        }
        FormSection empty = new FormSection();
        FormSection ret;
        try {
            strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}") + 1);
            JSONObject jobj = new JSONObject(strResult);
            ret = new FormSection();
            ret.description = jobj.getString("RESULT_CODE");
            ret.title = jobj.getString("RESULT_NAME");

            if (ret.description.compareTo("T") == 0) {
                JSONArray freeinfos = jobj.getJSONArray("array_list");
                ArrayList<CallJspInfo> list = new ArrayList<>();
                for (int i = 0; i < freeinfos.length(); i++) {
                    JSONObject mem_info = freeinfos.getJSONObject(i);
                    list.add(new CallJspInfo(mem_info.getString("PARAM1"), mem_info.getString("PARAM2")));
                }
                ret.items = list;
                return ret;
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return empty;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return empty;
        }
        try {
            setResult(ret.description, ret.title, BrieFormUtil.getCurrentDateTime());
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return ret;
    }

    /**
     * Same parsing as getInquiryInfo, but it fills a FormPageData, and the GET adds SearchYN=y to
     * member_id and the lastPath search value.
     */
    public FormPageData getBarcodeInfo(String jspPath) {
        Logger.debug(tag, "getBarcodeInfo");
        Logger.debug(tag, "getBarcodeInfo : jspPath" + jspPath);
        String strResult = sendGet(jspPath, "member_id=" + sessionStore.getMemberId() + "&search_val=" + ReportConstants.lastPath + "&SearchYN=y");
        if (strResult == null) {
            return null;
        }
        FormPageData empty = new FormPageData();
        FormPageData ret;
        try {
            strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}") + 1);
            JSONObject jobj = new JSONObject(strResult);
            ret = new FormPageData();
            ret.description = jobj.getString("RESULT_CODE");
            ret.title = jobj.getString("RESULT_NAME");

            if (ret.description.compareTo("T") == 0) {
                JSONArray freeinfos = jobj.getJSONArray("cust_info");
                ArrayList<CallJspInfo> list = new ArrayList<>();
                for (int i = 0; i < freeinfos.length(); i++) {
                    JSONObject mem_info = freeinfos.getJSONObject(i);
                    list.add(new CallJspInfo(mem_info.getString("cust_info_seq"), mem_info.getString("cust_info_name")));
                }
                ret.items = list;
                return ret;
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return empty;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return empty;
        }
        try {
            setResult(ret.description, ret.title, BrieFormUtil.getCurrentDateTime());
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return ret;
    }

    /**
     * Identical to getBarcodeInfo except that the query sends SearchYN=n.
     */
    public FormPageData getBarcodeInfoNoSearch(String jspPath) {
        String strResult = sendGet(jspPath, "member_id=" + sessionStore.getMemberId() + "&search_val=" + ReportConstants.lastPath + "&SearchYN=n");
        if (strResult == null) {
            return null;
        }
        FormPageData empty = new FormPageData();
        FormPageData ret;
        try {
            strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}") + 1);
            JSONObject jobj = new JSONObject(strResult);
            ret = new FormPageData();
            ret.description = jobj.getString("RESULT_CODE");
            ret.title = jobj.getString("RESULT_NAME");

            if (ret.description.compareTo("T") == 0) {
                JSONArray freeinfos = jobj.getJSONArray("cust_info");
                ArrayList<CallJspInfo> list = new ArrayList<>();
                for (int i = 0; i < freeinfos.length(); i++) {
                    JSONObject mem_info = freeinfos.getJSONObject(i);
                    list.add(new CallJspInfo(mem_info.getString("cust_info_seq"), mem_info.getString("cust_info_name")));
                }
                ret.items = list;
                return ret;
            }
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return empty;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return empty;
        }
        try {
            setResult(ret.description, ret.title, BrieFormUtil.getCurrentDateTime());
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return ret;
    }

    /**
     * POSTs the customer number, option_type as SEARCH_TYPE and search_value under the BARCODE
     * key, and returns the raw reply text unparsed. Null means the body could not be built or no
     * reply came.
     */
    public String getNameSearchList(String jspPath, String option_type, String search_value) {
        Logger.debug(tag, "getNameSearchListToJson");
        JSONObject param = new JSONObject();
        try {
            param.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            param.put("SEARCH_TYPE", option_type);
            param.put("BARCODE", search_value);
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return null;
        }

        String strURL = this.serverConfig.getServerUrl() + jspPath;

        String strResult = postJson(strURL, param);
        if (strResult == null) {
            return null;
        } else {
            return strResult;
        }
    }

    // 수신자 목록 조회
    public ArrayList<ChecklistItem> getReceiverList(String search_value) {
        // Posts to the fixed mobile.option path with TYPE "1" and the given value as MEMBER_ID. It
        // converts the RECEIVER entries into ChecklistItems, with label holding RECEIVER_ID and
        // note holding RECEIVER_NAME. Unlike the form lookups, a parse error here returns null
        // rather than an empty result.
        Logger.debug(tag, "getReceiverList");

        JSONObject param = new JSONObject();
        try {
            param.put("CUSTOMER_NUMBER", sessionStore.getCustomerNumber());
            param.put("MEMBER_ID", search_value);
            param.put("TYPE", "1");

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return null;
        }

        String strURL = this.serverConfig.getServerUrl() + "mobile.option";

        String strResult = postJson(strURL, param);

        if (strResult == null)
            return null;

        ArrayList<ChecklistItem> ret = new ArrayList<>();

        try {
            JSONObject jobj = new JSONObject(strResult);
            // RECEIVER is fetched with getString and parsed again, so it is accepted whether the
            // server sends the array inline or as JSON-encoded text.
            JSONArray jArray = new JSONArray(jobj.getString("RECEIVER"));

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                ChecklistItem mem_info = new ChecklistItem();
                mem_info.label = obj.getString("RECEIVER_ID");
                mem_info.note = obj.getString("RECEIVER_NAME");

                ret.add(mem_info);
            }

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
            return null;

        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
            return null;

        }
        return ret;
    }

    /**
     * POSTs the prepared report body to mobile/report.save and returns REPORT_SQNC from the reply.
     * Null covers both a missing reply and a reply that could not be parsed or lacked that key.
     */
    public String saveReport(JSONObject param) {
        String strURL = this.serverConfig.getServerUrl() + "mobile/report.save";
        String strResult = postJson(strURL, param);
        if (strResult == null) {
            return null;
        }

        try {
            JSONObject jobj = new JSONObject(strResult);
            return jobj.getString("REPORT_SQNC");
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return null;
    }

    // 기상 예보 조회
    public Inspection getWeatherForecast(String lat, String lng) {
        // Requests a one-day metric forecast from the OpenWeatherMap daily endpoint for the given
        // coordinates, passing the full URL to sendGet with an empty query. Only the first
        // forecast day and its first weather entry are read.
        String strURL = "http://api.openweathermap.org/data/2.5/forecast/daily?&APPID=YOUR_OPENWEATHERMAP_APP_ID&lat=" + lat + "&lon=" + lng + "&mode=json&units=metric&cnt=1";
        String strResult = sendGet(strURL, "");
        if (strResult == null) {
            return null;
        }
        // Created before parsing, so a parse error still returns an Inspection holding the fields
        // set before the failure; null is returned only when no reply came.
        Inspection ret = new Inspection();
        try {
            JSONObject jobj = new JSONObject(strResult);

            // 예보데이터 배열
            JSONArray freeinfos = new JSONArray(jobj.getString("list"));
            // getJSONObject(0) throws on an empty list, which is caught and leaves the returned
            // Inspection with no fields set.
            JSONObject mem_info = freeinfos.getJSONObject(0);

            JSONObject temp = new JSONObject(mem_info.getString("temp")); //온도
            // Takes the evening temperature from the temp object; units=metric in the request
            // makes it Celsius.
            ret.temperature = "" + temp.getString("eve");

            // 예보 정보 배열
            JSONArray weather = new JSONArray(mem_info.getString("weather"));
            JSONObject we_info = weather.getJSONObject(0);

            ret.weather = we_info.getString("main"); // 예보구분
            ret.weatherId = we_info.getString("id"); //코드

            if (mem_info.has("snow")) {
                String snow = mem_info.getString("snow");
                ret.precipitation = "" + snow;
            }

            // Rain is checked after snow, so on a day with both, precipitation ends up holding the
            // rain value.
            if (mem_info.has("rain")) {
                String rain = mem_info.getString("rain");
                ret.precipitation = "" + rain;
            }

        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return ret;
    }

    /**
     * Same as saveReport but posts to mobile/report/order.save; it returns REPORT_SQNC, or null
     * when no reply came or the reply could not be parsed.
     */
    public String saveOrderReport(JSONObject param) {
        String strURL = this.serverConfig.getServerUrl() + "mobile/report/order.save";
        String strResult = postJson(strURL, param);
        if (strResult == null) {
            return null;
        }

        try {
            JSONObject jobj = new JSONObject(strResult);
            return jobj.getString("REPORT_SQNC");
        } catch (JSONException e) {
            setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return null;
    }
}
