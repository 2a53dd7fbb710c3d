/*
 * Holds a single text string that defaults to empty.
 */
package app.model;

public class Comment {
    public String text = "";
}
