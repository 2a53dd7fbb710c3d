package app.model;

import java.io.Serializable;

/**
 * One file of a native report to upload: which form item it belongs to (label = item type "D"
 * image, "E" signature, "H" map; rowIndex = the item's position in the form; columnIndex = the
 * image's position in an image list), the local file and the fixed file it replaces.
 */
public class UploadItem implements Serializable {
    public String label = "";
    /**
     * Both stay -1 until setData; columnIndex only matters for image lists.
     */
    public int rowIndex = -1, columnIndex = -1;
    public String fileName = "";
    public String filePath = "";
    public String subSeq = "";
    public String templateCode = "";
    public String fixedFileIdx = "";
    public String imageUrl = "";

    /**
     * Overwrites every field; all nine must be passed in this order, with -1 for an unused index.
     */
    public void setData(String label, int rowIndex, int columnIndex, String fileName, String filePath,
                        String subSeq, String templateCode, String fixedFileIdx, String imageUrl) {
        this.label = label;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.fileName = fileName;
        this.filePath = filePath;
        this.subSeq = subSeq;
        this.templateCode = templateCode;
        this.fixedFileIdx = fixedFileIdx;
        this.imageUrl = imageUrl;
    }
}
