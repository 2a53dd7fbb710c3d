package app.model;

import java.io.Serializable;

/**
 * The name and data are both held as strings.
 */
public class SignatureItem implements Serializable {
    public String name = "";
    public String data = "";
    // The option sub entry's title
    public String text = "";
}
