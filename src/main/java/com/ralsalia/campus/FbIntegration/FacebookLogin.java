/*
 * Wraps the Facebook SDK login for HomeActivity. init creates the callback manager and the token
 * tracker, activate and deactivate start and stop that tracker, and login opens the SDK login
 * flow. Login results reach the SDK only through the callback manager returned by
 * getCallbackManager. The resulting token change then flows through the tracker to HomeActivity.
 * Static helpers check the current token's validity and permissions.
 */
package com.ralsalia.campus.FbIntegration;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralsalia.campus.Activities.HomeActivity;

import java.util.Arrays;

/**
 * Facebook login for HomeActivity. Token changes are reported to
 * HomeActivity.onLoginStateChanged while tracking is active.
 */
public class FacebookLogin {

    private HomeActivity activity;
    private CallbackManager callbackManager;
    /**
     * Created by init, so init must run before activate or deactivate, which use this field
     * directly.
     */
    private AccessTokenTracker accessTokenTracker;

    public FacebookLogin(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run after FacebookSdk.sdkInitialize. The tracker starts tracking as it is built.
     */
    public void init() {
        callbackManager = CallbackManager.Factory.create();
        // A successful login sets the current token, which the tracker below reports.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Errors reach HomeActivity.showError as the exception's text.
                activity.showError(error.toString());
            }
        });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                activity.onLoginStateChanged(oldAccessToken, currentAccessToken);
            }
        };
    }

    public void activate() {
        // The guard skips starting a tracker that is already tracking, as it does from
        // construction. After deactivate, this call starts it again.
        if (!accessTokenTracker.isTracking()) {
            accessTokenTracker.startTracking();
        }
    }

    public void deactivate() {
        // Token changes stop reaching HomeActivity until activate runs again.
        accessTokenTracker.stopTracking();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Opens Facebook's login asking for the public profile and the friends list.
     */
    public void login() {
        // The friends permission name comes from the enum's toString, which returns the Graph
        // permission string.
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", FacebookLoginPermission.USER_FRIENDS.toString()));
    }

    public static boolean isAccessTokenValid() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing token and an expired token both count as invalid.
        return accessToken != null && !accessToken.isExpired();
    }

    public static boolean testTokenHasPermission(AccessToken accessToken, FacebookLoginPermission permission) {
        // Only the token's granted permissions are searched; a null token always gives false.
        return accessToken != null && accessToken.getPermissions().contains(permission.toString());
    }
}
