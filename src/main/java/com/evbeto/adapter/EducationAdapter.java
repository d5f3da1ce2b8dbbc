/*
 * Shows education entries in a RecyclerView, one item_exprience row per EducationPL, with the
 * institute, the from and to dates, and the qualification. Tapping a row's edit icon hands its
 * entry back to the Profile given to the constructor through EditEducaion. Rows use the same
 * layout and ic_breafcase drawable as ExprienceAdapter. A row-click listener typed with
 * ExprienceAdapter's interface can also be stored for the holder's onClick.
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
import com.evbeto.model.EducationPL;

import java.util.List;

public class EducationAdapter  extends RecyclerView.Adapter<EducationAdapter.GmailVH> {
    Context context;
    List<EducationPL> mData;
    Profile mProfile;
    public EducationAdapter(Context context,List<EducationPL> mData,Profile mProfile) {
        this.context = context;
        this.mData = mData;
        this.mProfile=mProfile;
    }
    @Override
    public GmailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exprience, parent, false);
        return new GmailVH(view);
    }

    @Override
    public void onBindViewHolder(GmailVH holder, final int position) {
        final EducationPL epl = mData.get(position);
        holder.ofcPicture.setImageResource(R.drawable.ic_breafcase);
        // Appending an empty string turns a null field into the text null instead of failing.
        holder.designation.setText(epl.Institute + "");
        // Nulls are replaced inside the model object itself, so the entry later passed to
        // EditEducaion carries empty strings, not null. A FromDate of A with no ToDate displays as
        // A followed by one space.
        if(epl.FromDate==null){
            epl.FromDate = "";
        }if(epl.ToDate==null){
            epl.ToDate = "";
        }
        holder.duration.setText(epl.FromDate + " " + epl.ToDate);
        holder.ofcName.setText(epl.Qualification + "");
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one bound here, so the list must still hold an entry at it when
                // the icon is tapped.
                mProfile.EditEducaion(mData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    ExprienceAdapter.OnItemClickListener clickListener;

    public void SetOnItemClickListener(final ExprienceAdapter.OnItemClickListener itemClickListener) {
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
            clickListener.onItemClick(v, getPosition());
        }
    }

}
