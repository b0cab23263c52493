/*
 * Holds the region and Cognito pool identifiers shared by the credential and pool code, and builds
 * a user pool client from them.
 */
package com.bravatix.sv.appbase.amazon.cognito;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.regions.Regions;

/**
 * AWS CognitoUserPool 획득 및 AWS Cognito 확인
 * 
 */
public class CognitoHelper {

    /** REGIONS */
    public static final Regions REGIONS = Regions.US_EAST_1;
    /** IDENTITY_POOL_ID */
    public static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    /** USER_POOL_ID */
    public static final String USER_POOL_ID = "YOUR_USER_POOL_ID";
    /** IDENTITY_PROVIDER_ID */
    public static final String IDENTITY_PROVIDER_ID = "cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID";
    /** CLIENT_ID */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /** CLIENT_SECRET */
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * AWS CognitoUserPool 획득
     * 
     * @param _CONTEXT
     *            context
     * @return CognitoUserPool
     */
    public static synchronized CognitoUserPool getCognitoUserPool(final Context _CONTEXT) {

        // A new CognitoUserPool is built on each call from the fixed constants; nothing is cached,
        // so two calls return separate instances.
        CognitoUserPool savedUserPool =
            new CognitoUserPool(_CONTEXT,
                USER_POOL_ID,
                CLIENT_ID, CLIENT_SECRET, REGIONS);

        return savedUserPool;
    }

}
