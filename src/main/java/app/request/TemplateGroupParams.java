/*
 * Gson body asking for a template group for a member and customer, with KEY fixed to MOBILE and
 * every value set in the constructor.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class TemplateGroupParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("MEMBER_ID")
    private String memberId;

    @SerializedName("CUSTOMER_NUMBER")
    private String customerNumber;

    @SerializedName("TEMPLATE_GROUP")
    private String templateGroup;

    public TemplateGroupParams(String memberId, String customerNumber, String templateGroup)
    {
        this.memberId = memberId;
        this.customerNumber = customerNumber;

        this.templateGroup = templateGroup;
    }
}
