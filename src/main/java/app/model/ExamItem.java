/*
 * Holds a single label string that defaults to empty.
 */
package app.model;

public class ExamItem  {
    public String label = "" ;
}
