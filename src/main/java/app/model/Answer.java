/*
 * A serializable answer with its text, value, comment and done flag.
 */
package app.model;

import java.io.Serializable;

public class Answer implements Serializable {
    public String text = "";
    public String value = "";
    public String comment = "";
    public boolean done = false;
}
