/*
 * Title, description and a list of CallJspInfo items, all initially empty.
 */
package app.model;

import java.util.ArrayList;

public class FormPageData {
    public String title = "";
    public String description = "";
    public ArrayList<CallJspInfo> items =
            new ArrayList<CallJspInfo>();
}
