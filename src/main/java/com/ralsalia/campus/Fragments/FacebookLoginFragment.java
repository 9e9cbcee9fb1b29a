package com.ralsalia.campus.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.ralsalia.campus.Activities.HomeActivity;
import com.ralsalia.campus.R;

/**
 * Login dialog shown by HomeActivity. Its buttons call HomeActivity.onClick. Once a login sets
 * the access token, the dialog closes and, with "reto" false, a new challenge starts; with "reto"
 * true, the received challenge is loaded.
 */
public class FacebookLoginFragment extends DialogFragment {

    private boolean reto;
    private AccessTokenTracker accessTokenTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reto = getArguments().getBoolean("reto", false);

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken != null) {
                    onLoggedIn();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facebook_login, container, false);
    }

    public void clickFbLogin() {
        ((HomeActivity) getActivity()).getFacebookLogin().login();
    }

    private void onLoggedIn() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The token can arrive while HomeActivity is coming back from Facebook's login screen.
        dismissAllowingStateLoss();
        if (reto) {
            homeActivity.loadRequestData();
        } else {
            homeActivity.openChallengeFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accessTokenTracker.stopTracking();
    }
}
