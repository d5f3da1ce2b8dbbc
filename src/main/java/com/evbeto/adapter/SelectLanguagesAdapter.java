/*
 * Lists languages as rows with a checkbox and a read/write/both radio group, or as a loading
 * placeholder when Sr is "Loader". Each bind takes the row's state from the mPosition list of the
 * SelectLanguages activity, which the context must be. A row whose Sr matches an entry is ticked
 * and shows its radio group, and the checked button comes from that entry's IsRead code "1", "2"
 * or "3". Taps are not applied here. They go with the bound position to the SelectLanguages passed
 * to the constructor, through CheckLanguage and CheckLanguageReadWrite.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.activity.SelectLanguages;
import com.evbeto.model.SelectLanguagesPL;

import java.util.List;

public class SelectLanguagesAdapter extends RecyclerView.Adapter<SelectLanguagesAdapter.GmailVH> {
    List<SelectLanguagesPL> Countryname;
    Context context;
    SelectDesignationAdapter.OnItemClickListener clickListener;
    /**
     * Receives the tap callbacks, while context is cast to read mPosition; both must refer to a
     * SelectLanguages.
     */
    SelectLanguages mSelectLanguages;

    public SelectLanguagesAdapter(SelectLanguages mSelectLanguages, Context ct, List<SelectLanguagesPL> data) {
        this.mSelectLanguages = mSelectLanguages;
        this.context = ct;
        this.Countryname = data;
    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        GmailVH vh;
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        view = inflater.inflate(R.layout.item_select_language, viewGroup, false);
        vh = new GmailVH(view);


        return vh;
    }

    @Override
    public void onBindViewHolder(GmailVH holder, final int position) {

        holder.txtsubheading.setVisibility(View.GONE);
        // Loader rows show only the loading layout; no listeners are attached to them in this
        // bind.
        if (Countryname.get(position).Sr.equals("Loader")) {
            holder.lnrloading.setVisibility(View.VISIBLE);
            holder.lnrmain.setVisibility(View.GONE);

        } else {
            holder.lnrloading.setVisibility(View.GONE);
            holder.lnrmain.setVisibility(View.VISIBLE);
            holder.txtcountryname.setText(Countryname.get(position).Name);
            // The tick is cleared and the radio group hidden first, so a row without a matching
            // selection never shows them, even when mPosition is empty.
            holder.checkbox.setChecked(false);
            holder.radiogroup.setVisibility(View.GONE);
            for (int i = 0; i < ((SelectLanguages) context).mPosition.size(); i++) {

                if (((SelectLanguages) context).mPosition.get(i).Sr.equals(Countryname.get(position).Sr)) {
                    holder.checkbox.setChecked(true);
                    holder.radiogroup.setVisibility(View.VISIBLE);
                    // A null IsRead or a code other than "1", "2" or "3" checks no button here, so
                    // the group keeps whichever button it already held.
                    if (((SelectLanguages) context).mPosition.get(i).IsRead != null) {
                        if (((SelectLanguages) context).mPosition.get(i).IsRead.equals("1")) {
                            holder.rbtnread.setChecked(true);
                        } else if (((SelectLanguages) context).mPosition.get(i).IsRead.equals("2")) {
                            holder.rbtnwrite.setChecked(true);
                        } else if (((SelectLanguages) context).mPosition.get(i).IsRead.equals("3")) {
                            holder.rbtnboth.setChecked(true);
                        }
                    }
                    // Stops at the first entry with this Sr, so later entries with the same Sr are
                    // ignored.
                    break;
                } else {
                    // Repeats the cleared state for non-matching entries; a matching entry later
                    // in the list still overrides it.
                    holder.checkbox.setChecked(false);
                    holder.radiogroup.setVisibility(View.GONE);

                }

            }
            // Listeners are replaced on every bind and capture the position as of this bind.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectLanguages.CheckLanguage(position);
                }
            });
            // The codes sent here, "1" read, "2" write and "3" both, are the same IsRead codes
            // used above to choose the checked button.
            holder.rbtnread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectLanguages.CheckLanguageReadWrite(position, "1");
                }
            });
            holder.rbtnwrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectLanguages.CheckLanguageReadWrite(position, "2");
                }
            });
            holder.rbtnboth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectLanguages.CheckLanguageReadWrite(position, "3");
                }
            });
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

        RadioGroup radiogroup;
        RadioButton rbtnread, rbtnwrite, rbtnboth;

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

            radiogroup = itemView.findViewById(R.id.radiogroup);
            rbtnread = itemView.findViewById(R.id.rbtnread);
            rbtnwrite = itemView.findViewById(R.id.rbtnwrite);
            rbtnboth = itemView.findViewById(R.id.rbtnboth);
        }

        @Override
        public void onClick(View v) {
            // clickListener must have been set through SetOnItemClickListener, or this call
            // throws.
            clickListener.onItemClick(v, getPosition());
        }
    }
}
