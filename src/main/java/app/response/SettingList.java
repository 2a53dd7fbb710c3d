/*
 * Maps a settings response whose SETTING array becomes SettingItem type and value pairs; settings
 * is null when the key is absent.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingList implements Serializable {
	@SerializedName("SETTING") private ArrayList<SettingItem> settings;
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public SettingList() {
	}
	
	public ArrayList<SettingItem> getSettings() {
		return settings;
	}
	
	public class SettingItem {
		@SerializedName("SET_VALUE") private String setValue;
		@SerializedName("SET_TYPE") private String setType;
		
		/**
		 * getAlarmType returns SET_TYPE and getAlarmYn returns SET_VALUE, both as sent.
		 */
		public String getAlarmType() {
			return setType;
		}
		
		public String getAlarmYn() {
			return setValue;
		}
	}
}
