/*
 * A class with no fields or methods, usable where no data is returned.
 */
package app.model;

public class EmptyModel  {
}
