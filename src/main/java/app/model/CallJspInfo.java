package app.model;

/**
 * One row of a server JSP lookup (code and name), which a list popup can mark as selected.
 */
public class CallJspInfo {
    /**
     * value is the code and name the shown text; getText returns name.
     */
    public String value = "", name = "";
    /**
     * Starts unselected; only the list popup changes it.
     */
    public boolean selected = false;

    public CallJspInfo() {}

    public CallJspInfo(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return name;
    }
}
