/*
 * Deletes one object from an S3 bucket after exchanging a Cognito ID token for session
 * credentials. Each method asks CognitoCredentialsHelper for credentials and receives them in a
 * Handler bound to the calling thread. It then builds an S3 client from them and runs the delete
 * on a new thread. The outcome reaches the caller's handler as an empty message: what is 0 for
 * failed authentication, 200 for success, 500 for an error returned by S3 and 400 for a
 * client-side failure. The two methods differ only in whether the identity id is requested as
 * well.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidbase.log.LOG;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.bravatix.sv.appbase.amazon.cognito.CognitoCredentialsHelper;

/**
 * Amazon S3 파일 삭제 처리
 * 
 */
public class AmazonS3FileDeleteService {

    /**
     * S3 파일 삭제
     * 
     * @param _CONTEXT
     *            context
     * @param _AWS_COGNITO_ID_TOKEN
     *            token
     * @param _bucketName
     *            bucketName
     * @param _keyName
     *            keyName
     * @param _handler
     *            handler
     */
    public static void delete(Context _CONTEXT,
        final String _AWS_COGNITO_ID_TOKEN,
        final String _bucketName,
        final String _keyName,
        final Handler _handler) {

        CognitoCredentialsHelper httpCognito = new CognitoCredentialsHelper();
        // The no-argument Handler binds to the calling thread's Looper, so delete must be called
        // from a thread that has one, such as the main thread; the credential result is then
        // handled on that thread.
        httpCognito.getAWSSessionCredentials(_CONTEXT, _AWS_COGNITO_ID_TOKEN, new Handler() {

            @Override
            public void handleMessage(Message _msg) {
                super.handleMessage(_msg);

                // A null obj covers both the helper's rejected-input path and any runtime failure
                // during the credential fetch.
                if (null == _msg.obj) {
                    LOG.e("인증 실패");
                    _handler.sendEmptyMessage(0);
                    return;
                }

                final AmazonS3 s3Client = new AmazonS3Client(
                    (AWSSessionCredentials) _msg.obj);

                _msg.getData().getString("CachedIdentityId", "");

                // The delete is a network call, so it is moved off the handler's thread, which is
                // often the main thread, where network access is not allowed.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            s3Client.deleteObject(new DeleteObjectRequest(_bucketName, _keyName));
                            _handler.sendEmptyMessage(200);
                        } catch (AmazonServiceException ase) {
                            LOG.d("Caught an AmazonServiceException.");
                            LOG.d("Error Message:    " + ase.getMessage());
                            LOG.d("HTTP Status Code: " + ase.getStatusCode());
                            LOG.d("AWS Error Code:   " + ase.getErrorCode());
                            LOG.d("Error Type:       " + ase.getErrorType());
                            LOG.d("Request ID:       " + ase.getRequestId());
                            _handler.sendEmptyMessage(500);
                        } catch (AmazonClientException ace) {
                            LOG.d("Caught an AmazonClientException.");
                            LOG.d("Error Message: " + ace.getMessage());
                            _handler.sendEmptyMessage(400);
                        }
                    }
                }.start();
            }
        }, false);
    }

    /**
     * Identity 사용 처리
     * 
     * @param _CONTEXT
     *            context
     * @param _AWS_COGNITO_ID_TOKEN
     *            token
     * @param _bucketName
     *            bucketName
     * @param _keyName
     *            keyName
     * @param _handler
     *            handler
     */
    public static void deleteUsingIdentityId(Context _CONTEXT,
        final String _AWS_COGNITO_ID_TOKEN,
        final String _bucketName,
        final String _keyName,
        final Handler _handler) {

        CognitoCredentialsHelper httpCognito = new CognitoCredentialsHelper();
        // Same flow as delete, except that true is passed so the helper also fetches the identity
        // id into the message bundle before the credentials.
        httpCognito.getAWSSessionCredentials(_CONTEXT, _AWS_COGNITO_ID_TOKEN, new Handler() {

            @Override
            public void handleMessage(Message _msg) {
                super.handleMessage(_msg);

                if (null == _msg.obj) {
                    LOG.e("인증 실패");
                    _handler.sendEmptyMessage(0);
                    return;
                }

                final AmazonS3 s3Client = new AmazonS3Client(
                    (AWSSessionCredentials) _msg.obj);

                new Thread() {

                    @Override
                    public void run() {
                        try {
                            s3Client.deleteObject(new DeleteObjectRequest(_bucketName, _keyName));
                            _handler.sendEmptyMessage(200);
                        } catch (AmazonServiceException ase) {
                            LOG.d("Caught an AmazonServiceException.");
                            LOG.d("Error Message:    " + ase.getMessage());
                            LOG.d("HTTP Status Code: " + ase.getStatusCode());
                            LOG.d("AWS Error Code:   " + ase.getErrorCode());
                            LOG.d("Error Type:       " + ase.getErrorType());
                            LOG.d("Request ID:       " + ase.getRequestId());
                            _handler.sendEmptyMessage(500);
                        } catch (AmazonClientException ace) {
                            LOG.d("Caught an AmazonClientException.");
                            LOG.d("Error Message: " + ace.getMessage());
                            _handler.sendEmptyMessage(400);
                        }
                    }
                }.start();
            }
        }, true);
    }
}
