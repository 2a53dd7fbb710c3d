/*
 * A label and value pair with a selected flag that starts false.
 */
package app.model;

public class Selection {
    public String label = "", value = "";
    public boolean selected = false;
}
