/*
 * Holds two independent question lists, each with its own accessor: questions under title and
 * description, and items under groupCode and groupName. Both accessors throw for an out-of-range
 * index.
 */
package app.model;

import java.util.ArrayList;

public class Section {
    public String title = "";
    public String description = "";
    public ArrayList<Question> questions =
            new ArrayList<Question>();

    public final Question getQuestion(int index) {
        return questions.get(index);
    }

    // Settings menu group: code, name and its items
    public String groupCode = "";
    public String groupName = "";
    public ArrayList<Question> items =
            new ArrayList<Question>();

    /**
     * Reads from items, not from questions, so the two lists must not be confused.
     */
    public final Question getItem(int index) {
        return items.get(index);
    }
}
