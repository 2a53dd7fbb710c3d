/*
 * Name, phone and email strings, each defaulting to empty.
 */
package app.model;

public class ContactInfo  {
    public String name = "", phone = "", email = "";
}
