/*
 * Carries the parameters of one S3 download so they can travel inside an Intent as a Parcelable:
 * the bucket, the folder and file in the bucket, the local path and file name, a free-form type
 * tag and two flags. The two flags are kept as ints 1 or 0 and exposed as booleans through their
 * getters and setters. The download receiver unpacks this object from a broadcast and passes it,
 * along with its type tag, to its callbacks.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AmazonS3 DT
 * 
 */
public class AmaonS3FileDownlaodDT implements Parcelable {

    /** downloadType */
    private String downloadType = "";
    /** bucketName */
    private String bucketName;
    /** bucketFolderName */
    private String bucketFolderName;
    /** bucketFileName */
    private String bucketFileName;
    /** downloadPathName */
    private String downloadPathName;
    /** downloadFileName */
    private String downloadFileName;

    /** isWithIdentity */
    private int isWithIdentity = 0;
    /** isRegistReceive */
    private int isRegistReceive = 0;

    /** CREATOR */
    public static final Parcelable.Creator<AmaonS3FileDownlaodDT> CREATOR =
        new Parcelable.Creator<AmaonS3FileDownlaodDT>() {
            // Called by the framework when unpacking; it delegates to the Parcel constructor,
            // which must read fields in the exact order writeToParcel writes them.
            public AmaonS3FileDownlaodDT createFromParcel(Parcel _in) {
                return new AmaonS3FileDownlaodDT(_in);
            }

            public AmaonS3FileDownlaodDT[] newArray(int _size) {
                return new AmaonS3FileDownlaodDT[_size];
            }
        };

    /**
     * AmaonS3FileDownlaodDT
     */
    public AmaonS3FileDownlaodDT() {
    }

    /**
     * AmaonS3FileDownlaodDT
     * 
     * @param _in
     *            parcel
     */
    public AmaonS3FileDownlaodDT(Parcel _in) {

        // Read order must mirror writeToParcel, six strings then two ints; a new field has to go
        // at the same position in both, otherwise every later field is read from the wrong slot.
        this.downloadType = _in.readString();
        this.bucketName = _in.readString();
        this.bucketFolderName = _in.readString();
        this.bucketFileName = _in.readString();
        this.downloadPathName = _in.readString();
        this.downloadFileName = _in.readString();
        // Ints are read back as they are, so a value other than 0 or 1 survives the round trip,
        // but the getters then treat it as false.
        this.isWithIdentity = _in.readInt();
        this.isRegistReceive = _in.readInt();
    }

    /**
     * AmaonS3FileDownlaodDT
     * 
     * @param _DOWNLOAD_TYPE
     *            downtype
     * @param _BUCKET_NAME
     *            bucketName
     * @param _BUCKET_FOLDER_NAME
     *            bucketFolderName
     * @param _BUCKET_FILE_NAME
     *            bucketFileName
     * @param _DOWNLOAD_PATH_NAME
     *            downloadPathName
     * @param _DOWNLOAD_FILE_NAME
     *            downloadFileName
     * @param _IS_WITH_IDENTITY
     *            isWithIdentity
     * @param _IS_REGIST_RECEIVE
     *            isRegistReceive
     */
    public AmaonS3FileDownlaodDT(String _DOWNLOAD_TYPE,
        String _BUCKET_NAME,
        String _BUCKET_FOLDER_NAME,
        String _BUCKET_FILE_NAME,
        String _DOWNLOAD_PATH_NAME,
        String _DOWNLOAD_FILE_NAME,
        boolean _IS_WITH_IDENTITY,
        boolean _IS_REGIST_RECEIVE) {

        // Strings are stored as given, including null; only the no-arg constructor leaves
        // downloadType as an empty string, and the other string fields start as null there.
        this.downloadType = _DOWNLOAD_TYPE;
        this.bucketName = _BUCKET_NAME;
        this.bucketFolderName = _BUCKET_FOLDER_NAME;
        this.bucketFileName = _BUCKET_FILE_NAME;
        this.downloadPathName = _DOWNLOAD_PATH_NAME;
        this.downloadFileName = _DOWNLOAD_FILE_NAME;

        // Booleans are folded to 1 or 0 so the Parcel can carry them with writeInt; for example,
        // true becomes 1 and getIsWithIdentity later returns true.
        if (_IS_WITH_IDENTITY) {
            isWithIdentity = 1;
        } else {
            isWithIdentity = 0;
        }

        if (_IS_REGIST_RECEIVE) {
            isRegistReceive = 1;
        } else {
            isRegistReceive = 0;
        }
    }

    @Override
    public void writeToParcel(Parcel _dest, int _flags) {
        // The write order here defines the Parcel layout that the Parcel constructor reads back.
        _dest.writeString(this.downloadType);
        _dest.writeString(this.bucketName);
        _dest.writeString(this.bucketFolderName);
        _dest.writeString(this.bucketFileName);
        _dest.writeString(this.downloadPathName);
        _dest.writeString(this.downloadFileName);
        _dest.writeInt(this.isWithIdentity);
        _dest.writeInt(this.isRegistReceive);
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * get downloadType
     * 
     * @return String
     */
    public String getDownloadType() {
        return downloadType;
    }

    /**
     * set downloadType
     * 
     * @param _downloadType
     *            downType
     */
    public void setDownloadType(String _downloadType) {
        this.downloadType = _downloadType;
    }

    /**
     * get bucketName
     * 
     * @return String
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * set bucketName
     * 
     * @param _bucketName
     *            bucketName
     */
    public void setBucketName(String _bucketName) {
        this.bucketName = _bucketName;
    }

    /**
     * get bucketFolderName
     * 
     * @return String
     */
    public String getBucketFolderName() {
        return bucketFolderName;
    }

    /**
     * set bucketFolderName
     * 
     * @param _bucketFolderName
     *            bucketFolderName
     */
    public void setBucketFolderName(String _bucketFolderName) {
        this.bucketFolderName = _bucketFolderName;
    }

    /**
     * get bucketFileName
     * 
     * @return String
     */
    public String getBucketFileName() {
        return bucketFileName;
    }

    /**
     * set bucketFileName
     * 
     * @param _bucketFileName
     *            bucketFileName
     */
    public void setBucketFileName(String _bucketFileName) {
        this.bucketFileName = _bucketFileName;
    }

    /**
     * get downloadPathName
     * 
     * @return String
     */
    public String getDownloadPathName() {
        return downloadPathName;
    }

    /**
     * setDownloadPathName
     * 
     * @param _downloadPathName
     *            downloadPathName
     */
    public void setDownloadPathName(String _downloadPathName) {
        this.downloadPathName = _downloadPathName;
    }

    /**
     * get downloadFileName
     * 
     * @return String
     */
    public String getDownloadFileName() {
        return downloadFileName;
    }

    /**
     * setDownloadFileName
     * 
     * @param _downloadFileName
     *            downloadFileName
     */
    public void setDownloadFileName(String _downloadFileName) {
        this.downloadFileName = _downloadFileName;
    }

    /**
     * get isWithIdentity
     * 
     * @return boolean
     */
    public boolean getIsWithIdentity() {
        // Only the exact value 1 means true; 0 and any other int give false.
        if (isWithIdentity == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * set isWithIdentity
     * 
     * @param _isWithIdentity
     *            isWithIdentity
     */
    public void setIsWithIdentity(boolean _isWithIdentity) {
        // Stores 1 for true and 0 for false, the same encoding the constructor and the parcel use.
        if (_isWithIdentity) {
            isWithIdentity = 1;
        } else {
            isWithIdentity = 0;
        }
    }

    /**
     * get isRegistReceive
     * 
     * @return boolean
     */
    public boolean getIsRegistReceive() {
        // Same rule as getIsWithIdentity: true only when the stored int is exactly 1.
        if (isRegistReceive == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * set isRegistReceive
     * 
     * @param _isRegistReceive
     *            isRegistReceive
     */
    public void setIsRegistReceive(boolean _isRegistReceive) {
        if (_isRegistReceive) {
            isRegistReceive = 1;
        } else {
            isRegistReceive = 0;
        }
    }
}
