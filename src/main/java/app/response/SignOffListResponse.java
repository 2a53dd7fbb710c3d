/*
 * Holds the sign-off list reply: Gson turns SIGN_OFF_LIST into SignOffItem objects that hold SEQ,
 * insert date, approval code, title and approval type as strings. The list starts empty, so
 * getSignOffList returns an empty list rather than null when the key is absent. The getter hands
 * out the list itself, not a copy.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class SignOffListResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "SIGN_OFF_LIST") private ArrayList<SignOffItem> signOffList = new ArrayList<>();

    public class SignOffItem {
        @SerializedName(value = "SEQ") private String seq;
        @SerializedName(value = "INSERT_DATE") private String insertDate;
        @SerializedName(value = "APPROVAL_CODE") private String approvalCode;
        @SerializedName(value = "TITLE") private String title;
        @SerializedName(value = "APPROVAL_TYPE") private String approvalType;

        public String getApprovalCode() {
            return approvalCode;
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

    public ArrayList<SignOffItem> getSignOffList() {
        return signOffList;
    }
}
