/*
 * Gson model of a sign-off list reply: the Result and ResultMessage pair plus a list of items.
 * Each item carries SEQ, TITLE, INSERT_DATE, IDX and three APPROVAL_ keys, all read as strings.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SignOffListResponse2 implements Serializable {
    @SerializedName("Result")
    private String result;


    @SerializedName("ResultMessage")
    private String resultMessage;

    /**
     * Starts empty, so getSignOffList returns an empty list rather than null when SIGN_OFF_LIST is
     * absent.
     */
    @SerializedName("SIGN_OFF_LIST")
    private ArrayList<SignOffItem> signOffList = new ArrayList<>();

    public ArrayList<SignOffItem> getSignOffList() {
        return signOffList;
    }

    /**
     * A non-static inner class, so Java ties each item to an outer SignOffListResponse2 instance.
     */
    public class SignOffItem{
        @SerializedName("SEQ")
        private String seq;
        @SerializedName("TITLE")
        private String title;
        @SerializedName("INSERT_DATE")
        private String insertDate;
        @SerializedName("IDX")
        private String idx;
        @SerializedName("APPROVAL_GB")
        private String approvalGb;
        @SerializedName("APPROVAL_TYPE")
        private String approvalType;
        @SerializedName("APPROVAL_CODE")
        private String approvalCode;

        public String getApprovalCode() {
            return approvalCode;
        }

        public String getApprovalGb() {
            return approvalGb;
        }

        public String getApprovalType() {
            return approvalType;
        }

        public String getInsertDate() {
            return insertDate;
        }

        public String getSeq() {
            return seq;
        }

        public String getTitle() {
            return title;
        }
    }
}
