/*
 * Maps a report-list response: REPORT becomes a list of ReportItem entries, each with sender, read
 * and importance fields and a REPORT_RECEIVER list of ReportReceiver id, name and open entries,
 * plus a LAST_SEQ string. Apart from toggleImportantYn, the items are read-only after Gson fills
 * them.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportList implements Serializable {
	/**
	 * Explicitly null, so getReports returns null until the REPORT key has been read.
	 */
	@SerializedName("REPORT") private ArrayList<ReportItem> reports = null;
	@SerializedName("LAST_SEQ") private String lastSeq;
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public ReportList() {
	}
	
	public ArrayList<ReportItem> getReports() {
		return reports;
	}
	
	public class ReportItem {
		@SerializedName("EDITFORM_YN") private String editformYn;
		@SerializedName("REPORT_URL") private String reportUrl;
		@SerializedName("REPORT_TITLE") private String reportTitle;
		@SerializedName("REPORT_SENDER_ID") private String reportSenderId;
		@SerializedName("REPORT_SENDER_NAME") private String reportSenderName;
		@SerializedName("READ_STATUS") private String readStatus;
		@SerializedName("REPORT_SQNC") private String reportSqnc;
		@SerializedName("REPORT_START_DATE") private String reportStartDate;
		/**
		 * No initializer, so getReportReceivers returns null when an item omits REPORT_RECEIVER.
		 */
		@SerializedName("REPORT_RECEIVER") private ArrayList<ReportReceiver> reportReceivers;
		@SerializedName("REPORT_IMPORTANT_YN") private String reportImportantYn;
		@SerializedName("READ_YN") private String readYn;
		/**
		 * READ_NOT_CNT is kept as a string, so any arithmetic needs the caller to parse it.
		 */
		@SerializedName("READ_NOT_CNT") private String readNotCnt;
		
		public ReportItem() {
		}
		
		public String getEditformYn() {
			return editformYn;
		}
		
		public String getReadNotCnt() {
			return readNotCnt;
		}
		
		public String getReadStatus() {
			return readStatus;
		}
		
		public String getReadYn() {
			return readYn;
		}
		
		public ArrayList<ReportReceiver> getReportReceivers() {
			return reportReceivers;
		}
		
		public String getReportImportantYn() {
			return reportImportantYn;
		}
		
		public String getReportSenderName() {
			return reportSenderName;
		}
		
		public String getReportSqnc() {
			return reportSqnc;
		}
		
		public String getReportStartDate() {
			return reportStartDate;
		}
		
		public String getReportTitle() {
			return reportTitle;
		}
		
		public String getReportUrl() {
			return reportUrl;
		}
		
		/**
		 * Flips the importance value in memory only: "Y" becomes "N", and any other value,
		 * including null or "N", becomes "Y"; equals is called on the literal so a null field does
		 * not throw.
		 */
		public void toggleImportantYn() {
			if("Y".equals(reportImportantYn)) {
				reportImportantYn = "N";
			} else {
				reportImportantYn = "Y";
			}
		}
		
		public class ReportReceiver {
			@SerializedName("REPORT_RECEIVER_ID") private String receiverId;
			@SerializedName("REPORT_RECEIVER_NAME") private String receiverName;
			@SerializedName("REPORT_RECEIVER_OPEN_YN") private String receiverOpenYn;
			
			public ReportReceiver() {
			}
			
			public String getReceiverId() {
				return receiverId;
			}
			
			public String getReceiverName() {
				return receiverName;
			}
			
			public String getReceiverOpenYn() {
				return receiverOpenYn;
			}
		}
	}
}
