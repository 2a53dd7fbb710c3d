/*
 * Holds a single enabled flag that starts false.
 */
package app.model;

public class FlagHolder  {
   public boolean enabled = false ;
}
