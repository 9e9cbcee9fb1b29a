/*
 * Lists strings as tappable rows in the list_careers layout. Tapping a row passes that row's
 * string to TestRutasRegActivity.getTextFromRecyclerViewItem. The context must be that activity,
 * or the cast in the click handler throws a ClassCastException. The adapter also records a row
 * height that getHeight reports.
 */
package com.ralsalia.campus.Models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalia.campus.Activities.TestRutasRegActivity;
import com.ralsalia.campus.R;

import java.util.ArrayList;

public class PrepaAdapter extends RecyclerView.Adapter<PrepaHolders> {
    private ArrayList<String> prepas;
    private Context context;
    /**
     * Height of the most recently bound row, read at bind time; a view that has not been laid out
     * yet reports 0.
     */
    private int height;

    public PrepaAdapter(Context context, ArrayList<String> prepas) {
        this.context = context;
        this.prepas = prepas;
    }

    @Override
    public PrepaHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_careers, null);
        return new PrepaHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(PrepaHolders holder, final int position) {
        height = holder.view.getHeight();
        // Captured as final so the click handler sends the string that was bound to this row.
        final String nombrePrepa = prepas.get(position);

        holder.name.setText(nombrePrepa);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestRutasRegActivity) context).getTextFromRecyclerViewItem(nombrePrepa);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.prepas.size();
    }

    public int getHeight() {
        return height;
    }
}
