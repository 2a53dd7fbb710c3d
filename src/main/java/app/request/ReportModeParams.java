/*
 * Gson body sending a report mode under the lower-case key reportMode, together with the
 * TEMPORARILY flag and KEY set to MOBILE; the constructor does not set approvalFileName.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class ReportModeParams
{
    @SerializedName("KEY")
    private String key = "MOBILE";

    @SerializedName("reportMode")
    private String reportMode;

    @SerializedName("TEMPORARILY")
    private String temporarily;

    @SerializedName("APPROVAL_FILE_NAME")
    private String approvalFileName;

    public ReportModeParams(String reportMode, String temporarily)
    {
        this.reportMode = reportMode;
        this.temporarily = temporarily;
    } // constructor
}
