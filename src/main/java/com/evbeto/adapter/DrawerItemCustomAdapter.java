/*
 * Feeds a drawer list: for each position, getView inflates the row layout given to the
 * constructor, finds the icon and name views in it, and fills them from the matching element of
 * the array. The same array goes to ArrayAdapter, which uses it for its count, and is also kept in
 * data for indexing by position.
 */
package com.evbeto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbeto.R;
import com.evbeto.model.ServiceDrawerDataModel;

public class DrawerItemCustomAdapter extends ArrayAdapter<ServiceDrawerDataModel> {

	Context mContext;
    int layoutResourceId;
    ServiceDrawerDataModel data[] = null;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ServiceDrawerDataModel[] data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;

        // The context must be an Activity, because it is cast to reach its inflater. A new row is
        // inflated on each call, so the convertView assigned above is replaced.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        listItem = inflater.inflate(layoutResourceId, parent, false);

        ImageView imageViewIcon = (ImageView)listItem.findViewById(R.id.imageViewIcon);
        TextView textViewName = (TextView)listItem.findViewById(R.id.textViewName);

        ServiceDrawerDataModel folder = data[position];


        imageViewIcon.setImageResource(folder.icon);
        textViewName.setText(folder.name);

        return listItem;
    }
}
