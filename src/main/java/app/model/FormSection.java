/*
 * A titled, described section holding a list of CallJspInfo items.
 */
package app.model;

import java.util.ArrayList;

public class FormSection {
    public String title = "";
    public String description = "";
    public ArrayList<CallJspInfo> items =
            new ArrayList<CallJspInfo>();
}
