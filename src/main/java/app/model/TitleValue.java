package app.model;

/**
 * A title and a value, both defaulting to empty.
 */
public class TitleValue  {
    public String title = "", value = "";
}
