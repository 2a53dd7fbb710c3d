/*
 * Maps a manual-listing response: besides the shared Result fields it carries a TITLE, a
 * BACK_MANUAL_PARENT value and a MANUAL_LIST array turned into ManualItem entries with id, parent,
 * title, type and URL strings.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ManualList implements Serializable {
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	@SerializedName("TITLE") private String title;
	@SerializedName("BACK_MANUAL_PARENT") private String backManualParent;
	/**
	 * Starts empty so getManualList returns an empty list before Gson fills it or when MANUAL_LIST
	 * is absent; an explicit JSON null still replaces it with null.
	 */
	@SerializedName("MANUAL_LIST") private ArrayList<ManualItem> manualList = new ArrayList<ManualItem>();
	
	public ManualList() {
	}
	
	public String getBackManualParent() {
		return backManualParent;
	}
	
	public ArrayList<ManualItem> getManualList() {
		return manualList;
	}
	
	public class ManualItem {
		@SerializedName("MANUAL_ID") private String manualId;
		@SerializedName("MANUAL_PARENT") private String manualParent;
		@SerializedName("MANUAL_TITLE") private String manualTitle;
		@SerializedName("MANUAL_TYPE") private String manualType;
		@SerializedName("MANUAL_URL") private String manualUrl;
		
		public ManualItem() {
		}
		
		public String getManualId() {
			return manualId;
		}
		
		public String getManualTitle() {
			return manualTitle;
		}
		
		public String getManualType() {
			return manualType;
		}
		
		public String getManualUrl() {
			return manualUrl;
		}
	}
}
