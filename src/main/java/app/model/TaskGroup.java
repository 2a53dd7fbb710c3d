/*
 * A serializable task group with a title, a note, a done flag and its Answer entries, which are
 * Serializable too.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskGroup implements Serializable {
    public String title = "";
    public String note = "";
    public boolean done = false;
    public ArrayList<Answer> answers =
            new ArrayList<Answer>();
}
