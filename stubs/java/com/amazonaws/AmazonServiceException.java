// Stand-in for the AWS SDK's service error: a client exception with the status, error code and service
// name of the rejected request; getMessage() is the plain error message.
package com.amazonaws;

import java.util.UUID;

public class AmazonServiceException extends AmazonClientException {

    public enum ErrorType { Client, Service, Unknown }

    private final int statusCode;
    private final String errorCode;
    private final String serviceName;
    /**
     * A random id per exception; the AWS SDK takes it from the service's response.
     */
    private final String requestId = UUID.randomUUID().toString();

    public AmazonServiceException(String message) {
        this(message, 0, null, null);
    }

    public AmazonServiceException(String message, int statusCode, String errorCode, String serviceName) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.serviceName = serviceName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ErrorType getErrorType() {
        if (statusCode >= 500) {
            return ErrorType.Service;
        }
        return statusCode >= 400 ? ErrorType.Client : ErrorType.Unknown;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getErrorMessage() {
        return super.getMessage();
    }
}
