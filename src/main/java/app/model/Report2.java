/*
 * A report with title, date, author, summary and remark, a list of ChecklistItem entries and a
 * list of choice strings. getChoice reads a choice by position.
 */
package app.model;

import java.util.ArrayList;

public class Report2 {
    public String title = "", date = "";
    public String author = "", summary = "", remark = "";
    public ArrayList<ChecklistItem> entries =
            new ArrayList<ChecklistItem>();
    public ArrayList<String> choices =
            new ArrayList<String>();

    public final String getChoice(int index) {
        return choices.get(index);
    }
}
