/*
 * A serializable checklist entry with a label, a checked flag and a note.
 */
package app.model;

import java.io.Serializable;

public class ChecklistItem implements Serializable {
    public String label = "";
    public boolean checked = false;
    public String note = "";
}
