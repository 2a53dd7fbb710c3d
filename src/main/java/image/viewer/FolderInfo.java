package image.viewer;

/**
 * Plain holder of a folder's name, path, size and modified time. All fields default to zero or
 * empty.
 */
public class FolderInfo {

	public long size = 0L;
	public String name = "";
	public long modifiedTime = 0L;
	public String path = "";
}
