package app.model;

/**
 * A checklist entry that starts unchecked, with empty text fields.
 */
public class ChecklistItem {
    public String label = "";
    public boolean checked = false;
    public String note = "";
}
