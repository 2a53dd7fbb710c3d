/*
 * Builds the JSON body that asks for one STATICS_GROUP of a customer, with KEY fixed to MOBILE and
 * no member ID sent.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class StaticsGroupRequest {
    @SerializedName(value = "KEY") private String key = "MOBILE";
    @SerializedName(value = "CUSTOMER_NUMBER") private String customerNumber;
    @SerializedName(value = "STATICS_GROUP") private String staticsGroup;

    public StaticsGroupRequest(String customerNumber, String staticsGroup) {
        this.customerNumber = customerNumber;
        this.staticsGroup = staticsGroup;
    }
}
