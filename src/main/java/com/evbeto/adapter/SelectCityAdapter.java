/*
 * Lists SelectCityPL entries in item_selectdesignation rows. A placeholder entry whose sr is
 * Loader shows a loading layout; any other entry shows its countryName. Binding hides the
 * subheading on each row and switches between the two layouts by visibility. The holder's onClick
 * forwards the view and position to a listener typed with SelectCountryAdapter's interface.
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
import com.evbeto.model.SelectCityPL;

import java.util.List;

public class SelectCityAdapter extends RecyclerView.Adapter<SelectCityAdapter.GmailVH> {
    List<SelectCityPL> Countryname;
    Context context;


    public SelectCityAdapter(Context context, List<SelectCityPL> Countryname) {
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
        // Both layouts get an explicit visibility on each bind because holders are recycled: a
        // view last used for the Loader entry may next show a city. sr must be non-null, because
        // equals is called on it.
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
        // A null list counts as empty.
        return Countryname == null ? 0 : Countryname.size();
    }

    SelectCountryAdapter.OnItemClickListener clickListener;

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
        }

        @Override
        public void onClick(View v) {

            // Calls the stored listener without a null check, so it must be set first.
            clickListener.onItemClick(v, getPosition());

        }
    }






}
