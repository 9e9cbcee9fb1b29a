/*
 * RecyclerView adapter over a list of ItemCareer, the same list object passed to the constructor.
 * Each row's type comes from the item's personalidad, choosing a header or a normal career layout.
 * Both types use ItemCareerHolders and only the name text is bound, so both layouts need a view
 * with id name.
 */
package com.ralsalia.campus.Models;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalia.campus.R;

import java.util.ArrayList;

public class ItemCareerAdapter extends RecyclerView.Adapter<ItemCareerHolders> {

    private ArrayList<ItemCareer> itemsCareer;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int HEADER = 0;
    private int ITEM = 1;

    public ItemCareerAdapter(ArrayList<ItemCareer> objects) {
        // Stores the caller's list rather than a copy, so later changes to it show after a notify
        // call.
        itemsCareer = objects;
    }

    @Override
    public ItemCareerHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemCareerHolders holders = null;
        if (viewType == HEADER) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_careers_header, null);
            holders = new ItemCareerHolders(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_careers, null);
            holders = new ItemCareerHolders(layoutView);
        }

        return holders;
    }

    @Override
    public void onBindViewHolder(ItemCareerHolders holder, int position) {
        // Headers and careers are bound the same way, with nombre as the row text.
        ItemCareer career = itemsCareer.get(position);
        holder.name.setText(career.getNombre());
    }

    @Override
    public int getItemCount() {
        return itemsCareer.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Si personalidad == "HEADER" dibuja header
        return itemsCareer.get(position).getPersonalidad().equals("HEADER") ? HEADER : ITEM;
    }
}
