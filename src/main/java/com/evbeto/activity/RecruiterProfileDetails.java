/*
 * Shows one recruiter's name, company, logo and posted jobs, starting from a JobPL passed in the
 * launching intent under "model". onCreate wires the up button and calls init. init capitalises
 * the name fields, sets up the RecyclerView with a single "Loader" placeholder row and calls
 * getData. getData sends a Volley POST tagged "getMyJobFeed"; its response replaces the contents
 * of mData, loads the logo with Picasso and switches between the job list and the empty-message
 * layout. The adapter holds the same mData list, so each change is followed by
 * notifyDataSetChanged, and tapping a row opens JobDetails with that row's JobPL.
 */
package com.evbeto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.adapter.CandidateAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.JobPL;
import com.evbeto.utils.Controller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecruiterProfileDetails extends AppCompatActivity {
    TextView txtname, txtcompanyname;
    ImageView prfilePict;
    RelativeLayout rlmsgs;
    /**
     * Same list instance the CandidateAdapter receives, so clearing or filling it changes what the
     * list shows once the adapter is notified.
     */
    ArrayList<JobPL> mData;

    AsSqlLite objSql;
    LinearLayoutManager layoutManager;
    RecyclerView mCandidateList;

    /**
     * JobPL read from the intent: PostedBy and CompanyName fill the header, and cBy is sent as
     * RecruiterID in getData.
     */
    JobPL model;

    CandidateAdapter adapter;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruiter_profile_details);

        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition exists only from API 21 (Lollipop), so older devices fall
                // back to a plain finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        init();
    }

    void init() {
        prfilePict = (ImageView) findViewById(R.id.prfilePict);

        txtname = (TextView) findViewById(R.id.txtname);
        txtcompanyname = (TextView) findViewById(R.id.txtcompanyname);

        // The launching intent must carry a "model" extra with non-empty PostedBy and CompanyName,
        // because substring(0, 1) on an empty string throws StringIndexOutOfBoundsException.
        model = (JobPL) getIntent().getSerializableExtra("model");

        // Upper-cases only the first character and keeps the rest as is, e.g. "ravi kumar" becomes
        // "Ravi kumar".
        String name = model.PostedBy.substring(0, 1).toUpperCase() + model.PostedBy.substring(1);
        txtname.setText("" + name);

        String companynamenew = model.CompanyName.substring(0, 1).toUpperCase() + model.CompanyName.substring(1);
        txtcompanyname.setText("" + companynamenew);

        mCandidateList = findViewById(R.id.mycandidate);
        layoutManager = new LinearLayoutManager(this);
        mCandidateList.setLayoutManager(layoutManager);

        mData = new ArrayList<JobPL>();

        // Gson parses date fields in the response with this pattern: month/day/two-digit year,
        // then 12-hour time with an AM/PM marker.
        final GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        objSql = new AsSqlLite(this);
        rlmsgs = findViewById(R.id.rlmsgs);

        // Placeholder row shown until the first response replaces it.
        JobPL jobPL = new JobPL("Loader");
        mData.add(jobPL);

        // The adapter shares mData, so the placeholder row added above is its first content until
        // getData's response clears it.
        adapter = new CandidateAdapter(this, mData);
        mCandidateList.setItemAnimator(new DefaultItemAnimator());
        mCandidateList.setAdapter(adapter);

        // The request is asynchronous and its response is handled later on the main thread, so the
        // touch listener below is in place before any result appears.
        getData();

        mCandidateList.addOnItemTouchListener(new com.evbeto.utils.RecyclerItemClickListener(RecruiterProfileDetails.this, new com.evbeto.utils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps on positions past the current list size, for example while the list
                // is being replaced.
                if (mData.size() > position) {
                    Intent intent = new Intent(RecruiterProfileDetails.this, JobDetails.class);
                    // JobDetails receives the tapped job's sR as "cBy", the flag "Isrecruiter" =
                    // "1", and the whole JobPL as "model".
                    intent.putExtra("cBy",mData.get(position).sR);
                    intent.putExtra("Isrecruiter", "1");
                    intent.putExtra("model", mData.get(position));
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }

    private void getData() {
        try {
            // Cancels any earlier request with the same tag, so only the latest call's response
            // updates the list.
            Controller.getInstance().cancelPendingRequests("getMyJobFeed");

            String userid = objSql.getuserId();
            String TokenKey = objSql.getTokenKey();
            // Each value is URL-encoded as UTF-8; the query asks for index 0 and leaves page size
            // and all filters empty. If the stored user id or token is null, URLEncoder.encode
            // throws and the outer catch ends the call without sending a request.
            final String parameters =
                    "UserID=" + URLEncoder.encode(userid, "UTF-8")
                            + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
                            + "&RecruiterID=" + URLEncoder.encode(model.cBy, "UTF-8")
                            + "&index=" + URLEncoder.encode("0", "UTF-8")
                            + "&pgSize=" + URLEncoder.encode("", "UTF-8")
                            + "&searchText=" + URLEncoder.encode("", "UTF-8")
                            + "&BranchSr=" + URLEncoder.encode("", "UTF-8")
                            + "&JsonDesignation=" + URLEncoder.encode("", "UTF-8")
                            + "&JsonDepartment=" + URLEncoder.encode("", "UTF-8")
                            + "&JsonIndustry=" + URLEncoder.encode("", "UTF-8")
                            + "&JsonEducation=" + URLEncoder.encode("", "UTF-8")
                            + "&FromExpYr=" + URLEncoder.encode("", "UTF-8")
                            + "&ToExpYr=" + URLEncoder.encode("", "UTF-8")
                            + "&FromSalaryLack=" + URLEncoder.encode("", "UTF-8")
                            + "&ToSalaryLack=" + URLEncoder.encode("", "UTF-8")
                            + "&IsFresher=" + URLEncoder.encode("", "UTF-8")
                            + "&JsonEmpType=" + URLEncoder.encode("", "UTF-8")
                            + "&searchText=" + URLEncoder.encode("", "UTF-8")
                            + "&PostedBy=" + URLEncoder.encode("", "UTF-8")
                            + "&TokenKey=" + URLEncoder.encode(TokenKey, "UTF-8");

            String url = CommonMethods.BASE_URL_K + "RecruiterPostedJob?" + parameters;
            // the query carries the token keys, so only the endpoint is logged
            Log.d("CheckJobList", "CheckJobs: " + CommonMethods.BASE_URL_K + "RecruiterPostedJob");

            // A POST whose parameters travel in the URL query rather than in a body.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Clearing first removes the "Loader" row whatever the response holds.
                        mData.clear();
                        Log.d("CheckJobList", "CheckJobList:response " + response);
                        // A response of exactly "99" skips parsing and only refreshes the
                        // now-empty list, leaving the list and message visibility as they were.
                        if (!response.equals("99")) {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray submodel = jObj.getJSONArray("objJobLst");
                            String logoUrl = jObj.getString("logoUrl");
                            // Only a non-empty logoUrl is loaded. getString throws if the key is
                            // missing, which sends control to the catch below.
                            if (logoUrl != null && !logoUrl.equals("")) {
                                // The memory and network no-cache policies make Picasso fetch the
                                // logo again on every load instead of reusing a cached copy.
                                Picasso.with(RecruiterProfileDetails.this)
                                        .load(logoUrl)
                                        .fit()
                                        .centerInside()
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .into(prfilePict, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                            }
                                        });
                            }
                            // The check applies to the length of the whole response. The jobs
                            // array is re-serialised and mapped to JobPL objects by the Gson
                            // instance built in init.
                            if (response.length() > 3) {
                                mData.addAll(Arrays.asList(gson.fromJson(submodel.toString(), JobPL[].class)));
                            }

                            // An empty result hides the list and shows the rlmsgs layout instead;
                            // otherwise the reverse.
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
                        }
                    } catch (Exception ex) {

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the list is emptied, which also removes the placeholder,
                    // and a dialog asks the user to check the connection.
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    ShowError("Check Your Internet Connection.", 0);
                }
            });
            // 60-second timeout, one retry, and a backoff multiplier of 1, so the retry uses the
            // same 60 seconds.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
            Controller.getInstance().addToRequestQueue(postRequest, "getMyJobFeed");
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows msg in a dialog whose OK button only closes it. Any exception while building or
     * showing the dialog is caught here.
     */
    public void ShowError(String msg, final int type) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create();
            builder.show();
        } catch (Exception ex) {

        }
    }
}
