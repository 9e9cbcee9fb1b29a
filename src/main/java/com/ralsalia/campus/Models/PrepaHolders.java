/*
 * RecyclerView row holder that keeps the row's root view and its R.id.name TextView, so an adapter
 * can bind text without repeated lookups.
 */
package com.ralsalia.campus.Models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.campus.R;

public class PrepaHolders extends RecyclerView.ViewHolder {
    public View view;
    public TextView name;

    public PrepaHolders(View itemView) {
        super(itemView);
        view = itemView;
        name = itemView.findViewById(R.id.name);
    }
}
