/*
 * Sends Facebook game requests from HomeActivity through one GameRequestDialog built in the
 * constructor. The dialog's callback is registered on the callback manager held by the activity's
 * FacebookLogin at construction time, so FacebookLogin.init, which creates that manager, is
 * expected to have run first. Success shows a Toast, a cancel is ignored and errors go to
 * HomeActivity.showError. The two show methods differ only in who chooses the recipients.
 */
package com.ralsalia.campus.FbIntegration;

import android.content.Context;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.ralsalia.campus.Activities.HomeActivity;

import java.util.List;

/**
 * Facebook game requests sent from HomeActivity. Results arrive through the callback manager of
 * the activity's FacebookLogin, so HomeActivity.onActivityResult forwards them.
 */
public class GameRequest {

    private HomeActivity activity;
    private GameRequestDialog requestDialog;

    public GameRequest(final HomeActivity activity) {
        this.activity = activity;
        // This one dialog is reused for every request sent through this object.
        requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(activity.getFacebookLogin().getCallbackManager(),
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        Toast.makeText(activity, "¡Se ha retado a tus amigos!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        activity.showError(error.toString());
                    }
                });
    }

    /**
     * Lets the user pick which friends receive the request.
     */
    public void showDialogForRequests(String title, String message, Context context) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .build();
        requestDialog.show(content);
    }

    /**
     * Addresses the request to the given recipient ids instead of letting the user pick, with the
     * same title and message fields as showDialogForRequests.
     */
    public void showDialogForDirectedRequests(String title, String message, List<String> recipients) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setRecipients(recipients)
                .build();
        requestDialog.show(content);
    }
}
