/*
 * Path and name strings for a file, both starting empty.
 */
package app.model;

public class FileInfo {
    public String path = "", name = "";
}
