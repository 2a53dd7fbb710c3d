/*
 * Plain holder of a file's name, type and created and modified times. All fields default to zero
 * or empty.
 */
package image.viewer;

public class FileInfo {
	public long createdTime = 0L;
	public long modifiedTime = 0L;
	public String name = "";
	public int type = 0;
}
