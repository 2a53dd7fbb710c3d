package app.model;

import java.util.ArrayList;

/**
 * Old sign-off detail. The received and sent screens keep different row types in the lists.
 */
public class SignOffDetail {
    public String idx = "", seq = "", title = "", insertDate = "", date = "", reportUrl = "", fileName = "";
    public String openYn = "", attachYn = "", holdYn = "";
    /**
     * Untyped lists, since the received and sent screens put different row types in them; readers
     * cast.
     */
    public ArrayList receivers = new ArrayList();
    public ArrayList files = new ArrayList();
    public ArrayList grants = new ArrayList();
}
