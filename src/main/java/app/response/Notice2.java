/*
 * Holds a single notice's sequence, title and contents plus the shared Result fields, all set by
 * Gson; the class exposes no accessors.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notice2 implements Serializable {
	@SerializedName("NOTICE_SQNC")
	private String noticeSqnc;
	@SerializedName("NOTICE_TITLE")
	private String noticeTitle;
	@SerializedName("NOTICE_CONTENTS")
	private String noticeContents;
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public Notice2() {
		
	}
	
	
}
