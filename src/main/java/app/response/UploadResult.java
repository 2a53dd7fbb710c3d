/*
 * Holds the UPLOAD_KEY returned for an upload together with Result and ResultMessage, and unlike
 * the other response classes here exposes both of those through getters.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadResult implements Serializable {
	@SerializedName("UPLOAD_KEY") private String uploadKey;
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public UploadResult() {
	}
	
	public String getResult() {
		return result;
	}
	
	public String getResultMessage() {
		return resultMessage;
	}
	
	public String getUploadKey() {
		return uploadKey;
	}
}
