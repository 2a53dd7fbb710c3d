/*
 * A titled group of Option entries, with a subtitle and a note.
 */
package app.model;

import java.util.ArrayList;

public class FormGroup {
    public String title = "";
    public String subtitle = "";
    public String note = "";
    public ArrayList<Option> options =
            new ArrayList<Option>();
}
