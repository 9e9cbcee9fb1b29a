/*
 * Both row types look up name, but only non-header rows look up description. In header holders
 * description stays null, which is why the adapter sets it only for item rows.
 */
package com.ralsalia.campus.Models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.campus.R;

public class ItemResultHolders extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView description;
    private int HEADER = 0;

    public ItemResultHolders(View itemView, int viewType) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        if (viewType != HEADER) {
            description = itemView.findViewById(R.id.description);
        }

    }
}
