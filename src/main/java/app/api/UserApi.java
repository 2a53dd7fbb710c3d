package app.api;

import android.content.Context;

import app.core.BrieFormUtil;
import app.response.ScanTemplate.ScanItem;

import org.json.JSONObject;

/**
 * Client bound to a context; the tag is its simple class name.
 */
public class UserApi extends BaseNetworkClient {

	public final String tag = UserApi.class.getSimpleName();

	public UserApi(Context context) {
		super(context);
	}

	/**
	 * Looks up the template linked to a scanned QR/NFC code (mobile/report.scan) and returns its
	 * SCAN_INFO; null when the request fails or the answer has none.
	 */
	public ScanItem getQrReportTemplate(String scanCode) {
		try {
			JSONObject param = new JSONObject();
			param.put("SCAN_CODE", scanCode);
			String result = postJson(serverConfig.getServerUrl() + "mobile/report.scan", param);
			if (result == null || result.length() == 0) {
				return null;
			}
			JSONObject info = new JSONObject(result).optJSONObject("SCAN_INFO");
			if (info == null) {
				return null;
			}
			return new ScanItem(info.optString("EDITFORM_URL"), info.optString("TEMPLATE_CODE"),
					info.optString("TITLE"), info.optString("RECEIVER_YN"), info.optString("EDITFORM_YN"));
		} catch (Exception e) {
			setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
		}
		return null;
	}
}
