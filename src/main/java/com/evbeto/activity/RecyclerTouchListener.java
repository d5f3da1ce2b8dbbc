package com.evbeto.activity;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.utils.RecyclerItemClickListener;

/**
 * Reports taps and long presses on the rows of the given RecyclerView, by adapter position: the
 * utils RecyclerItemClickListener under the ClickListener names ChatActivity uses.
 */
public class RecyclerTouchListener extends RecyclerItemClickListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        super(context, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickListener.onClick(view, position);
            }

            @Override
            public void onItemLongPress(View view, int position) {
                clickListener.onLongClick(view, position);
            }
        });
    }
}
