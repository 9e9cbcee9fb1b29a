package com.ralsalia.campus.Models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.campus.R;

/**
 * Caches the row's name TextView so binding needs no repeated lookup.
 */
public class ItemCareerHolders extends RecyclerView.ViewHolder {

    public TextView name;

    public ItemCareerHolders(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
    }
}
