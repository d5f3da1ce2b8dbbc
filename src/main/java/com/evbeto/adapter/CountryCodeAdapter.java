/*
 * Lists countries with their dialing codes and flags in a RecyclerView, reading two parallel lists
 * in which index i of the names matches index i of the codes. Each bound row gets its flag from
 * the CountryCode activity, which opens "<country name>.png" from assets into the row's image
 * view. Row clicks go from the view holder to whatever OnItemClickListener has been registered,
 * which receives the clicked view and its position.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.activity.CountryCode;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.GmailVH> {

    Context context;
    /**
     * The row count comes from the names list, so the codes list must be at least as long or
     * binding throws.
     */
    List<String> Countrycodes;
    List<String> Countryname;
    OnItemClickListener clickListener;
    CountryCode mCountrycode;
    public CountryCodeAdapter(CountryCode countryCode, Context context, List<String> country, List<String> countrycode) {
        this.mCountrycode = countryCode;
        this.context = context;
        this.Countrycodes = countrycode;
        this.Countryname = country;
    }


    @NonNull
    @Override
    public GmailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView= LayoutInflater.from(parent.getContext()).inflate(R.layout.countrycodefragment,parent,false);
        return new GmailVH(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull GmailVH holder, int position) {

        holder .txtcountryname.setText(Countryname.get(position));
        // The plus sign is added here, so a stored "91" is shown as "+91".
        holder .txtcode.setText("+"+Countrycodes.get(position));
        // The flag asset is named after the country name, so "India" loads "India.png".
        mCountrycode.openImageInAssets(Countryname.get(position)+".png",holder.imgflage);
    }
    @Override
    public int getItemCount() {
        // A null names list reports zero rows.
        return Countryname==null?0: Countryname.size();
    }


    public class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtcountryname,txtcode;
        ImageView imgflage;

        public GmailVH(View mView) {
            super(mView);

            txtcountryname=mView.findViewById(R.id.txtcountryname);
            txtcode=mView.findViewById(R.id.txtcode);
            imgflage=mView.findViewById(R.id.imgflage);
            mView.setOnClickListener(this);
        }
        /**
         * clickListener stays null until SetOnItemClickListener is called; until then a row click
         * reports nothing.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v,getPosition());
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener. Passing null stops click reports.
     */
    public void SetOnItemClickListener(final OnItemClickListener selectListener) {
        this.clickListener = selectListener;
    }

}
