/*
 * Static helpers that obtain Cognito session credentials and then run one S3 request on a new
 * background thread. Each helper reports to the caller's Handler through the message's what code:
 * 0 when authentication fails, HTTP_OK when the request succeeds, HTTP_INTERNAL_ERROR on a service
 * error and HTTP_BAD_REQUEST on a client error. getList reads an object under the user's private
 * identity folder and logs its key. deleteUsingIdentityId deletes the given key. Both request
 * credentials with the identity flag set to true.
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

import java.net.HttpURLConnection;

public class AmazonS3FileListService {

    public static void getList(final Context context, String idToken, final String _bucketName, final String _keyName, final Handler _handler) {


        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a Looper thread such as the main thread, and the credentials callback runs there.
        new CognitoCredentialsHelper().getAWSSessionCredentials(context, idToken, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null == msg.obj) {
                    LOG.e("authentication failed");
                    // A what value of 0 signals an authentication failure, distinct from the HTTP
                    // codes used after a request.
                    _handler.sendEmptyMessage(0);
                    return;
                }

                // A new client is built for each call, with no region or endpoint set, unlike the
                // download service.
                final AmazonS3 s3Client = new AmazonS3Client((AWSSessionCredentials) msg.obj);

                final String cachedIdentityId = msg.getData().getString("identityId", "");
                // The S3 call runs off the handler's thread because Android forbids network access
                // on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            LOG.e("_bucketName ["+_bucketName+"/users/private/"+cachedIdentityId+"/"+_keyName+"]");
                            LOG.e("cachedIdentityId [" + cachedIdentityId + "]");
                            // The key fetched is "users/private/<identityId>/alarm", so identity
                            // "abc" gives "users/private/abc/alarm"; _keyName appears only in the
                            // log line. HTTP_OK is sent only if getObject returns.
                            LOG.e("---- ["+s3Client.getObject(_bucketName, "users/private/"+cachedIdentityId+"/"+"alarm").getKey()+"]");
                            _handler.sendEmptyMessage(HttpURLConnection.HTTP_OK);
                        } catch (AmazonServiceException ase) {
                            LOG.d("Caught an AmazonServiceException.");
                            LOG.d("Error Message:    " + ase.getMessage());
                            LOG.d("HTTP Status Code: " + ase.getStatusCode());
                            LOG.d("AWS Error Code:   " + ase.getErrorCode());
                            LOG.d("Error Type:       " + ase.getErrorType());
                            LOG.d("Request ID:       " + ase.getRequestId());
                            _handler.sendEmptyMessage(HttpURLConnection.HTTP_INTERNAL_ERROR);
                        } catch (AmazonClientException ace) {
                            LOG.d("Caught an AmazonClientException.");
                            LOG.d("Error Message: " + ace.getMessage());
                            _handler.sendEmptyMessage(HttpURLConnection.HTTP_BAD_REQUEST);
                        }
                    }
                }.start();
            }
        }, true);
    }

    /**
     * The key is used exactly as given; the identity id is not inserted, so the caller must build
     * the full key.
     */
    public static void deleteUsingIdentityId(final Context context, String idToken, final String _bucketName, final String _keyName, final Handler _handler) {


        new CognitoCredentialsHelper().getAWSSessionCredentials(context, idToken, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null == msg.obj) {
                    LOG.e("authentication failed");
                    _handler.sendEmptyMessage(0);
                    return;
                }

                final AmazonS3 s3Client = new AmazonS3Client((AWSSessionCredentials) msg.obj);

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            DeleteObjectRequest del = new DeleteObjectRequest(_bucketName, _keyName);
                            // S3 treats deleting a missing key as success, so HTTP_OK is also sent
                            // when nothing existed at that key.
                            s3Client.deleteObject(del);
                            _handler.sendEmptyMessage(HttpURLConnection.HTTP_OK);
                        } catch (AmazonServiceException ase) {
                            LOG.d("Caught an AmazonServiceException.");
                            LOG.d("Error Message:    " + ase.getMessage());
                            LOG.d("HTTP Status Code: " + ase.getStatusCode());
                            LOG.d("AWS Error Code:   " + ase.getErrorCode());
                            LOG.d("Error Type:       " + ase.getErrorType());
                            LOG.d("Request ID:       " + ase.getRequestId());
                            _handler.sendEmptyMessage(HttpURLConnection.HTTP_INTERNAL_ERROR);
                        } catch (AmazonClientException ace) {
                            LOG.d("Caught an AmazonClientException.");
                            LOG.d("Error Message: " + ace.getMessage());
                            _handler.sendEmptyMessage(HttpURLConnection.HTTP_BAD_REQUEST);
                        }
                    }
                }.start();
            }
        }, true);
    }
}
