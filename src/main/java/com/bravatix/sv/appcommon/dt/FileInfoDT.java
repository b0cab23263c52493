/*
 * Carries one file's record between Android components as a Parcelable: a serial number, a type,
 * local and bucket directory and file names, an id, a status, two string flags and a timestamp
 * string. writeToParcel and the Parcel constructor must move the fields in the same order: two
 * ints, four strings, two ints, three strings. Everything else is plain getters and setters.
 */
package com.bravatix.sv.appcommon.dt;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfoDT implements Parcelable {

    private int serNo;
    private int fileType;
    private String dirNameLocal;
    private String fileNameLocal;
    private String dirNameBucket;
    private String fileNameBucket;
    private int awsId;
    private int status;
    private String thumbnailYn;
    private String deleteThenUploadYn;
    private String fileTimestamp;

    /**
     * Strings start as "" and the timestamp as "0" instead of null, so a fresh instance has
     * non-null text fields to write or compare.
     */
    public FileInfoDT() {
        serNo = 0;
        fileType = 0;
        dirNameLocal = "";
        fileNameLocal = "";
        dirNameBucket = "";
        fileNameBucket = "";
        awsId = 0;
        status = 0;
        thumbnailYn = "";
        deleteThenUploadYn = "";
        fileTimestamp = "0";

    }

    /**
     * The filenameLocal and filenameBucket parameters fill fileNameLocal and fileNameBucket. No
     * value is checked or defaulted here, so nulls pass straight through.
     */
    public FileInfoDT(int serNo, int fileType, String dirNameLocal, String filenameLocal, String dirNameBucket, String filenameBucket, int awsId, int status, String thumbnailYn, String deleteThenUploadYn, String fileTimestamp) {

        this.serNo = serNo;
        this.fileType = fileType;
        this.dirNameLocal = dirNameLocal;
        this.fileNameLocal = filenameLocal;
        this.dirNameBucket = dirNameBucket;
        this.fileNameBucket = filenameBucket;
        this.awsId = awsId;
        this.status = status;
        this.thumbnailYn = thumbnailYn;
        this.deleteThenUploadYn = deleteThenUploadYn;
        this.fileTimestamp = fileTimestamp;

    }

    /**
     * Reads in the exact order writeToParcel writes. Adding a field means inserting the read and
     * the write at the same position in both places, or every later field is read into the wrong
     * slot.
     */
    public FileInfoDT(Parcel src) {

        serNo = src.readInt();
        fileType = src.readInt();
        dirNameLocal = src.readString();
        fileNameLocal = src.readString();
        dirNameBucket = src.readString();
        fileNameBucket = src.readString();
        awsId = src.readInt();
        status = src.readInt();
        thumbnailYn = src.readString();
        deleteThenUploadYn = src.readString();
        fileTimestamp = src.readString();

    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here defines the wire layout that the Parcel constructor reads back.
        dest.writeInt(serNo);
        dest.writeInt(fileType);
        dest.writeString(dirNameLocal);
        dest.writeString(fileNameLocal);
        dest.writeString(dirNameBucket);
        dest.writeString(fileNameBucket);
        dest.writeInt(awsId);
        dest.writeInt(status);
        dest.writeString(thumbnailYn);
        dest.writeString(deleteThenUploadYn);
        dest.writeString(fileTimestamp);

    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding the object from a
     * Parcel. The Creator type is used without a type argument.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public FileInfoDT createFromParcel(Parcel src) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new FileInfoDT(src);
        }

        @Override
        public FileInfoDT[] newArray(int size) {
            // Returns an empty array of the requested size, with every slot still null.
            return new FileInfoDT[size];
        }
    };

    public int getSerNo() {
        return serNo;
    }

    public void setSerNo(int serNo) {
        this.serNo = serNo;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getDirNameLocal() {
        return dirNameLocal;
    }

    public void setDirNameLocal(String dirNameLocal) {
        this.dirNameLocal = dirNameLocal;
    }

    public String getFileNameLocal() {
        return fileNameLocal;
    }

    public void setFileNameLocal(String fileNameLocal) {
        this.fileNameLocal = fileNameLocal;
    }

    public String getDirNameBucket() {
        return dirNameBucket;
    }

    public void setDirNameBucket(String dirNameBucket) {
        this.dirNameBucket = dirNameBucket;
    }

    public String getFileNameBucket() {
        return fileNameBucket;
    }

    public void setFileNameBucket(String fileNameBucket) {
        this.fileNameBucket = fileNameBucket;
    }

    public int getAwsId() {
        return awsId;
    }

    public void setAwsId(int awsId) {
        this.awsId = awsId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumbnailYn() {
        return thumbnailYn;
    }

    public void setThumbnailYn(String thumbnailYn) {
        this.thumbnailYn = thumbnailYn;
    }

    public String getDeleteThenUploadYn() {
        return deleteThenUploadYn;
    }

    public void setDeleteThenUploadYn(String deleteThenUploadYn) {
        this.deleteThenUploadYn = deleteThenUploadYn;
    }

    public String getFileTimestamp() {
        return fileTimestamp;
    }

    public void setFileTimestamp(String fileTimestamp) {
        this.fileTimestamp = fileTimestamp;
    }
}
