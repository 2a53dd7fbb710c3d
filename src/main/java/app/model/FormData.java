package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The state starts as "N". The item list must stay Serializable for the object to serialize.
 */
public class FormData implements Serializable {
    public String title = "", state = "N", date = "";
    public String note = "", remark = "";
    public ArrayList<SignatureItem> items =
            new ArrayList<SignatureItem>();
    // Set from a template option by the older report screen
    public String bbSubTitle = "", ccSubTitle = "";
}
