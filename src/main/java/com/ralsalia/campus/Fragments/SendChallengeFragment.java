/*
 * Fragment for the challenge screen. It is retained across configuration changes and reuses the
 * number-of-questions layout. Its toolbar is restyled dark blue, with the image hidden and the
 * back button and "Reto" title shown.
 */
package com.ralsalia.campus.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsalia.campus.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SendChallengeFragment extends Fragment {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance alive when the host activity is recreated, for example on rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.activity_number_questions, parent, false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));

        // INVISIBLE hides the image but keeps its space in the toolbar layout.
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText("Reto");

        return v;
    }
}
