/*
 * Renders a job's tracking history as a vertical timeline, with one item_trackjob row per
 * TrackJobPL entry showing date, time and a details line. The details text starts as the entry's
 * description and is replaced by a fixed message when ChatType is one of the listed codes. The
 * last row hides view2 and gives view1 the roundgreen drawable to close the timeline.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.model.TrackJobPL;

import java.util.ArrayList;

public class TrackLineAdapter extends RecyclerView.Adapter<TrackLineAdapter.MyViewHolder> {
    Context context;
    /**
     * The initial empty list is replaced by the constructor argument; a null argument makes
     * getItemCount throw.
     */
    ArrayList<TrackJobPL> mData = new ArrayList<>();
    LayoutInflater inflater;

    public TrackLineAdapter(Context ctx, ArrayList<TrackJobPL> Data) {
        this.context = ctx;
        // Built from the constructor context; onCreateViewHolder inflates through its own inflater
        // from the parent's context instead.
        inflater = LayoutInflater.from(context);
        this.mData = Data;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.item_trackjob, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            TrackJobPL mCurrent = mData.get(position);
            // Concatenating with "" turns a null field into the text "null" and converts
            // non-string values to text.
            holder.txtjobtrackdate2.setText(mCurrent.date + "");
            holder.txtjobtracktime2.setText(mCurrent.time + "");
            holder.txtjobtrackdetails2.setText(mCurrent.description + "");

            // Codes are compared as strings; any other code keeps the description. A null ChatType
            // throws here and is caught below, so the date, time and description already set stay
            // on screen.
            if (mCurrent.ChatType.equals("6")) {
                holder.txtjobtrackdetails2.setText("You are invited for Interview");
            } else if (mCurrent.ChatType.equals("1")) {
                holder.txtjobtrackdetails2.setText("Job has viewed by you");
            } else if (mCurrent.ChatType.equals("5")) {
                holder.txtjobtrackdetails2.setText("Your profile is save for later");
            } else if (mCurrent.ChatType.equals("3")) {
                holder.txtjobtrackdetails2.setText("Your profile is Shortlisted");
            } else if (mCurrent.ChatType.equals("7")) {
                holder.txtjobtrackdetails2.setText("You applied for this job");
            } else if (mCurrent.ChatType.equals("2")) {
                holder.txtjobtrackdetails2.setText("Your profile has been viewed");
            } else if (mCurrent.ChatType.equals("10")) {
                holder.txtjobtrackdetails2.setText("Your profile is on hold");
            } else if (mCurrent.ChatType.equals("4")) {
                holder.txtjobtrackdetails2.setText("Chat has ended");
            } else if (mCurrent.ChatType.equals("12")) {
                holder.txtjobtrackdetails2.setText("Your are Hired");
            }

            // The last entry ends the timeline
            if (position == mData.size() - 1) {
                holder.view2.setVisibility(View.INVISIBLE);
                holder.view1.setBackground(context.getResources().getDrawable(R.drawable.roundgreen));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        // Counts mData directly, so it must not be null.
        return mData.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtjobtrackdate2, txtjobtracktime2, txtjobtrackdetails2;
        View view1, view2;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtjobtrackdate2 = itemView.findViewById(R.id.txtjobtrackdate2);
            txtjobtracktime2 = itemView.findViewById(R.id.txtjobtracktime2);
            txtjobtrackdetails2 = itemView.findViewById(R.id.txtjobtrackdetails2);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);

        }
    }

}
