/*
 * Classifies a MIME type string as image, video, undefined or none by a case-insensitive substring
 * search for the enum names. The instance constant is only a handle for calling the methods, and
 * IMAGE, VIDEO, UNDEFINED and NONE are the results. Image is tested first, so image/png gives
 * IMAGE, video/mp4 gives VIDEO, application/pdf gives UNDEFINED and null gives NONE.
 */
package com.bravatix.sv.appbase.amazon.s3;

public enum AmazonS3FileType {
    instance, IMAGE, VIDEO, UNDEFINED, NONE;

    public boolean isImage(String fileType) { return fileType != null && fileType.toLowerCase().contains(IMAGE.name().toLowerCase()); }
    public boolean isVideo(String fileType) { return fileType != null && fileType.toLowerCase().contains(VIDEO.name().toLowerCase()); }

    public AmazonS3FileType getType(String fileType) {
        if (fileType == null) { return AmazonS3FileType.NONE; }
        else if (isImage(fileType)) { return IMAGE; }
        else if (isVideo(fileType)) { return VIDEO; }
        else { return  UNDEFINED; }
    }

    /**
     * Uses the same test order as getType but returns the lower-case name, for example image or
     * none.
     */
    public String getTypeAsString(String fileType) {
        if (fileType == null) { return NONE.name().toLowerCase(); }
        else if (isImage(fileType)) { return IMAGE.name().toLowerCase(); }
        else if (isVideo(fileType)) { return VIDEO.name().toLowerCase(); }
        else { return UNDEFINED.name().toLowerCase(); }
    }
}
