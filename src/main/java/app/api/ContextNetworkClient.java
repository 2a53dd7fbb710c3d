/*
 * Device-management requests built on the base client. One call fetches the security key and the
 * registered devices; two others post a device's identity to the update or delete endpoint through
 * a shared helper. All of them go through postJson, so bodies are encrypted and a reply must carry
 * Result "1" or "0". On failure a code is left in resultCode.
 */
package app.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BrieFormUtil;
import app.model.DeviceInfo;
import app.model.QuestionList;

public class ContextNetworkClient extends BaseNetworkClient {
    /**
     * Holds the same context that the base class stores in context.
     */
    public Context callerContext = null;
    public final String classTag = ContextNetworkClient.class.getSimpleName();

    public ContextNetworkClient(Context ctx) {
        super(ctx);
        this.callerContext = ctx;
    }

    /**
     * The device service detail: the security key and the registered devices; null when
     * the request fails.
     */
    public QuestionList _deviceSecurityInfo(String memberId, String customerNumber) {
        try {
            JSONObject param = new JSONObject();
            param.put("MEMBER_ID", memberId);
            param.put("CUSTOMER_NUMBER", customerNumber);
            String result = postJson(serverConfig.getServerUrl() + "mobile/mobiledevice/service/detail", param);
            // postJson returns null on failure and can return the empty string; both are treated
            // as no data.
            if (result == null || result.length() == 0) {
                return null;
            }
            JSONObject obj = new JSONObject(result);
            QuestionList info = new QuestionList();
            // optString gives the empty string for a missing key, so absent fields are stored as
            // "" rather than null.
            info.securityKey = obj.optString("SECURITY_KEY");
            JSONArray devices = obj.optJSONArray("DEVICE_LIST");
            // The null check in the loop condition skips the loop when DEVICE_LIST is absent or
            // not an array.
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject d = devices.getJSONObject(i);
                DeviceInfo device = new DeviceInfo();
                device.seq = d.optString("SEQ");
                device.uuid = d.optString("DEVICE_UUID");
                device.name = d.optString("DEVICE_NAME");
                device.mainYn = d.optString("DEVICE_MAIN_YN");
                device.insertDate = d.optString("INSERT_DATE");
                info.devices.add(device);
            }
            return info;
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return null;
    }

    /** Makes the device the main device. */
    public String _deviceInfochange(String memberId, String customerNumber, String uuid, String seq) {
        return sendDevice("mobile/mobiledevice/service/update", memberId, customerNumber, uuid, seq);
    }

    /** Deletes the device. */
    public String _deviceInfoDelete(String memberId, String customerNumber, String uuid, String seq) {
        return sendDevice("mobile/mobiledevice/service/delete", memberId, customerNumber, uuid, seq);
    }

    /**
     * Shared by the update and delete calls. Returns postJson's decrypted reply or null, and
     * records "-1" if building the request throws.
     */
    private String sendDevice(String path, String memberId, String customerNumber, String uuid, String seq) {
        try {
            JSONObject param = new JSONObject();
            param.put("MEMBER_ID", memberId);
            param.put("CUSTOMER_NUMBER", customerNumber);
            param.put("DEVICE_UUID", uuid);
            param.put("SEQ", seq);
            return postJson(serverConfig.getServerUrl() + path, param);
        } catch (Exception e) {
            setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
        }
        return null;
    }
}
