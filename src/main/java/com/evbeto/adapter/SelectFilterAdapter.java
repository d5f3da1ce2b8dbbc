/*
 * Shows SelectDesignationPL options as checkbox rows in item_selectfilter and ticks the ones
 * already chosen in the hosting FilterJob. The typeFiletr string passed to the constructor picks
 * which of FilterJob's four selection lists is read: 1 for mPositionIndustries, 2 for
 * mPositionDesignation, 3 for mPositionDepartment and 4 for mPositionEducation. Entries whose Sr
 * is Loader show a loading layout instead. The context must be the FilterJob itself, since it is
 * cast to reach those lists. The lists are read at bind time, so ticks change only when rows are
 * bound again.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.activity.FilterJob;
import com.evbeto.model.SelectDesignationPL;

import java.util.List;

public class SelectFilterAdapter extends RecyclerView.Adapter<SelectFilterAdapter.GmailVH> {
    List<SelectDesignationPL> Countryname;
    Context context;
    /**
     * Must be non-null, because equals is called on it. A value other than 1 to 4 leaves the
     * checkbox as it was last bound.
     */
    String typeFiletr="";

    public SelectFilterAdapter(Context context, List<SelectDesignationPL> Countryname, String typeFiletr) {
        this.context = context;
        this.Countryname = Countryname;
        this.typeFiletr = typeFiletr;

    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectfilter, parent, false);
        return new GmailVH(view);
    }

    @Override
    public void onBindViewHolder(GmailVH holder, int position) {
        holder.txtsubheading.setVisibility(View.GONE);
        // Loader rows never touch the checkbox; only the layouts swap.
        if (Countryname.get(position).Sr.equals("Loader")) {
            holder.lnrloading.setVisibility(View.VISIBLE);
            holder.lnrmain.setVisibility(View.GONE);
        } else {
            holder.lnrloading.setVisibility(View.GONE);
            holder.lnrmain.setVisibility(View.VISIBLE);
            holder.txtcountryname.setText(Countryname.get(position).Name);

            //IND
            if(typeFiletr.equals("1")){
                // An empty selection list never enters the loop below, so the box is cleared here
                // explicitly, because a recycled holder may still be ticked from a previous row.
                if(((FilterJob)context).mPositionIndustries.size()==0){
                    holder.checkbox.setChecked(false);
                }
                // Scans the selection for an entry with the same Sr. Each mismatch clears the box,
                // and a match ticks it and returns from the whole method. With selected Srs 4 and
                // 9 and a row Sr of 9, index 0 clears the box, then index 1 ticks it and returns.
                // With a row Sr of 5, both indices clear it and the box ends unticked.
                for(int i = 0; i <((FilterJob)context).mPositionIndustries.size(); i++){
                    if(((FilterJob)context).mPositionIndustries.get(i).Sr.equals(Countryname.get(position).Sr)){
                        holder.checkbox.setChecked(true);
                        // Returning ends binding here; the later typeFiletr blocks could not match
                        // anyway.
                        return;
                    }else{
                        holder.checkbox.setChecked(false);
                    }
                }
            }

            //DGN
            if(typeFiletr.equals("2")){
                if(((FilterJob)context).mPositionDesignation.size()==0){
                    holder.checkbox.setChecked(false);
                }
                for(int i = 0; i <((FilterJob)context).mPositionDesignation.size(); i++){
                    if(((FilterJob)context).mPositionDesignation.get(i).Sr.equals(Countryname.get(position).Sr)){
                        holder.checkbox.setChecked(true);
                        return;
                    }else{
                        holder.checkbox.setChecked(false);
                    }
                }
            }

            //DPT
            if(typeFiletr.equals("3")){
                if(((FilterJob)context).mPositionDepartment.size()==0){
                    holder.checkbox.setChecked(false);
                }
                for(int i = 0; i <((FilterJob)context).mPositionDepartment.size(); i++){
                    if(((FilterJob)context).mPositionDepartment.get(i).Sr.equals(Countryname.get(position).Sr)){
                        holder.checkbox.setChecked(true);
                        return;
                    }else{
                        holder.checkbox.setChecked(false);
                    }
                }
            }

            //ED
            if(typeFiletr.equals("4")){
                if(((FilterJob)context).mPositionEducation.size()==0){
                    holder.checkbox.setChecked(false);
                }
                for(int i = 0; i <((FilterJob)context).mPositionEducation.size(); i++){
                    if(((FilterJob)context).mPositionEducation.get(i).Sr.equals(Countryname.get(position).Sr)){
                        holder.checkbox.setChecked(true);
                        return;
                    }else{
                        holder.checkbox.setChecked(false);
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return Countryname == null ? 0 : Countryname.size();
    }

    /**
     * Holds a listener of SelectDesignationAdapter's interface, not the one declared below.
     */
    SelectDesignationAdapter.OnItemClickListener clickListener;

    public void SetOnItemClickListener(final SelectDesignationAdapter.OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkbox;
        TextView txtcountryname,txtsubheading,txtcode;
        LinearLayout lnrmain, lnrloading;

        public GmailVH(View itemView) {
            super(itemView);

            lnrmain = (LinearLayout) itemView.findViewById(R.id.lnrmain);
            lnrloading = (LinearLayout) itemView.findViewById(R.id.lnrloading);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);

            txtcountryname = (TextView) itemView.findViewById(R.id.txtcountryname);
            txtsubheading = (TextView) itemView.findViewById(R.id.txtsubheading);
            txtcode = (TextView) itemView.findViewById(R.id.txtcode);
        }

        @Override
        public void onClick(View v) {

            // Calls clickListener without a null check, so it must be set before a click reaches
            // here.
            clickListener.onItemClick(v, getPosition());

        }
    }






}
