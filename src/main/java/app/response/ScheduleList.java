/*
 * Maps a schedule-list response whose SCHEDULE array becomes ScheduleItem entries, each read by
 * Gson into public string fields.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleList implements Serializable {
	/**
	 * Starts empty so getSchedules returns an empty list, not null, when SCHEDULE is missing.
	 */
	@SerializedName("SCHEDULE") private ArrayList<ScheduleItem> schedules = new ArrayList<ScheduleItem>();
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public ScheduleList() {
	}
	
	public ArrayList<ScheduleItem> getSchedules() {
		return schedules;
	}
	
	public static class ScheduleItem {
		@SerializedName("TITLE") public String title;
		@SerializedName("SENDER_ID") public String senderId;
		/**
		 * PUSH_DATE is kept as the raw string and is what getDateTime hands back.
		 */
		@SerializedName("PUSH_DATE") public String pushDate;
		@SerializedName("SENDER_NAME") public String senderName;
		@SerializedName("SCHEDULE_TYPE") public String scheduleType;
		@SerializedName("REPORT_FLAG") public String reportFlag;
		@SerializedName("IDX") public String idx;
		@SerializedName("SEQ") public String seq;
		
		public ScheduleItem() {
		}
		
		/**
		 * Several getters are named differently from their keys: getScheduleIdx returns IDX,
		 * getDateTime returns PUSH_DATE and getScheduleSeq returns SEQ.
		 */
		public String getScheduleIdx() {
			return idx;
		}
		
		public String getDateTime() {
			return pushDate;
		}
		
		public String getReportFlag() {
			return reportFlag;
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
		
		public String getScheduleSeq() {
			return seq;
		}
		
		public String getTitle() {
			return title;
		}
	}
}
