/*
 * Carries a customer record read by Gson from upper-case JSON keys, with public string fields that
 * callers can read directly or through the getters.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerInfo implements Serializable {
	/**
	 * Each field starts as an empty string; since the explicit no-arg constructor lets Gson run
	 * these initializers, keys absent from the JSON stay empty instead of null, though a key sent
	 * as JSON null still sets null.
	 */
	@SerializedName("DEVICE_COUNT")
	public String deviceCount = "";
	@SerializedName("DEVICE_SERVICE_CODE")
	public String deviceServiceCode = "";
	@SerializedName("MENU_TYPE")
	private String menuType = "";
	@SerializedName("USER_NAME")
	public String userName = "";
	@SerializedName("CUSTOMER_NAME")
	public String customerName = "";
	@SerializedName("CUSTOMER_NUMBER")
	public String customerNumber = "";
	@SerializedName("OTP_YN")
	public String otpYn = "";
	
	@SerializedName("Result")
	private String result;
	@SerializedName("ResultMessage")
	private String resultMessage;
	
	public CustomerInfo() {
		
	}
	
	public String getCustomerName() {
		return customerName;
	}
	
	public String getCustomerNumber() {
		return customerNumber;
	}
	
	public String getDeviceCount() {
		return deviceCount;
	}
	
	public String getDeviceServiceCode() {
		return deviceServiceCode;
	}
	
	public String getOtpYn() {
		return otpYn;
	}
	
	public String getUserName() {
		return userName;
	}
}
