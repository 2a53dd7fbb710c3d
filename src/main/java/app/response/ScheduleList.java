package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson response listing schedules.
 */
public class ScheduleList implements Serializable {
	/**
	 * Starts empty so getSchedules() is not null when SCHEDULE is missing.
	 */
	@SerializedName("SCHEDULE") private ArrayList<ScheduleItem> schedules = new ArrayList<ScheduleItem>();
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public ScheduleList() {
	}
	
	public ArrayList<ScheduleItem> getSchedules() {
		return schedules;
	}
	
	public class ScheduleItem {
		@SerializedName("TITLE") private String title;
		@SerializedName("SENDER_ID") private String senderId;
		@SerializedName("PUSH_DATE") private String pushDate;
		@SerializedName("SENDER_NAME") private String senderName;
		@SerializedName("SCHEDULE_TYPE") private String scheduleType;
		@SerializedName("REPORT_FLAG") private String reportFlag;
		/**
		 * IDX and SEQ are both kept; which identifies the schedule depends on the caller.
		 */
		@SerializedName("IDX") private String idx;
		@SerializedName("SEQ") private String seq;
		
		public ScheduleItem() {
		}
		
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
