/*
 * Lists SelectDesignationPL entries in item_selectdesignation rows. Each row shows the entry's
 * Name, or a loading layout when the entry's Sr is Loader, and the subheading is hidden on each
 * bind. Each holder registers itself as its row's click listener when it is created. Its onClick
 * reports the clicked view and position to the listener set through SetOnItemClickListener.
 * SelectFilterAdapter also stores a listener of this interface type.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.model.SelectDesignationPL;

import java.util.List;

public class SelectDesignationAdapter extends RecyclerView.Adapter<SelectDesignationAdapter.GmailVH> {
    List<SelectDesignationPL> Countryname;
    Context context;


    public SelectDesignationAdapter(Context context, List<SelectDesignationPL> Countryname) {
        this.context = context;
        this.Countryname = Countryname;

    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectdesignation, parent, false);
        return new GmailVH(view);
    }

    @Override
    public void onBindViewHolder(GmailVH holder, int position) {
        holder.txtsubheading.setVisibility(View.GONE);
        // Sr is compared with equals, so it must not be null. Both layouts are set on each bind
        // because a recycled holder keeps the visibility of its previous entry.
        if (Countryname.get(position).Sr.equals("Loader")) {
            holder.lnrloading.setVisibility(View.VISIBLE);
            holder.lnrmain.setVisibility(View.GONE);
        } else {
            holder.lnrloading.setVisibility(View.GONE);
            holder.lnrmain.setVisibility(View.VISIBLE);
            holder.txtcountryname.setText(Countryname.get(position).Name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return Countryname == null ? 0 : Countryname.size();
    }

    OnItemClickListener clickListener;

    /**
     * Rows report their clicks to this listener once it is set; before that a row click reports
     * nothing.
     */
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtcountryname,txtsubheading,txtcode;
        LinearLayout lnrmain, lnrloading;

        public GmailVH(View itemView) {
            super(itemView);

            lnrmain = (LinearLayout) itemView.findViewById(R.id.lnrmain);
            lnrloading = (LinearLayout) itemView.findViewById(R.id.lnrloading);

            txtcountryname = (TextView) itemView.findViewById(R.id.txtcountryname);
            txtsubheading = (TextView) itemView.findViewById(R.id.txtsubheading);
            txtcode = (TextView) itemView.findViewById(R.id.txtcode);
            // Registering here, once per holder, routes taps on each row created by
            // onCreateViewHolder to onClick without any work at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener receives the holder's position, which the caller can use to index its
            // own list.
            if (clickListener != null)
                clickListener.onItemClick(v, getPosition());

        }
    }






}
