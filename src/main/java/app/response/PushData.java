/*
 * Collects every key a push payload may carry into one flat, read-only object: report, schedule
 * and approval fields sit side by side with TYPE and PUSH_KEY, and Gson leaves any key the payload
 * lacks as null.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushData implements Serializable {
	/**
	 * With no setters and only the implicit constructor, the values come only from
	 * deserialisation, and every getter can return null when its key was not sent.
	 */
	@SerializedName("TYPE") private String type;
	@SerializedName("PUSH_KEY") private String pushKey;
	@SerializedName("REPORT_SQNC") private String reportSqnc;
	@SerializedName("REPORT_TITLE") private String reportTitle;
	@SerializedName("REPORT_DATE") private String reportDate;
	@SerializedName("REPORT_IDX") private String reportIdx;
	@SerializedName("REPORT_URL") private String reportUrl;
	@SerializedName("NAME") private String name;
	@SerializedName("SCHEDULE_RECEIVER_IDX") private String scheduleReceiverIdx;
	@SerializedName("SCHEDULE_SEQ") private String scheduleSeq;
	@SerializedName("TITLE") private String title;
	@SerializedName("APPROVAL_SEQ") private String approvalSeq;
	@SerializedName("APPROVAL_GB") private String approvalGb;
	
	public String getApprovalGb() {
		return approvalGb;
	}
	
	public String getApprovalSeq() {
		return approvalSeq;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPushKey() {
		return pushKey;
	}
	
	public String getReportDate() {
		return reportDate;
	}
	
	public String getReportIdx() {
		return reportIdx;
	}
	
	public String getReportSqnc() {
		return reportSqnc;
	}
	
	public String getReportTitle() {
		return reportTitle;
	}
	
	public String getReportUrl() {
		return reportUrl;
	}
	
	public String getScheduleReceiverIdx() {
		return scheduleReceiverIdx;
	}
	
	public String getScheduleSeq() {
		return scheduleSeq;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getType() {
		return type;
	}
}
