/*
 * Maps a scan-template response with one SCAN_INFO object and a SCAN_LIST array; ScanInfo and
 * ScanItem read the same five keys, but ScanInfo is an inner class with private fields while
 * ScanItem is a static class with public fields that code can also build directly.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanTemplate implements Serializable{
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	@SerializedName("SCAN_INFO") private ScanInfo scanInfo;
	@SerializedName("SCAN_LIST") private ArrayList<ScanItem> scanList;
	
	public ScanInfo getScanInfo() {
		return scanInfo;
	}
	
	public ArrayList<ScanItem> getScanList() {
		return scanList;
	}
	
	public class ScanInfo {
		@SerializedName("RECEIVER_YN") private String receiverYn;
		@SerializedName("EDITFORM_YN") private String editformYn;
		@SerializedName("TEMPLATE_CODE") private String templateCode;
		@SerializedName("EDITFORM_URL") private String editformUrl;
		@SerializedName("TITLE") private String title;
		
		public String getEditformUrl() {
			return editformUrl;
		}
		
		public String getEditformYn() {
			return editformYn;
		}
		
		public String getReceiverYn() {
			return receiverYn;
		}
		
		public String getTemplateCode() {
			return templateCode;
		}
		
		public String getTitle() {
			return title;
		}
	}
	
	/**
	 * ScanItem has no no-arg constructor, so Gson allocates it without running constructors or
	 * field initializers; keys missing from a SCAN_LIST entry then stay null rather than the empty
	 * strings declared below.
	 */
	public static class ScanItem {
		@SerializedName("RECEIVER_YN") public String receiverYn = "";
		@SerializedName("EDITFORM_YN") public String editformYn = "";
		@SerializedName("TEMPLATE_CODE") public String templateCode = "";
		@SerializedName("EDITFORM_URL") public String editformUrl = "";
		@SerializedName("TITLE") public String title = "";
		
		/**
		 * Parameter order differs from field order: URL, template code, title, RECEIVER_YN value,
		 * EDITFORM_YN value; swapping two of these strings still compiles.
		 */
		public ScanItem(String editformUrl, String templateCode, String title, String receiverYn, String editformYn) {
			this.editformUrl = editformUrl;
			this.templateCode = templateCode;
			this.title = title;
			this.receiverYn = receiverYn;
			this.editformYn = editformYn;
		}
		
		public String getEditformUrl() {
			return editformUrl;
		}
		
		public String getEditformYn() {
			return editformYn;
		}
		
		public String getReceiverYn() {
			return receiverYn;
		}
		
		public String getTemplateCode() {
			return templateCode;
		}
		
		public String getTitle() {
			return title;
		}
	}
}
