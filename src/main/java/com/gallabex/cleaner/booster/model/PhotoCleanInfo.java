package com.gallabex.cleaner.booster.model;

import java.io.Serializable;

/**
 * One photo or screenshot that can be cleaned. Plain fields only, so Gson can store and rebuild it.
 */
public class PhotoCleanInfo implements Serializable {

    private String path;
    /**
     * Epoch milliseconds (MediaStore DATE_TAKEN); 0 for screenshots.
     */
    private long takeTime;
    /**
     * Bytes.
     */
    private long size;
    private boolean checked;
    /**
     * Index of the similar group the photo belongs to.
     */
    private int rowIndex;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
