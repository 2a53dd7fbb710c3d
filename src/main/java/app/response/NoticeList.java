/*
 * Maps a notice-list response: NOTICE becomes a list of NoticeItem entries and LAST_SEQ a string,
 * while each item also carries two booleans and a READ_YN value that the client can change locally
 * through setters.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeList implements Serializable {
	/**
	 * Explicitly null, so getNotices returns null rather than an empty list until the NOTICE key
	 * has been deserialised.
	 */
	@SerializedName("NOTICE") private ArrayList<NoticeItem> notices = null;
	@SerializedName("LAST_SEQ") private String lastSeq;
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public NoticeList() {
		
	}
	
	public ArrayList<NoticeItem> getNotices() {
		return notices;
	}
	
	public class NoticeItem {
		@SerializedName("NOTICE_SQNC") private String noticeSqnc;
		@SerializedName("NOTICE_TITLE") private String noticeTitle;
		@SerializedName("NOTICE_CONTENTS") private String noticeContents;
		@SerializedName("NOTICE_INSERT_DATE") private String noticeInsertDate;
		@SerializedName("READ_YN") private String readYn;
		/**
		 * These booleans stay false when IS_CLICK or IS_PUSH_ITEM is absent; setClicked and
		 * setReadYn change only this in-memory object.
		 */
		@SerializedName("IS_CLICK") private boolean clicked;
		@SerializedName("IS_PUSH_ITEM") private boolean pushItem;
		
		public String getNoticeContents() {
			return noticeContents;
		}
		
		public String getNoticeInsertDate() {
			return noticeInsertDate;
		}
		
		public String getNoticeSqnc() {
			return noticeSqnc;
		}
		
		public String getNoticeTitle() {
			return noticeTitle;
		}
		
		public String getReadYn() {
			return readYn;
		}
		
		public boolean isClicked() {
			return clicked;
		}
		
		public void setClicked(boolean clicked) {
			this.clicked = clicked;
		}
		
		public void setReadYn(String readYn) {
			this.readYn = readYn;
		}
	}
}
