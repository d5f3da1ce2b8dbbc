/*
 * Fills a RecyclerView with job rows from a list of JobPL items, inflating one layout per row that
 * holds both a loading panel and a job card. onBindViewHolder uses the item's sR value to pick
 * which of the two is visible, then writes the title, company, joined skills, location, premium
 * badge and logo into the card. The adapter reads the list it was given in place and writes a
 * 1-based sequence number back into each bound item's id. getItemViewType gives every position its
 * own type, so RecyclerView only reuses a holder for the same position.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.JobPL;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.MyViewHolder> {

    Context context;
    /**
     * Backing list, used as passed in: binding reads its items and overwrites their id field, and
     * a null list reports zero rows.
     */
    ArrayList<JobPL> mData;
    AsSqlLite objSql;
    CommonMethods objcm = new CommonMethods();
    public CandidateAdapter(Context context, ArrayList<JobPL> mData) {
        this.context=context;
        this.mData=mData;
        objSql=new AsSqlLite(context);
    }

    @NonNull
    @Override
    public CandidateAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view to the
        // parent itself.
        View mView=LayoutInflater.from(parent.getContext()).inflate(R.layout.candidate_adapter_layout,parent,false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CandidateAdapter.MyViewHolder holder, int position) {
        JobPL item = mData.get(position);
        // An item whose sR is "Loader" is a placeholder row, so only the loading panel shows and
        // none of the job fields are read.
        if(item.sR.equals("Loader")){
            holder.lnrloading.setVisibility(View.VISIBLE);
            holder.relaymain.setVisibility(View.GONE);

        }else {
            // The visible sequence number is the position plus one, so position 0 shows "1". It is
            // stored back into the item's id on every bind.
            item.id=String.valueOf(position+1);
            holder.lnrloading.setVisibility(View.GONE);
            holder.relaymain.setVisibility(View.VISIBLE);
            holder.list_sequence.setText(item.id);
            // Upper-cases only the first character and keeps the rest as given, so "android
            // developer" becomes "Android developer". JobTitle must be non-null and at least one
            // character long, or substring throws.
            String frstStr = item.JobTitle.substring(0, 1).toUpperCase();
            String scndStr = item.JobTitle.substring(1);
            String userName = frstStr + scndStr;
            holder.designation.setText(userName);
            holder.companyname.setText(""+item.CompanyName);
            // Joins the skill Values with commas and no spaces, so Java and SQL give "Java,SQL". A
            // null skills list leaves the text empty.
            String KeySkillsJsonData = "";
            if (item.KeySkillsJsonData != null) {
                for (int i = 0; i < item.KeySkillsJsonData.size(); i++) {
                    if (i == 0) {
                        KeySkillsJsonData = item.KeySkillsJsonData.get(i).Value;
                    } else {
                        KeySkillsJsonData += "," + item.KeySkillsJsonData.get(i).Value;
                    }
                }
            }
            holder.list_skillset.setText(KeySkillsJsonData);
            holder.timeFrame.setText(item.cDtString);
            holder.list_explore.setText("Job ID : " + item.sR);
            // The separator before State or Country is dropped when that part is empty, so Pune,
            // "" and India give "Pune, India". City is not checked, so an empty City with MH and
            // India yields ", MH, India". State and Country must be non-null.
            holder.list_location.setText(item.City + (item.State.equals("") ? "" : ", ") + item.State + (item.Country.equals("") ? "" : ", ") + item.Country);

            // The badge is set to visible or gone on every bind, so a reused view never keeps the
            // previous state.
            if(item.IsPremium.equals("1")){
                holder.txtiSpremium.setVisibility(View.VISIBLE);
            }else {
                holder.txtiSpremium.setVisibility(View.GONE);
            }

            // A logo is loaded only if the URL string is non-null, not empty, not the text "null"
            // and longer than four characters. Picasso fits it and centres it inside the view, and
            // the callback takes no action on either outcome.
            if (item.CompanyLogo != null && !item.CompanyLogo.equals("") && !item.CompanyLogo.equals("null") && item.CompanyLogo.length() > 4) {
                Picasso.with(context).load(item.CompanyLogo).fit().centerInside().into(
                        holder.companylogo,
                        new Callback() {

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

            } else {
                // Any other logo value shows the bundled briefcase drawable, replacing whatever
                // image the view held.
                holder.companylogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_breafcase));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Looks up every row view once at creation, so binding only sets text, images and visibility.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtiSpremium, list_sequence, designation, list_skillset, timeFrame, list_location, companyname,list_explore;
        RelativeLayout relaymain;
        ImageView companylogo;
        LinearLayout lnrloading;
        public MyViewHolder(View mView) {
            super(mView);
            txtiSpremium=mView.findViewById(R.id.txtiSpremium);
            list_sequence=mView.findViewById(R.id.list_sequence);
            relaymain=mView.findViewById(R.id.relaymain);
            lnrloading = mView.findViewById(R.id.lnrloading);
            designation = mView.findViewById(R.id.designation);
            list_skillset = mView.findViewById(R.id.list_skillset);
            timeFrame = mView.findViewById(R.id.timeFrame);
            list_explore = mView.findViewById(R.id.list_explore);
            list_location=mView.findViewById(R.id.list_location);
            companyname = mView.findViewById(R.id.companyname);
            companylogo = mView.findViewById(R.id.companylogo);
        }
    }

}
