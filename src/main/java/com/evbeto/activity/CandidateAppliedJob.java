/*
 * Lists the user's applied or saved jobs, chosen by the "type" extra, from one server request.
 * init shows a single "Loader" row. getData then posts to MyJobFeedN with the flags, replaces the
 * list with the parsed JobPL array and switches between the list and the empty-message view.
 * Tapping a row opens JobDetails with that job, and failures clear the list and show an alert.
 */
package com.evbeto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.adapter.CandidateAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.JobPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.RecyclerItemClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class CandidateAppliedJob extends AppCompatActivity {

    RecyclerView mCandidateList;
    CandidateAdapter adapter;
    LinearLayoutManager layoutManager;
    ArrayList<JobPL> mData;
    private Gson gson;
    FloatingActionButton fbfiltercandidate;
    AsSqlLite objSql;
    /**
     * Sent as isApplied and isSaved; types 1 and 2 each set one of them to "1".
     */
    String isapplied = "";
    String isSaved = "";
    TextView txttitle;
    RelativeLayout rlmsgs;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    int SearchText;
    boolean loading = false;
    int clickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_applied_job);

        findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txttitle = (TextView) findViewById(R.id.txttitle);
        String type = getIntent().getStringExtra("type");

        // Type "1" sets isapplied and type "2" sets isSaved; any other value leaves both empty and
        // the title unchanged.
        if (type.equals("1")) {
            isapplied = "1";
            txttitle.setText("Applied Jobs");
        }else if (type.equals("2")) {
            txttitle.setText("Saved Jobs");
            isSaved = "1";
        }

        init();
    }

    private void init() {
        mCandidateList = findViewById(R.id.mycandidate);
        layoutManager = new LinearLayoutManager(CandidateAppliedJob.this);
        mCandidateList.setLayoutManager((layoutManager));
        mData = new ArrayList<>();
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
        objSql = new AsSqlLite(CandidateAppliedJob.this);

        rlmsgs = findViewById(R.id.rlmsgs);

        // The placeholder row shows until the first reply, which clears the list before adding
        // results.
        JobPL jobPL = new JobPL("Loader");
        mData.add(jobPL);

        adapter = new CandidateAdapter(CandidateAppliedJob.this, mData);

        mCandidateList.setItemAnimator(new DefaultItemAnimator());
        mCandidateList.setAdapter(adapter);
        getData();

        mCandidateList.addOnItemTouchListener(new RecyclerItemClickListener(CandidateAppliedJob.this, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Guards against a position beyond the current data, for example after a failed
                // load has emptied the list.
                if (mData.size() > position) {

                    clickPosition = position;
                    Intent intent = new Intent(CandidateAppliedJob.this, JobDetails.class);
                    // The job's sR is passed as cBy, and the details screen is opened with
                    // Isrecruiter "0".
                    intent.putExtra("cBy", mData.get(position).sR);
                    intent.putExtra("Isrecruiter", "0");
                    intent.putExtra("model", mData.get(position));
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongPress(View view, int position) {

            }

        }));

    }

    /**
     * Fetches the first page (index 0) with no search text or poster filter. Any earlier request
     * tagged "getMyJobFeed" is cancelled first, so only the latest reply fills the list.
     */
    private void getData() {
        try {
            Controller.getInstance().cancelPendingRequests("getMyJobFeed");
            String userId = objSql.getuserId();
            String tokenKey = objSql.getTokenKey();

            // The parameters go into the query string of a POST with no body; each value is
            // URL-encoded.
            String url = "UserID=" + URLEncoder.encode(userId, "UTF-8");
            url += "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
            url += "&index=" + URLEncoder.encode("0", "UTF-8");
            url += "&isApplied=" + URLEncoder.encode(isapplied, "UTF-8");
            url += "&isSaved=" + URLEncoder.encode(isSaved, "UTF-8");
            url += "&searchText=" + URLEncoder.encode("", "UTF-8");
            url += "&PostedBy=" + URLEncoder.encode("", "UTF-8");
            url += "&tokenKey=" + URLEncoder.encode(tokenKey, "UTF-8");

            url = CommonMethods.BASE_URL_K + "MyJobFeedN?" + url;

            Log.d("CheckJobList", "CheckJobs: " + CommonMethods.BASE_URL_K + "MyJobFeedN");
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {

                        mData.clear();
                        Log.d("CheckJobList", "CheckJobList:response " + response);
                        // "99" is treated as a server failure: the list is left empty with the
                        // loader gone and an alert is shown, but the empty-message view is not.
                        if (!response.equals("99")) {
                            // Replies of three characters or fewer, such as "[]", add nothing and
                            // fall through to the empty-message view.
                            if (response.length() > 3) {
                                // Gson maps the JSON array onto JobPL objects; a parse error is
                                // caught below.
                                mData.addAll(Arrays.asList(gson.fromJson(response, JobPL[].class)));
                            }
                            if (mData.size() == 0) {
                                mCandidateList.setVisibility(View.GONE);
                                rlmsgs.setVisibility(View.VISIBLE);
                            } else {
                                rlmsgs.setVisibility(View.GONE);
                                mCandidateList.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            adapter.notifyDataSetChanged();
                            ShowError("Transaction failed. Please try again.", 0);
                        }


                    } catch (Exception e) {


                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors also clear the list, removing the loader row before the alert
                    // appears.
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    ShowError("Check Your Internet Connection.", 0);

                }

            });


            // 60-second timeout with one retry. With the default multiplier of 1, the retry's
            // timeout grows to 120 seconds, so a silent server can keep the loader up for about
            // three minutes.
            RetryPolicy policy = new DefaultRetryPolicy(1000 * 60, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            Controller.getInstance().addToRequestQueue(request, "getMyJobFeed");


        } catch (Exception e) {
        }
    }

    /**
     * Shows msg in a dialog whose OK button only dismisses it.
     */
    public void ShowError(String msg, final int type) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(CandidateAppliedJob.this);
            builder.setMessage(msg)

                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    })

                    .create()
                    .show();

        } catch (Exception e) {

        }
    }
}
