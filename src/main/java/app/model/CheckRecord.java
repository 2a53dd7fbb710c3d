/*
 * A serializable labelled result whose row and column indices start at -1.
 */
package app.model;

import java.io.Serializable;

public class CheckRecord implements Serializable {
    public String label = "";
    public int rowIndex = -1, columnIndex = -1;
    public String result = "";
}
