/*
 * Shows each string of recruiterdata in its own item_recruiter_view_list row, at the same
 * position, with no other state.
 */
package com.evbeto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;

import java.util.ArrayList;

/**
 * One row per recruiter name for RecruiterViewList.
 */
public class RecruiterViewListAdapter extends RecyclerView.Adapter<RecruiterViewListAdapter.MyViewHolder> {

    /**
     * The list is held by reference, so the caller's changes appear after it notifies the adapter.
     */
    ArrayList<String> recruiterdata;

    public RecruiterViewListAdapter(ArrayList<String> recruiterdata) {
        this.recruiterdata = recruiterdata;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recruiter_view_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtrecruiter.setText(recruiterdata.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return recruiterdata == null ? 0 : recruiterdata.size();
    }

    /**
     * Finds the TextView once per holder, so binding does no view lookup.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtrecruiter;

        MyViewHolder(View itemView) {
            super(itemView);
            txtrecruiter = itemView.findViewById(R.id.txtrecruiter);
        }
    }
}
