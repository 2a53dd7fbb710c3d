package app.model;

/**
 * Badge counts and menu flags of the mobile.autoservice reply. BaseNetworkClient fills it through
 * the setters; BaseActivity copies the fields into the preferences that the slide menu reads.
 * Keys missing from the reply leave their field empty.
 */
public class AutoServiceCounts {
    /**
     * Counts are kept as the reply's strings and are not parsed; an empty string means the key was
     * absent.
     */
    public String newNoticeCount = "";
    public String newReportCount = "";
    public String newOrderCount = "";
    /**
     * Set by setScheduleCount; setSchedule sets the scheduleYn flag instead.
     */
    public String newSchedule = "";
    public String signOffNewCount = "";

    /**
     * Flags hold the reply's text as sent; nothing here maps them to booleans.
     */
    public String editFormYn = "";
    public String staticsYn = "";
    public String scheduleYn = "";
    public String signOffYn = "";
    public String qrScanYn = "";

    public void setNoticeCount(String count) {
        newNoticeCount = count;
    }

    public void setReportCount(String count) {
        newReportCount = count;
    }

    public void setOrderCount(String count) {
        newOrderCount = count;
    }

    public void setScheduleCount(String count) {
        newSchedule = count;
    }

    public void setSignOffCount(String count) {
        signOffNewCount = count;
    }

    public void setEditform(String yn) {
        editFormYn = yn;
    }

    public void setStatics(String yn) {
        staticsYn = yn;
    }

    public void setSchedule(String yn) {
        scheduleYn = yn;
    }

    public void setSignOff(String yn) {
        signOffYn = yn;
    }

    public void setQrscan(String yn) {
        qrScanYn = yn;
    }
}
