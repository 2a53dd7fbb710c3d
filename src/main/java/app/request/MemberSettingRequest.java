/*
 * Builds the JSON body for member setting calls, with KEY fixed to MOBILE. Five constructors each
 * fill a different set of fields: customer number only, member plus customer, a new-alarm flag, a
 * SET_TYPE and SET_VALUE pair, or TYPE with both passwords. Every parameter is a String, so the
 * argument count alone picks the constructor. Passing values in the wrong order compiles but fills
 * the wrong keys.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class MemberSettingRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    @SerializedName(value = "MEMBER_ID") private String memberId;
    @SerializedName(value = "NEW_ALARM_YN") private String newAlarmYn;
    @SerializedName(value = "SET_TYPE") private String setType;
    @SerializedName(value = "SET_VALUE") private String setValue;
    @SerializedName(value = "TYPE") private String type;
    @SerializedName(value = "MEMBER_PASS") private String memberPass;
    @SerializedName(value = "MEMBER_PASS_NEW") private String memberPassNew;

    /**
     * MEMBER_ID stays null here, unlike in every other constructor.
     */
    public MemberSettingRequest(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public MemberSettingRequest(String memberId, String customerNumber) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
    }

    // 환경 설정 - 새로운 알림 받기
    public MemberSettingRequest(String memberId, String customerNumber, String newAlarmYn) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.newAlarmYn = newAlarmYn;
    }

    public MemberSettingRequest(String memberId, String customerNumber, String setType, String setValue) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.setType = setType;
        this.setValue = setValue;
    }

    // 계정 관리 - 비밀번호 변경
    public MemberSettingRequest(String memberId, String customerNumber, String type, String memberPass, String memberPassNew) {
        this.memberId = memberId;
        this.customerNumber = customerNumber;
        this.type = type;
        this.memberPass = memberPass;
        this.memberPassNew = memberPassNew;
    }
}
