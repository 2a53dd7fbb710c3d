/*
 * Maps a device-list response: Gson fills a SECURITY_KEY string and a DEVICE_LIST array whose
 * entries become DeviceItem objects holding a sequence value, insert date, name, UUID and
 * DEVICE_MAIN_YN, all kept as strings exactly as sent.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceList implements Serializable {
	@SerializedName("SECURITY_KEY") private String securityKey;
	/**
	 * Initialised to an empty list, so getDevices returns an empty list rather than null before
	 * deserialisation or when the DEVICE_LIST key is missing.
	 */
	@SerializedName("DEVICE_LIST") private ArrayList<DeviceItem> devices = new ArrayList<DeviceItem>();
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public DeviceList() {
	}
	
	public ArrayList<DeviceItem> getDevices() {
		return devices;
	}
	
	public String getSecurityKey() {
		return securityKey;
	}
	
	public class DeviceItem implements Serializable {
		@SerializedName("SEQ") private String seq;
		@SerializedName("INSERT_DATE") private String insertDate;
		@SerializedName("DEVICE_NAME") private String deviceName;
		@SerializedName("DEVICE_UUID") private String deviceUuid;
		@SerializedName("DEVICE_MAIN_YN") private String deviceMainYn;
		
		public DeviceItem() {
		}
		
		public String getDeviceMainYn() {
			return deviceMainYn;
		}
		
		public String getDeviceName() {
			return deviceName;
		}
		
		public String getDeviceUuid() {
			return deviceUuid;
		}
		
		public String getInsertDate() {
			return insertDate;
		}
		
		public String getSeq() {
			return seq;
		}
	}
}
