package app.model;

/**
 * One template of the old form list.
 */
public class FormItem {
    public String reportType = "", reportTitle = "", reportId = "", reportUrl = "";
    public String editFormYn = "", editFormUrl = "", receiverYn = "";
    public String reportTempYn = "", reportTempCnt = "", tempCount = "";
}
