// Stand-in for the caching Cognito identity credentials provider: behaves as CognitoCredentialsProvider
// (the app only declares a field of this type); nothing is cached on disk.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider extends CognitoCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        super(identityPoolId, region);
    }
}
