package app.model;

import java.util.ArrayList;

/**
 * One template item's settings (type, title, sequence, required flag, server lookup link, ...).
 */
public class ItemInfo {
    /**
     * Every setting starts as an empty string, so an item whose key is missing reads "" rather
     * than null.
     */
    public String type = "", subType = "", subSeq = "", title = "", sortNum = "";
    public String required = "", requiredYn = "", defaultText = "";
    public String serverLink = "", scanCodeYn = "", scanSearchType = "";

    public ItemInfo() {
    }

    /**
     * Returns requiredYn only; the separate required field is not consulted.
     */
    public String getRequiredYn() {
        return requiredYn;
    }

    /** The server link the item's code is looked up at. */
    public String getServerLink() {
        return serverLink;
    }

    // The older report screen's template item (MakeReport reads it, BaseActivity2 builds the form)
    public String maxLength = "", imageLimit = "", subTheme = "", dateType = "";
    public String orderYn = "", useUserName = "", reporterYn = "", value = "";
    /**
     * Both default to 0 when the template gives no bounds.
     */
    public int minCheck = 0, maxCheck = 0;
    /** TEMPLATE_DETAIL_UPLOAD: stored images (a draft's photos, signature, map snapshot). */
    public ArrayList<PhotoInfo> images = new ArrayList<PhotoInfo>();
    /** TEMPLATE_DETAIL_SCAN: the stored code and its detail. */
    public ArrayList<MemoUnit> barcodes = new ArrayList<MemoUnit>();
    /** TEMPLATE_DETAIL_WEATHER: weather, temperature, precipitation. */
    public ArrayList<Remark> weathers = new ArrayList<Remark>();
    /**
     * Starts as an empty list; items without options keep it empty.
     */
    public ArrayList<ReportSubOption> options = new ArrayList<ReportSubOption>();

    /** The text typed into a free-text ("Z") item. */
    public String getValue() {
        return value;
    }
}
