/*
 * Lists recruiters in a RecyclerView and opens RecruiterProfileDetails when a row is tapped.
 * onCreate builds ten identical string entries, hands them to RecruiterViewListAdapter, and wires
 * the up button to close the screen.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.adapter.RecruiterViewListAdapter;

import java.util.ArrayList;

public class RecruiterViewList extends AppCompatActivity {

    RecyclerView recruiterlist;
    RecruiterViewListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruiter_view_list);

        recruiterlist = findViewById(R.id.recruiterlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recruiterlist.setLayoutManager(layoutManager);
        recruiterlist.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tapped position is not passed on, so every row starts the same screen with request
        // code 303.
        recruiterlist.addOnItemTouchListener(new com.evbeto.utils.RecyclerItemClickListener(RecruiterViewList.this, new com.evbeto.utils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(RecruiterViewList.this, RecruiterProfileDetails.class);
                startActivityForResult(intent, 303);
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        // Fills the list with ten copies of one fixed string, giving the adapter ten rows to show.
        ArrayList<String> recruiterdata = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            recruiterdata.add("anil");
        }

        // The adapter is attached after the touch listener, but both are in place before the first
        // layout pass.
        adapter = new RecruiterViewListAdapter(recruiterdata);

        recruiterlist.setAdapter(adapter);
    }

}
