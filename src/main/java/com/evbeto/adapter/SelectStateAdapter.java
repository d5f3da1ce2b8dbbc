/*
 * Shows state names in a RecyclerView using the designation row layout. A row whose sr is "Loader"
 * becomes a loading placeholder. Other rows show countryName, and the adapter holds no selection
 * state.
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
import com.evbeto.model.SelectStatePL;

import java.util.List;

public class SelectStateAdapter extends RecyclerView.Adapter<SelectStateAdapter.GmailVH> {
    /**
     * Rows to show; a null list gives a count of zero.
     */
    List<SelectStatePL> Countryname;
    Context context;
    /**
     * Typed as SelectCountryAdapter's listener and called from GmailVH.onClick; it must be
     * non-null when that runs.
     */
    SelectCountryAdapter.OnItemClickListener clickListener;


    public SelectStateAdapter(Context ct, List<SelectStatePL> data) {
        this.context = ct;
        this.Countryname = data;
    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        GmailVH vh;
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The layout must contain every id that GmailVH looks up. A missing lnrmain, lnrloading,
        // txtcountryname or txtsubheading would make the setters in onBindViewHolder throw.
        view = inflater.inflate(R.layout.item_selectdesignation, viewGroup, false);
        vh = new GmailVH(view);


        return vh;
    }

    @Override
    public void onBindViewHolder(GmailVH holder, final int position) {

        holder.txtsubheading.setVisibility(View.GONE);
        // The field here is lowercase sr, and a null sr makes equals throw.
        if (Countryname.get(position).sr.equals("Loader")) {
            holder.lnrloading.setVisibility(View.VISIBLE);
            holder.lnrmain.setVisibility(View.GONE);

        } else {
            holder.lnrloading.setVisibility(View.GONE);
            holder.lnrmain.setVisibility(View.VISIBLE);
            holder.txtcountryname.setText(Countryname.get(position).countryName);

        }

    }

    @Override
    public int getItemCount() {
        return (Countryname == null) ? 0 : Countryname.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtcountryname;
        TextView txtsubheading;
        TextView txtcode;
        LinearLayout lnrloading;
        LinearLayout lnrmain;

        public GmailVH(View itemView) {
            super(itemView);
            lnrmain = itemView.findViewById(R.id.lnrmain);
            lnrloading = itemView.findViewById(R.id.lnrloading);
            txtcountryname = itemView.findViewById(R.id.txtcountryname);
            txtsubheading = itemView.findViewById(R.id.txtsubheading);
            txtcode = itemView.findViewById(R.id.txtcode);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getPosition());
        }
    }
}
