package app.model;

/**
 * A question's text and answer, both defaulting to empty.
 */
public class Question {
    public String text = "";
    public String answer = "";
    // Settings menu item: code and title
    public String itemCode = "";
    public String itemTitle = "";
}
