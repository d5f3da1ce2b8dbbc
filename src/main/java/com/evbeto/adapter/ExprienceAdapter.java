/*
 * Shows work experience entries from a list of ExpriencePL in item_exprience rows: designation,
 * from and to dates, and industry. Tapping a row's edit icon sends its entry to the Profile's
 * EditExperience. A separate item-click listener can be stored through SetOnItemClickListener, and
 * the holder's onClick calls it with the row position. getItemCount treats a null list as empty.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.activity.Profile;
import com.evbeto.model.ExpriencePL;

import java.util.List;

public class ExprienceAdapter extends RecyclerView.Adapter<ExprienceAdapter.GmailVH> {
    Context context;
    List<ExpriencePL> mData;
    Profile mProfile;
    public ExprienceAdapter(Context context, List<ExpriencePL> mData,Profile mProfile) {
        this.context = context;
        this.mData = mData;
        this.mProfile= mProfile;
    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exprience, parent, false);
        return new GmailVH(view);
    }

    @Override
    public void onBindViewHolder(GmailVH holder, final int position) {
        // Any exception while binding is printed and swallowed. A failing entry then leaves the
        // rest of the row's views as they were, which for a recycled holder means an earlier row's
        // values.
        try {
            final ExpriencePL epl = mData.get(position);
            holder.ofcPicture.setImageResource(R.drawable.ic_breafcase);
            holder.designation.setText(epl.Designation + "");
            // Null dates become empty strings in locals, which leaves the model unchanged. A
            // FromDate of A with a null ToDate displays as A followed by a space.
            String fromDt = "";
            String toDt = "";
            if(epl.FromDate!=null){
                fromDt = epl.FromDate;
            }
            if(epl.ToDate!=null){
                toDt = epl.ToDate;
            }
            holder.duration.setText(fromDt + " " + toDt);
            holder.ofcName.setText(epl.Industry + "");
            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the entry at the bind-time position when tapped, so that index must
                    // still exist in mData.
                    mProfile.EditExperience(mData.get(position));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    OnItemClickListener clickListener;

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView designation, duration, ofcName;
        ImageView editIcon, ofcPicture;

        public GmailVH(View itemView) {
            super(itemView);
             designation = (TextView) itemView.findViewById(R.id.designation);
             duration = (TextView) itemView.findViewById(R.id.duration);
             ofcName = (TextView) itemView.findViewById(R.id.ofcName);
             editIcon = (ImageView) itemView.findViewById(R.id.editIcon);
             ofcPicture = (ImageView) itemView.findViewById(R.id.ofcPicture);
        }

        @Override
        public void onClick(View v) {
            // The stored listener must be set before this runs, because it is called without a
            // null check.
            clickListener.onItemClick(v, getPosition());
        }
    }

}
