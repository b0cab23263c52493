/*
 * Plain holder whose fields are read by the gallery adapter; selected starts false and only
 * setSelected changes it.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.components.gallery;

import java.io.File;

/**
 * One image of the gallery grid: the file, its path as shown to the adapter, and whether its cell
 * is the selected one.
 */
public class ImageExtended {
    public File file;
    /**
     * Path relative to external storage (for example "SampleApp/profileImage_cropped.jpg"), or
     * the absolute path for files outside it.
     */
    public String filePath;
    /**
     * initView sets this on at most one item per load; nothing here clears it on the others.
     */
    private boolean selected;

    public ImageExtended(File file, String filePath) {
        this.file = file;
        this.filePath = filePath;
    }

    public File getFile() {
        return file;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
