/*
 * Maps a report-form template: the top level gives a type, a title and a REPORT_SUB list, and each
 * ReportSub describes one form item with its limits, flags, options and any prefilled scan,
 * weather or upload answers. ReportOption entries may in turn carry OptionLink title and URL
 * pairs. Three getters substitute Integer.MAX_VALUE for an unset limit, so callers can compare
 * counts or lengths without a special case for no limit; everything else is returned as Gson set
 * it.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportForm implements Serializable {
	@SerializedName("REPORT_TYPE")
	private String reportType;
	
	@SerializedName("REPORT_TITLE")
	private String reportTitle;
	
	/**
	 * Starts as an empty list so getReportSubs returns an empty list, not null, when REPORT_SUB is
	 * absent.
	 */
	@SerializedName("REPORT_SUB")
	private ArrayList<ReportSub> reportSubs = new ArrayList<ReportSub>();
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public ReportForm() {
	}
	
	public ArrayList<ReportSub> getReportSubs() {
		return reportSubs;
	}
	
	public String getReportTitle() {
		return reportTitle;
	}
	
	public String getReportType() {
		return reportType;
	}
	
	public class ReportSub {
		@SerializedName("REPORT_SUB_SEQ") private String reportSubSeq;
		@SerializedName("REPORT_SUB_TITLE") private String reportSubTitle;
		@SerializedName("REPORT_SUB_TYPE") private String reportSubType;
		@SerializedName("REPORT_SUB_SORT_NUM") private String reportSubSortNum;
		@SerializedName("REPORT_SUB_DATE_TIME_TYPE") private String reportSubDateTimeType;
		@SerializedName("REPORT_SUB_IMAGE_LIMIT") private String reportSubImageLimit;
		@SerializedName("REPORT_SUB_TEXT_MAX_SIZE") private String reportSubTextMaxSize;
		@SerializedName("REPORT_SUB_REPOTER_YN") private String reportSubReporterYn;
		@SerializedName("REPORT_SUB_REQUIRED_YN") private String reportSubRequiredYn;
		@SerializedName("REPORT_SUB_DEFAULT_TEXT") private String reportSubDefaultText;
		@SerializedName("REPORT_SUB_SERVER_LINK") private String reportSubServerLink;
		@SerializedName("REPORT_SUB_SCAN_YN") private String reportSubScanYn;
		@SerializedName("REPORT_SUB_THEME") private String reportSubTheme;
		@SerializedName("REPORT_SUB_ORDER_YN") private String reportSubOrderYn;
		@SerializedName("SCAN_SEARCH_TYPE") private String scanSearchType;
		/**
		 * Plain int fields read 0 when their key is missing, which is the case
		 * getReportSubMaxCheck treats as unbounded.
		 */
		@SerializedName("REPORT_SUB_MIN_CHECK") private int reportSubMinCheck;
		@SerializedName("REPORT_SUB_MAX_CHECK") private int reportSubMaxCheck;
		
		/**
		 * These four nested-object fields have no initializer, so each getter returns null for a
		 * sub item that did not send the key.
		 */
		@SerializedName("REPORT_SUB_OPTION") private ArrayList<ReportOption> reportSubOptions;
		@SerializedName("TEMPLATE_DETAIL_SCAN") private ScanAnswer templateDetailScan;
		@SerializedName("TEMPLATE_DETAIL_WEATHER") private ArrayList<WeatherAnswer> templateDetailWeather;
		@SerializedName("TEMPLATE_DETAIL_UPLOAD") private ArrayList<UploadFile> templateDetailUpload;
		
		public ReportSub() {
		}
		
		public String getReportSubDateTimeType() {
			return reportSubDateTimeType;
		}
		
		public String getReportSubDefaultText() {
			return reportSubDefaultText;
		}
		
		public ScanAnswer getTemplateDetailScan() {
			return templateDetailScan;
		}
		
		public ArrayList<UploadFile> getTemplateDetailUpload() {
			return templateDetailUpload;
		}
		
		/**
		 * Returns the list read from TEMPLATE_DETAIL_WEATHER; each WeatherAnswer exposes only its
		 * ANSWER text.
		 */
		public ArrayList<WeatherAnswer> getFixedWeather() {
			return templateDetailWeather;
		}
		
		// An unset limit means no limit
		public String getReportSubImageLimit() {
			// Both null and the empty string fall back to "2147483647", the text of
			// Integer.MAX_VALUE, so a caller parsing the fallback gets a number; for example "5"
			// is returned as "5" and "" as "2147483647". A value such as " " has length 1 and is
			// returned unchanged.
			if(reportSubImageLimit != null && reportSubImageLimit.length() > 0) return reportSubImageLimit;
			else return String.valueOf(Integer.MAX_VALUE);
		}
		
		// A maximum of 0 means no maximum
		public int getReportSubMaxCheck() {
			// The substitution is written back into the field, so after the first call the stored
			// value is Integer.MAX_VALUE and later calls skip this branch; a sent 0 and a missing
			// key both end up unbounded.
			if(reportSubMaxCheck == 0) {
				reportSubMaxCheck = Integer.MAX_VALUE;
			}
			return reportSubMaxCheck;
		}
		
		/**
		 * Unlike the maximum, 0 is returned as is, so a missing key gives a minimum of 0.
		 */
		public int getReportSubMinCheck() {
			return reportSubMinCheck;
		}
		
		public String getReportSubReporterYn() {
			return reportSubReporterYn;
		}
		
		public String getReportSubOrderYn() {
			return reportSubOrderYn;
		}
		
		public String getReportSubSeq() {
			return reportSubSeq;
		}
		
		public String getReportSubSortNum() {
			return reportSubSortNum;
		}
		
		public String getReportSubTheme() {
			return reportSubTheme;
		}
		
		public String getReportSubTitle() {
			return reportSubTitle;
		}
		
		public String getReportSubType() {
			return reportSubType;
		}
		
		public String getReportSubRequiredYn() {
			return reportSubRequiredYn;
		}
		
		public String getScanSearchType() {
			return scanSearchType;
		}
		
		public String getReportSubServerLink() {
			return reportSubServerLink;
		}
		
		public ArrayList<ReportOption> getReportSubOptions() {
			return reportSubOptions;
		}
		
		// An unset size means no limit
		public String getReportSubTextMaxSize() {
			// Same fallback as the image limit: null or "" yields "2147483647", while any
			// non-empty text such as "200" is returned unchanged.
			if(reportSubTextMaxSize != null && reportSubTextMaxSize.length() > 0) return reportSubTextMaxSize;
			else return String.valueOf(Integer.MAX_VALUE);
		}
		
		/**
		 * One selectable option of a sub item, with its sequence, title, value, use and
		 * default-check values and an optional list of OptionLink title and URL pairs.
		 */
		public class ReportOption {
			@SerializedName("REPORT_SUB_OPTION_SEQ") private String reportSubOptionSeq;
			@SerializedName("REPORT_SUB_OPTION_TITLE") private String reportSubOptionTitle;
			@SerializedName("REPORT_SUB_OPTION_VALUE") private String reportSubOptionValue;
			@SerializedName("REPORT_SUB_OPTION_URL") private ArrayList<OptionLink> reportSubOptionUrls;
			@SerializedName("REPORT_SUB_DEFAULT_CHECK_YN") private String reportSubDefaultCheckYn;
			@SerializedName("REPORT_SUB_OPTION_ETC_YN") private String reportSubOptionEtcYn;
			@SerializedName("REPORT_SUB_OPTION_USE_YN") private String reportSubOptionUseYn;
			
			
			public String getReportSubDefaultCheckYn() {
				return reportSubDefaultCheckYn;
			}
			
			public String getReportSubOptionEtcYn() {
				return reportSubOptionEtcYn;
			}
			
			public String getReportSubOptionSeq() {
				return reportSubOptionSeq;
			}
			
			public String getReportSubOptionTitle() {
				return reportSubOptionTitle;
			}
			
			public ArrayList<OptionLink> getReportSubOptionUrls() {
				return reportSubOptionUrls;
			}
			
			public String getReportSubOptionUseYn() {
				return reportSubOptionUseYn;
			}
			
			public String getReportSubOptionValue() {
				return reportSubOptionValue;
			}
			
			public ReportOption() {
			}
			
			public class OptionLink {
				@SerializedName("ANSWER_SUB_TITLE") private String answerSubTitle;
				@SerializedName("ANSWER_SUB_URL") private String answerSubUrl;
				
				public OptionLink() {
				}
				
				public String getAnswerSubTitle() {
					return answerSubTitle;
				}
				
				public String getAnswerSubUrl() {
					return answerSubUrl;
				}
			}
		}
		
		/**
		 * Holds one prefilled upload from TEMPLATE_DETAIL_UPLOAD as value, index and path strings.
		 */
		public class UploadFile {
			@SerializedName("FILE_UPLOAD_VALUE") private String fileUploadValue;
			@SerializedName("FILE_UPLOAD_IDX") private String fileUploadIdx;
			@SerializedName("FILE_UPLOAD_PATH") private String fileUploadPath;
			
			public UploadFile() {
			}
			
			public String getFileUploadIdx() {
				return fileUploadIdx;
			}
			
			public String getFileUploadPath() {
				return fileUploadPath;
			}
			
			public String getFileUploadValue() {
				return fileUploadValue;
			}
		}
		
		/**
		 * getBarcode returns ANSWER_CODE and getDetail returns ANSWER, so this class reads the
		 * same two keys as WeatherAnswer but exposes them under different method names.
		 */
		public class ScanAnswer {
			@SerializedName("ANSWER_CODE") private String answerCode;
			@SerializedName("ANSWER") private String answer;
			
			public String getDetail() {
				return answer;
			}
			
			public String getBarcode() {
				return answerCode;
			}
		}
		
		public class WeatherAnswer {
			@SerializedName("ANSWER_CODE") private String answerCode;
			@SerializedName("ANSWER") private String answer;
			
			public String getAnswer() {
				return answer;
			}
		}
	}
}
