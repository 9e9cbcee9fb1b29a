/*
 * One page of the final results screen. It inflates a RecyclerView in a single-column grid and
 * attaches one of two static adapters from TestRutasFinalChartActivity, chosen by the "type"
 * argument. Because the adapters are shared static fields, they must be set before this view is
 * created; the fragment holds no data of its own.
 */
package com.ralsalia.campus.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalia.campus.Activities.TestRutasFinalChartActivity;
import com.ralsalia.campus.R;

/**
 * One tab of the final RUTAS results: "type" 0 lists the results, 1 the careers, using the
 * static adapters held by TestRutasFinalChartActivity.
 */
public class ResultFragment extends Fragment {

    /**
     * The empty public constructor lets the system recreate the fragment; its type travels in the
     * arguments, not in constructor parameters.
     */
    public ResultFragment() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The arguments bundle must be set. A type other than 0 or 1 leaves the list with no
        // adapter.
        switch (getArguments().getInt("type")) {
            case 0:
                recyclerView.setAdapter(TestRutasFinalChartActivity.itemResultAdapter);
                break;
            case 1:
                recyclerView.setAdapter(TestRutasFinalChartActivity.itemCareerAdapter);
                break;
        }
        return rootView;
    }
}
