/*
 * Shows SelectDesignationPL rows in a RecyclerView, each either a loading placeholder (Sr equal to
 * "Loader") or a name with a checkbox. On every bind the checkbox is set from the mPosition list
 * of the SelectKeyskills activity, which the context must be, by matching Sr values. If the scan
 * of mPosition meets an entry named "Any" before it stops, only the row at position 0 keeps an
 * enabled checkbox.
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
import com.evbeto.activity.SelectKeyskills;
import com.evbeto.model.SelectDesignationPL;

import java.util.List;

public class SelectKeyskillsAdapter extends RecyclerView.Adapter<SelectKeyskillsAdapter.GmailVH> {
    /**
     * Rows to show; a null list makes getItemCount report zero.
     */
    List<SelectDesignationPL> Countryname;
    Context context;
    /**
     * Typed as SelectDesignationAdapter's listener; stored by SetOnItemClickListener and called
     * from GmailVH.onClick.
     */
    SelectDesignationAdapter.OnItemClickListener clickListener;


    public SelectKeyskillsAdapter(Context ct, List<SelectDesignationPL> data) {
        this.context = ct;
        this.Countryname = data;
    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        GmailVH vh;
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        view = inflater.inflate(R.layout.item_select_keyskills, viewGroup, false);
        vh = new GmailVH(view);


        return vh;
    }

    @Override
    public void onBindViewHolder(GmailVH holder, final int position) {

        holder.txtsubheading.setVisibility(View.GONE);
        // A row whose Sr is "Loader" shows only the loading layout, and its checkbox state is left
        // as it was.
        if (Countryname.get(position).Sr.equals("Loader")) {
            holder.lnrloading.setVisibility(View.VISIBLE);
            holder.lnrmain.setVisibility(View.GONE);

        } else {
            holder.lnrloading.setVisibility(View.GONE);
            holder.lnrmain.setVisibility(View.VISIBLE);

            boolean checkAny = false;

            holder.txtcountryname.setText(Countryname.get(position).Name);

            // With an empty selection the loop below does not run, so the tick is cleared here; a
            // recycled holder would otherwise keep the previous row's tick.
            if (((SelectKeyskills) context).mPosition.size() == 0){
                holder.checkbox.setChecked(false);
            }

            // Each non-matching entry unchecks the box, and a match checks it and stops the scan.
            // For example, with mPosition Sr values "4","9" and a row Sr of "9", the box is
            // unchecked and then checked.
            for (int i = 0; i < ((SelectKeyskills) context).mPosition.size(); i++) {

                // This is checked before the Sr match, so an "Any" entry counts only if it comes
                // before or at the matching entry.
                if (((SelectKeyskills) context).mPosition.get(i).Name.equals("Any")) {

                    checkAny = true;
                }

                if (((SelectKeyskills) context).mPosition.get(i).Sr.equals(Countryname.get(position).Sr)){

                    holder.checkbox.setChecked(true);
                    break;
                }else{
                    holder.checkbox.setChecked(false);
                }

            }

            // While "Any" is selected, only the first item stays selectable
            holder.checkbox.setEnabled(true);
            // For example, with "Any" first in mPosition, the row at position 3 is disabled and
            // position 0 stays enabled.
            if (checkAny) {
                if (position == 0) {
                    holder.checkbox.setEnabled(true);
                } else {
                    holder.checkbox.setEnabled(false);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return (Countryname == null) ? 0 : Countryname.size();
    }

    public void SetOnItemClickListener(final SelectDesignationAdapter.OnItemClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtcountryname;
        TextView txtsubheading;
        TextView txtcode;
        CheckBox checkbox;
        LinearLayout lnrloading;
        LinearLayout lnrmain;

        public GmailVH(View itemView) {
            super(itemView);
            lnrmain = itemView.findViewById(R.id.lnrmain);
            lnrloading = itemView.findViewById(R.id.lnrloading);
            txtcountryname = itemView.findViewById(R.id.txtcountryname);
            txtsubheading = itemView.findViewById(R.id.txtsubheading);
            txtcode = itemView.findViewById(R.id.txtcode);
            checkbox = itemView.findViewById(R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            // clickListener must have been set through SetOnItemClickListener, or this call
            // throws.
            clickListener.onItemClick(v, getPosition());
        }
    }
}
