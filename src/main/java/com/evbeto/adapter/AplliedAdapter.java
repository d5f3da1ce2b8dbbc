/*
 * Binds each ChatsListPL of mData into one aplliedadapter_layout row, with a single view type.
 * Each holder has both a loading layout and a content layout, and every bind sets which one shows.
 * mData is read directly, so the caller's changes appear after it notifies the adapter.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.model.ChatsListPL;

import java.util.ArrayList;

/**
 * The conversation list of ChatsFragment. Each row is either the loading placeholder (Name
 * "Loader") or one chat partner with the newest message and its time.
 */
public class AplliedAdapter extends RecyclerView.Adapter<AplliedAdapter.MyViewHolder> {

    Context context;
    ArrayList<ChatsListPL> mData;
    /**
     * Used only to reformat the message time.
     */
    CommonMethods objcm = new CommonMethods();

    public AplliedAdapter(Context context, ArrayList<ChatsListPL> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public AplliedAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aplliedadapter_layout, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AplliedAdapter.MyViewHolder holder, int position) {
        // Name is dereferenced here, so every item needs a non-null Name.
        ChatsListPL item = mData.get(position);
        // The "Loader" row only shows the spinner while a page of the list loads.
        if (item.Name.equals("Loader")) {
            // Both layouts are set in each branch because holders are recycled; a holder that
            // showed the loader may be rebound to a chat row.
            holder.lnrloading.setVisibility(View.VISIBLE);
            holder.relaymain.setVisibility(View.GONE);
        } else {
            holder.lnrloading.setVisibility(View.GONE);
            holder.relaymain.setVisibility(View.VISIBLE);
            holder.txtname.setText(item.Name);
            holder.txtchat.setText(item.Chat);
            // UpDt is the newest message's cDt (yyyy-MM-dd HH:mm:ss).
            holder.txtdate.setText(objcm.convertDatetimeFor(item.UpDt, "yyyy-MM-dd HH:mm:ss", "dd-MMM hh:mm a"));
            // The badge shows only for a count other than "" and "0".
            if (item.UnreadCount != null && !item.UnreadCount.equals("") && !item.UnreadCount.equals("0")) {
                holder.txtunread.setText(item.UnreadCount);
                holder.txtunread.setVisibility(View.VISIBLE);
            } else {
                // Hiding it here stops a recycled holder from showing the previous row's count.
                holder.txtunread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the row's views once per holder, so binding does no searching.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtname, txtchat, txtdate, txtunread;
        RelativeLayout relaymain;
        LinearLayout lnrloading;

        public MyViewHolder(View mView) {
            super(mView);
            lnrloading = mView.findViewById(R.id.lnrloading);
            relaymain = mView.findViewById(R.id.relaymain);
            txtname = mView.findViewById(R.id.txtname);
            txtchat = mView.findViewById(R.id.txtchat);
            txtdate = mView.findViewById(R.id.txtdate);
            txtunread = mView.findViewById(R.id.txtunread);
        }
    }
}
