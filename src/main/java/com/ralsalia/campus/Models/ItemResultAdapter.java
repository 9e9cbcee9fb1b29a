/*
 * Shows a results list made of header rows and item rows. getItemViewType marks an item as a
 * header when its topic is exactly "HEADER". onCreateViewHolder inflates the header or item layout
 * to match. A header row shows the name unchanged, and an item row shows the name in upper case
 * along with its description.
 */
package com.ralsalia.campus.Models;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalia.campus.R;

import java.util.ArrayList;

public class ItemResultAdapter extends RecyclerView.Adapter<ItemResultHolders>  {
    private ArrayList<ItemResult> itemsResult;
    /**
     * These codes must match ItemResultHolders, where HEADER is also 0 and decides whether
     * description is looked up.
     */
    private int HEADER = 0;
    private int ITEM = 1;


    public ItemResultAdapter(ArrayList<ItemResult> itemsResult) {
        this.itemsResult = itemsResult;
    }

    @Override
    public ItemResultHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_results_header, null);
            return new ItemResultHolders(layoutView, HEADER);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_results, null);
            return new ItemResultHolders(layoutView, ITEM);
        }
    }

    @Override
    public void onBindViewHolder(ItemResultHolders holder, int position) {
        ItemResult result = itemsResult.get(position);
        if (holder.getItemViewType() == HEADER) {
            holder.name.setText(result.getName());
        } else {
            // toUpperCase uses the device's default locale, so the case mapping can differ by
            // language setting.
            holder.name.setText(result.getName().toUpperCase());
            holder.description.setText(result.getDescription());
        }

    }

    @Override
    public int getItemCount() {
        return this.itemsResult.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (itemsResult.get(position).getTopic().equals("HEADER")) {
            return HEADER;
        } else {
            return ITEM;
        }
    }
}
