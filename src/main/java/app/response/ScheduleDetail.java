/*
 * Maps a schedule-detail response: the SCHEDULE object becomes one ScheduleInfo with its title,
 * times, sender, contents, type and report-link fields, next to the shared Result fields.
 * getSchedule returns null when the response has no SCHEDULE key.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleDetail implements Serializable {
	@SerializedName("SCHEDULE") private ScheduleInfo schedule;
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public ScheduleDetail() {
		
	}
	
	public ScheduleInfo getSchedule() {
		return schedule;
	}
	
	/**
	 * Static, so it can be constructed without a ScheduleDetail; its fields are public and can be
	 * read or changed directly as well as through the getters.
	 */
	public static class ScheduleInfo {
		/**
		 * title and temporarilyYn have no getter here and are reached only as public fields.
		 */
		@SerializedName("TITLE") public String title;
		/**
		 * Start and end times are kept as the raw strings sent, so any parsing or comparison is
		 * left to the caller.
		 */
		@SerializedName("START_DATE_TIME") public String startDateTime;
		@SerializedName("END_DATE_TIME") public String endDateTime;
		@SerializedName("SENDER_NAME") public String senderName;
		@SerializedName("SENDER_ID") public String senderId;
		@SerializedName("CONTENTS") public String contents;
		@SerializedName("SCHEDULE_TYPE") public String scheduleType;
		@SerializedName("REPORT_FLAG") public String reportFlag;
		@SerializedName("REPORT_IDX") public String reportIdx;
		@SerializedName("TEMPLATE_CODE") public String templateCode;
		@SerializedName("EDITFORM_YN") public String editformYn;
		@SerializedName("RECEIVER_YN") public String receiverYn;
		@SerializedName("REPORT_URL") public String reportUrl;
		@SerializedName("REPORT_TITLE") public String reportTitle;
		@SerializedName("TEMPORARILY_YN") public String temporarilyYn;
		
		public ScheduleInfo() {
		
		}
		
		public String getContents() {
			return contents;
		}
		
		public String getEditformYn() {
			return editformYn;
		}
		
		public String getEndDateTime() {
			return endDateTime;
		}
		
		public String getReceiverYn() {
			return receiverYn;
		}
		
		public String getReportFlag() {
			return reportFlag;
		}
		
		public String getReportTitle() {
			return reportTitle;
		}
		
		public String getReportUrl() {
			return reportUrl;
		}
		
		public String getScheduleType() {
			return scheduleType;
		}
		
		public String getSenderId() {
			return senderId;
		}
		
		public String getSenderName() {
			return senderName;
		}
		
		public String getReportIdx() {
			return reportIdx;
		}
		
		public String getStartDateTime() {
			return startDateTime;
		}
		
		public String getTemplateCode() {
			return templateCode;
		}
	}
}
