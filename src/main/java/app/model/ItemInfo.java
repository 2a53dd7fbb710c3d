package app.model;

/**
 * One template item's settings (type, title, sequence, required flag, server lookup link, ...).
 */
public class ItemInfo {
    public String type = "", subType = "", subSeq = "", title = "", sortNum = "";
    public String required = "", requiredYn = "", defaultText = "";
    public String serverLink = "", scanCodeYn = "", scanSearchType = "";

    public ItemInfo() {
    }

    public String getRequiredYn() {
        return requiredYn;
    }

    /** The server link the item's code is looked up at. */
    public String getItemKey() {
        return serverLink;
    }
}
