/*
 * Shows one of three questionnaires, chosen by the integer "test" argument, in a single-column
 * RecyclerView. The adapters come from static fields on TestRutasActivity, so the fragment only
 * shows lists it does not own. For the personality test, a scroll listener switches the subtitle
 * between two prompts depending on how far the list has scrolled.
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
import android.widget.TextView;

import com.ralsalia.campus.Activities.TestRutasActivity;
import com.ralsalia.campus.R;

public class TestFragment extends Fragment {

    private TextView title;
    private TextView subtitle;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    /**
     * Public no-argument constructor lets the framework recreate the fragment; data arrives
     * through the arguments bundle.
     */
    public TestFragment() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Needs an arguments bundle with "test"; a value outside 0 to 2 leaves title, subtitle and
        // adapter unset.
        int nTest = getArguments().getInt("test");

        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Span count 1 gives a plain vertical list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        switch (nTest) {
            case 0:
                title.setText("Personalidad");
                subtitle.setText("Me gusta...");
                // Static adapter shared with TestRutasActivity, so its items and answers outlive
                // this fragment's views.
                recyclerView.setAdapter(TestRutasActivity.personalidadAdapter);
                // Only the personality list gets the listener; the other two keep a fixed
                // subtitle.
                recyclerView.addOnScrollListener(personalidadScrollListener);
                break;
            case 1:
                title.setText("Inteligencias Múltiples");
                subtitle.setText("Considero que tengo la capacidad de realizar las siguientes actividades:");
                recyclerView.setAdapter(TestRutasActivity.inteligenciasAdapter);
                break;
            case 2:
                title.setText("Ambiente Laboral");
                subtitle.setText("Me gustaría trabajar en un lugar donde...");
                recyclerView.setAdapter(TestRutasActivity.ambienteAdapter);
                break;
        }
    }

    /**
     * Runs on every scroll event. Once the first visible position passes 59 the subtitle changes:
     * position 59 shows "Me gusta...", position 60 shows "Considero que soy...". Scrolling back
     * restores it. The cast relies on the GridLayoutManager set in onViewCreated.
     */
    private RecyclerView.OnScrollListener personalidadScrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager.findFirstVisibleItemPosition() > 59)
            {
                subtitle.setText("Considero que soy...");
                // Text length can change, so the view is asked to remeasure.
                subtitle.requestLayout();
            }
            else
            {
                subtitle.setText("Me gusta...");
                subtitle.requestLayout();
            }
        }
    };
}
