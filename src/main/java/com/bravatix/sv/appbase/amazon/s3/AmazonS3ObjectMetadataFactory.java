/*
 * Turns a queued upload record into S3 object metadata. The record's fields are copied as string
 * user metadata. Width and height are added for images; width, height and duration are added for
 * videos.
 */
package com.bravatix.sv.appbase.amazon.s3;

import com.amazonaws.services.s3.model.ObjectMetadata;

public enum AmazonS3ObjectMetadataFactory {
    instance;

    public ObjectMetadata getObjectMetadata(final AmazonS3FileRealm amazonS3FileRealm) {
        ObjectMetadata objectMetadata = new ObjectMetadata();

        // A null record yields metadata with no user entries.
        if (amazonS3FileRealm == null) {
            return objectMetadata;
        }

        // User metadata holds only strings, so numeric fields are converted with String.valueOf or
        // string concatenation.
        objectMetadata.addUserMetadata("preparedResult", amazonS3FileRealm.getPreparedResult());
        objectMetadata.addUserMetadata("originalFileSize", String.valueOf(amazonS3FileRealm.getOriginalFileSize()));
        objectMetadata.addUserMetadata("originalFileType", amazonS3FileRealm.getOriginalFileType());
        objectMetadata.addUserMetadata("originalFileName", amazonS3FileRealm.getOriginalFileName());
        objectMetadata.addUserMetadata("serverBucketName", amazonS3FileRealm.getServerBucketName());
        objectMetadata.addUserMetadata("serverBucketDir", amazonS3FileRealm.getServerBucketDir());
        objectMetadata.addUserMetadata("serverFileName", amazonS3FileRealm.getServerFileName());
        objectMetadata.addUserMetadata("targetGroup", amazonS3FileRealm.getTargetGroup());
        objectMetadata.addUserMetadata("targetGroupFilePosition", String.valueOf(amazonS3FileRealm.getTargetGroupFilePosition()));
        objectMetadata.addUserMetadata("targetGroupFileCount", String.valueOf(amazonS3FileRealm.getTargetGroupFileCount()));

        // The image check runs first. A type that is neither image nor video gets no size or
        // duration entries.
        if (AmazonS3FileType.instance.isImage(amazonS3FileRealm.getOriginalFileType())) {
            objectMetadata.addUserMetadata("width", "" + amazonS3FileRealm.getWidth());
            objectMetadata.addUserMetadata("height", "" + amazonS3FileRealm.getHeight());
        } else if (AmazonS3FileType.instance.isVideo(amazonS3FileRealm.getOriginalFileType())) {
            objectMetadata.addUserMetadata("duration", "" + amazonS3FileRealm.getDuration());
            objectMetadata.addUserMetadata("width", "" + amazonS3FileRealm.getWidth());
            objectMetadata.addUserMetadata("height", "" + amazonS3FileRealm.getHeight());
        }

        return objectMetadata;
    }

}
