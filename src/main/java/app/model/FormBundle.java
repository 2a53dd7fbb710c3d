/*
 * A serializable bundle of TaskGroup pages and ChecklistItem entries. Both element types are
 * Serializable, so the whole bundle can be serialized.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FormBundle implements Serializable{
    public ArrayList<TaskGroup> pages =
            new ArrayList<TaskGroup>();
    public ArrayList<ChecklistItem> checklist =
            new ArrayList<ChecklistItem>();
}
