/*
 * Binds ExperienceListMode entries to experience_list_card rows. It copies designation, office
 * name and duration from the model getters into the holder's three TextViews. The holder looks the
 * views up once, when a row is created, and binding only sets text. A private helper reformats a
 * timestamp string into a short month and day form.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.model.ExperienceListMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExperienceListAdapter extends RecyclerView.Adapter<ExperienceListAdapter.MyViewHolder> {

    private List<ExperienceListMode> expList;
    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView designation, ofcName, duration;

        public MyViewHolder(View view) {
            super(view);
            designation= (TextView) view.findViewById(R.id.designation);
            ofcName = (TextView) view.findViewById(R.id.ofcName);
            duration= (TextView) view.findViewById(R.id.duration);
        }
    }


    public ExperienceListAdapter(Context context,List<ExperienceListMode> expList) {
        this.context=context;
        this.expList = expList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.experience_list_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExperienceListMode mode= expList.get(position);
        holder.designation.setText(mode.getDesignation());
        holder.ofcName.setText(mode.getOfcName());
        holder.duration.setText(mode.getDuration());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since no null check is made here, unlike the other adapters
        // in this package.
        return expList.size();
    }

    /**
     * Parses text in yyyy-MM-dd HH:mm:ss form and reformats it as an abbreviated month name plus a
     * day without a leading zero, in the default locale. Text that does not parse yields an empty
     * string.
     */
    private String formatDate(String dateStr) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = fmt.parse(dateStr);
            SimpleDateFormat fmtOut = new SimpleDateFormat("MMM d");
            return  fmtOut.format(date);
        } catch (ParseException e) {

        }

        return "";
    }
}
