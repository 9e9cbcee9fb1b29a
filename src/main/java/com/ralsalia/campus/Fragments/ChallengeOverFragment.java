package com.ralsalia.campus.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalia.campus.Activities.HomeActivity;
import com.ralsalia.campus.R;

/**
 * Dialog shown when a challenge is over. Its share button calls HomeActivity.dialogOnClick.
 */
public class ChallengeOverFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_over, container, false);
    }

    /**
     * Invites friends to the challenge and closes the dialog.
     */
    public void onGameOverCloseButtonTouched() {
        ((HomeActivity) getActivity()).sendChallenge();
        dismiss();
    }
}
