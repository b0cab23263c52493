/*
 * Exchanges a Cognito user pool ID token for AWS session credentials on a background thread and
 * hands the result back through the caller's Handler. Input is checked first: a missing context or
 * empty token ends at once with an empty message. Otherwise the worker builds a fresh credentials
 * provider and logs in with the token. It then posts one Message whose obj holds the credentials,
 * the NotAuthorizedException, or null, with the optional identity id in its data bundle.
 */
package com.bravatix.sv.appbase.amazon.cognito;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidbase.log.LOG;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;

import java.util.HashMap;
import java.util.Map;

/**
 * cogntio 를 이용한 credentials 획득
 * 
 */
public class CognitoCredentialsHelper {

    /**
     * get AWS session credentials
     * 
     * @param _CONTEXT
     *            context
     * @param _AWS_COGNITO_ID_TOKEN
     *            token
     * @param _HANDLER
     *            Handler
     * @param _IS_USING_IDENTITY_ID
     *            identity
     */
    public synchronized void getAWSSessionCredentials(final Context _CONTEXT,
        final String _AWS_COGNITO_ID_TOKEN, final Handler _HANDLER, final boolean _IS_USING_IDENTITY_ID) {

        // A missing context or empty token produces an empty message with what 0 and obj null, the
        // same shape callers treat as authentication failure; with no handler, nothing is reported
        // at all.
        if (null == _CONTEXT ||
            null == _AWS_COGNITO_ID_TOKEN || _AWS_COGNITO_ID_TOKEN.length() <= 0) {
            LOG.e("CognitoCredentialsHelper get(null == _CONTEXT || null == _AWSCOGNITOIDTOKEN)");
            if (null == _HANDLER) {
                return;
            } else {
                _HANDLER.sendEmptyMessage(0);
                return;
            }
        }
        LOG.e("_AWS_COGNITO_ID_TOKEN : received");

        new Thread() {

            @Override
            public void run() {
                Map<String, String> logins = new HashMap<String, String>();
                logins.put(CognitoHelper.IDENTITY_PROVIDER_ID, _AWS_COGNITO_ID_TOKEN);

                CognitoCredentialsProvider _credentialsP = new CognitoCredentialsProvider(
                    CognitoHelper.IDENTITY_POOL_ID,
                    CognitoHelper.REGIONS);

                // Both clears run before setLogins so no identity or credentials cached by an
                // earlier login are reused for this token.
                _credentialsP.clear();
                _credentialsP.clearCredentials();

                _credentialsP.setLogins(logins);

                Bundle _bundle = new Bundle();

                Message _returnMessage = new Message();

                try {

                    // The identity id is fetched before the credentials and stored under the key
                    // identityId; if this call throws, obj stays null and the bundle is sent
                    // without it.
                    if (_IS_USING_IDENTITY_ID) {
                        _bundle.putString("identityId",
                            _credentialsP.getIdentityId());
                    }

                    _returnMessage.obj =
                        _credentialsP.getCredentials();

                } catch (NotAuthorizedException e) {
                    _returnMessage.obj = e;
                    LOG.e(e);
                } catch (RuntimeException e) {
                    // Any other failure leaves obj null, which every handler reads as a failure.
                    LOG.e(e);
                }

                _returnMessage.setData(_bundle);

                _HANDLER.sendMessage(_returnMessage);
            }
        }.start();
    }
}
