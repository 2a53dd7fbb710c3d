/*
 * Holds a single text string that defaults to empty.
 */
package app.model;

public class Remark {
    public String text = "";
}
