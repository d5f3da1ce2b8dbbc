/*
 * Shows a paged, searchable and filterable list of job postings fetched from a web service. The
 * search text, filter lists and experience, salary and fresher values are kept in fields, and
 * getData turns them into one URL-encoded query. A new search, a filter result, a swipe refresh or
 * the refresh flag each reset the list to a single "Loader" row and request index 0. Scrolling to
 * the end appends a Loader row and requests the next index, and the response handler removes that
 * row before appending parsed jobs. The loading flag gates paging: a non-empty response sets it,
 * and each scroll-triggered request clears it.
 */
package com.evbeto.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.activity.FilterJob;
import com.evbeto.activity.JobDetails;
import com.evbeto.adapter.CandidateAdapter;
import com.evbeto.common.CartJsonUtils;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.JobPL;
import com.evbeto.model.SelectDesignationPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.RecyclerItemClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class JobsForYou extends Fragment {

    /**
     * Filter selections, sent as JSON in getData. They go to FilterJob as intent extras and come
     * back in onActivityResult, and search or swipe refresh empty them.
     */
    public ArrayList<SelectDesignationPL> mPositionDesignation, mPositionDepartment;
    public ArrayList<SelectDesignationPL> mPositionIndustries;
    public ArrayList<SelectDesignationPL> mPositionEducation;
    public ArrayList<SelectDesignationPL> mPositionEmploymentType;

    /**
     * Rows shared with the adapter. While a request is pending, its last element is a placeholder
     * JobPL built with "Loader", which the response handler removes by position.
     */
    ArrayList<JobPL> mData;
    private Gson gson;
    RecyclerView mCandidateList;
    CandidateAdapter adapter;
    LinearLayoutManager layoutManager;
    View v;
    String Category = "", Degination = "", Education = "", minexp = "0", maxexp = "0", recomendation = "";
    /**
     * Scroll metrics read from the layout manager in onScrolled, used only for the end-of-list
     * test.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, SearchText;
    FloatingActionButton fbfiltercandidate;
    /**
     * Starts false, so no page is requested before the first response. It is set true once rows
     * are present and cleared when a next-page request starts, so repeated scroll events at the
     * end start only one request.
     */
    boolean loading = false;
    AsSqlLite objSql;
    RelativeLayout rlmsgs;
    SearchView search;
    int clickPosition = 0;
    /**
     * Last debounced search text, sent as searchText. Swipe refresh and filter results keep it;
     * only the search listener replaces it.
     */
    String searchData = "";
    /**
     * Read from the fragment arguments and sent unchanged as Recommended in every request. It
     * stays empty when no argument is given.
     */
    String recomendationValue = "";


    /**
     * Experience, salary and fresher values kept as strings, passed to and read back from
     * FilterJob. Empty strings go out as empty parameters.
     */
    public String fromexp = "", toexp = "", fromsalary = "", tosalary = "", fresherV = "";

    private final long DELAY = 1000; // milliseconds
    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule further tasks.
     */
    private Timer timer = new Timer();
    /**
     * Used only to log when typing starts and stops.
     */
    boolean isTyping = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.jobs_for_you, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only a non-null argument replaces the default, so a missing key leaves
            // recomendationValue empty.
            if (bundle.getString("recomendationValue") != null) {
                recomendationValue = bundle.getString("recomendationValue");
            }
        }

        // init creates the lists, adapter and first request that the refresh task below relies on.
        init();


        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeView.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Swipe refresh drops every filter but keeps searchData and
                        // recomendationValue, so the reload still honours the current search.
                        mPositionDesignation.clear();
                        mPositionDepartment.clear();
                        mPositionIndustries.clear();
                        mPositionEducation.clear();
                        mPositionEmploymentType.clear();

                        fromexp = "";
                        toexp = "";
                        fromsalary = "";
                        tosalary = "";
                        fresherV = "";


                        swipeView.setRefreshing(false);
                        // Resetting to one Loader row makes the response handler see size 1, so it
                        // clears the list instead of removing one row.
                        mData.clear();
                        JobPL jobPL = new JobPL("Loader");
                        mData.add(jobPL);
                        adapter.notifyDataSetChanged();

                        getData(0);
                    }
                }, 1000);
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared preference IsReferesh is "1", it is set back to "0" before reloading.
        // One setting of the flag therefore triggers one reload, not one per resume.
        if (CommonMethods.getDataFromSharedPref(getActivity(), "IsReferesh") != null) {
            if (CommonMethods.getDataFromSharedPref(getActivity(), "IsReferesh").equals("1")) {
                CommonMethods.setDataToSharedPref(getActivity(), "IsReferesh", "0");
                mData.clear();
                JobPL jobPL = new JobPL("Loader");
                mData.add(jobPL);
                adapter.notifyDataSetChanged();
                getData(0);
            }

        }

    }


    /**
     * Creates the filter lists, listeners, list, adapter and Gson parser, then requests the first
     * page.
     */
    private void init() {

        mPositionDesignation = new ArrayList<SelectDesignationPL>();
        mPositionDepartment = new ArrayList<SelectDesignationPL>();
        mPositionIndustries = new ArrayList<SelectDesignationPL>();
        mPositionEducation = new ArrayList<SelectDesignationPL>();
        mPositionEmploymentType = new ArrayList<SelectDesignationPL>();

        fbfiltercandidate = v.findViewById(R.id.fbfiltercandidate);


        search = (SearchView) v.findViewById(R.id.search);

        search.setOnSearchClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Lets the expanded search field use the full available width instead of its
                // default maximum.
                search.setMaxWidth(Integer.MAX_VALUE);

            }
        });

        search.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {

                return false;
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String val) {

                CommonMethods.showlog("value query", val);

                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                try {


                    Log.d("", "");

                    //newText is text entered by user to SearchView

                    if (!isTyping) {
                        CommonMethods.showlog("value query", "started typing");
                        isTyping = true;
                    }
                    timer.cancel();
                    timer = new Timer();


                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the Timer's own thread. If the fragment has been
                            // detached by then, there is no activity and the search is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            // List and adapter changes are made on the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    try {

                                        // A new search also clears every filter chosen in
                                        // FilterJob.
                                        mPositionDesignation.clear();
                                        mPositionDepartment.clear();
                                        mPositionIndustries.clear();
                                        mPositionEducation.clear();
                                        mPositionEmploymentType.clear();

                                        fromexp = "";
                                        toexp = "";
                                        fromsalary = "";
                                        tosalary = "";
                                        fresherV = "";
                                        isTyping = false;
                                        CommonMethods.showlog("value query", "stopped typing");

                                        // searchData is set before getData, because the query is
                                        // built from the field.
                                        searchData = newText;
                                        mData.clear();
                                        JobPL jobPL = new JobPL("Loader");
                                        mData.add(jobPL);
                                        adapter.notifyDataSetChanged();
                                        getData(0);


                                    } catch (Exception e) {

                                    }

                                }
                            });

                        }
                    }, DELAY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });


        fbfiltercandidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), FilterJob.class);
                i.putExtra("modelIndustries", mPositionIndustries);
                i.putExtra("modelDesignation", mPositionDesignation);
                i.putExtra("modelDepartment", mPositionDepartment);
                i.putExtra("modelEducation", mPositionEducation);
                i.putExtra("modelEmploymentType", mPositionEmploymentType);

                i.putExtra("fromexp", fromexp);
                i.putExtra("toexp", toexp);
                i.putExtra("fromsalary", fromsalary);
                i.putExtra("tosalary", tosalary);
                i.putExtra("fresherV", fresherV);

                // Request code 101 is matched in onActivityResult, which reads the result back
                // under the same extra keys.
                startActivityForResult(i, 101);


            }
        });


        mCandidateList = (RecyclerView) v.findViewById(R.id.mycandidate);

        layoutManager = new LinearLayoutManager(getActivity());
        mCandidateList.setLayoutManager(layoutManager);
        mData = new ArrayList<JobPL>();
        final GsonBuilder builder = new GsonBuilder();
        // Gson parses date strings in the response with this pattern: month, day, two-digit year,
        // 12-hour time and an AM/PM marker.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        objSql = new AsSqlLite(getActivity());
        rlmsgs = (RelativeLayout) v.findViewById(R.id.rlmsgs);

        // The first Loader row is added before the adapter is built, so the initial response sees
        // size 1.
        JobPL jobPL = new JobPL("Loader");
        mData.add(jobPL);
        adapter = new CandidateAdapter(getActivity(), mData);
        mCandidateList.setItemAnimator(new DefaultItemAnimator());

        mCandidateList.setAdapter(adapter);

        getData(0);


        mCandidateList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Taps on positions past the end of the current list are ignored.
                if (mData.size() > position) {
                    clickPosition = position;
                    Intent intent = new Intent(getActivity(), JobDetails.class);
                    intent.putExtra("cBy", mData.get(position).sR);
                    intent.putExtra("Isrecruiter", "0");
                    // Passing the JobPL as an extra compiles only because JobPL is Serializable or
                    // Parcelable. Isrecruiter "0" is sent for every tap.
                    intent.putExtra("model", mData.get(position));
                    startActivityForResult(intent, 303);

                }


            }

            @Override
            public void onItemLongPress(View view, int position) {
            }

        }));


        mCandidateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // load the next page once the end of the list is reached
                if (loading) {
                    // The next page is requested when the visible rows reach the last item and the
                    // list has scrolled past its first row. For example, 10 rows with rows 4 to 9
                    // visible gives 6 + 4 >= 10.
                    if (((visibleItemCount + pastVisiblesItems) >= totalItemCount) && pastVisiblesItems > 0) {
                        loading = false;
                        // index is read before the Loader row is appended, so it equals the number
                        // of rows already shown. With 10 rows, the request asks for index 10 and
                        // the Loader sits at position 10.
                        int index = mData.size();
                        JobPL jobPL = new JobPL("Loader");
                        mData.add(jobPL);


                        getData(index);
                        // The insertion notice is posted, not sent from inside onScrolled, because
                        // RecyclerView rejects adapter changes during a scroll callback.
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(mData.size() - 1);
                            }
                        });


                    }
                }
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to the filter request is handled. The five lists and five
        // strings are read from the same keys that were sent.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                mPositionIndustries = (ArrayList<SelectDesignationPL>) data.getSerializableExtra("modelIndustries");

                mPositionDesignation = (ArrayList<SelectDesignationPL>) data.getSerializableExtra("modelDesignation");
                mPositionDepartment = (ArrayList<SelectDesignationPL>) data.getSerializableExtra("modelDepartment");
                mPositionEducation = (ArrayList<SelectDesignationPL>) data.getSerializableExtra("modelEducation");
                mPositionEmploymentType = (ArrayList<SelectDesignationPL>) data.getSerializableExtra("modelEmploymentType");

                fromexp = data.getStringExtra("fromexp");
                toexp = data.getStringExtra("toexp");
                fromsalary = data.getStringExtra("fromsalary");
                tosalary = data.getStringExtra("tosalary");
                fresherV = data.getStringExtra("fresherV");

                // Any change of filters restarts paging from index 0.
                mData.clear();
                JobPL jobPL = new JobPL("Loader");
                mData.add(jobPL);
                adapter.notifyDataSetChanged();
                getData(0);
            }
        }

    }


    /**
     * Requests the page starting at index: 0 for a fresh list, or the current row count for the
     * next page. It sends the current search, recommendation and filter values and updates mData
     * when the response arrives.
     */
    private void getData(int index) {

        try {

            // Pending requests under the tag getMyJobFeed are cancelled, and the new request is
            // queued under that same tag below.
            Controller.getInstance().cancelPendingRequests("getMyJobFeed");


            final String UserID = objSql.getuserId();
            final String token = objSql.getTokenKey();

            Log.e("data", "mPositionDesignation=" + CartJsonUtils.toJSon(mPositionDesignation) + ", mPositionDepartment=" + CartJsonUtils.toJSon(mPositionDepartment) + ", mPositionDepartment=" + CartJsonUtils.toJSon(mPositionDepartment) + ", mPositionIndustries=" + CartJsonUtils.toJSon(mPositionIndustries) + ", mPositionEducation=" + CartJsonUtils.toJSon(mPositionEducation));
            // Each value is URL-encoded as UTF-8, and each filter list goes as JSON from
            // CartJsonUtils. PostedBy and isApplied are always sent empty.
            String data = "UserID=" + URLEncoder.encode(UserID, "UTF-8") +
                    "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8") +
                    "&index=" + URLEncoder.encode(String.valueOf(index), "UTF-8") +
                    "&searchText=" + URLEncoder.encode(searchData, "UTF-8") +
                    "&PostedBy=" + URLEncoder.encode("", "UTF-8") +
                    "&isApplied=" + URLEncoder.encode("", "UTF-8") +
                    "&Recommended=" + URLEncoder.encode(recomendationValue, "UTF-8") +
                    "&JsonDesignation=" + URLEncoder.encode(CartJsonUtils.toJSon(mPositionDesignation), "UTF-8") +
                    "&JsonDepartment=" + URLEncoder.encode(CartJsonUtils.toJSon(mPositionDepartment), "UTF-8") +
                    "&JsonIndustry=" + URLEncoder.encode(CartJsonUtils.toJSon(mPositionIndustries), "UTF-8") +
                    "&JsonEducation=" + URLEncoder.encode(CartJsonUtils.toJSon(mPositionEducation), "UTF-8") +
                    "&FromExpYr=" + URLEncoder.encode(fromexp, "UTF-8") +
                    "&ToExpYr=" + URLEncoder.encode(toexp, "UTF-8") +
                    "&FromSalaryLack=" + URLEncoder.encode(fromsalary, "UTF-8") +
                    "&ToSalaryLack=" + URLEncoder.encode(tosalary, "UTF-8") +
                    "&IsFresher=" + URLEncoder.encode(fresherV, "UTF-8") +
                    "&JsonEmpType=" + URLEncoder.encode(CartJsonUtils.toJSon(mPositionEmploymentType), "UTF-8") +
                    "&tokenKey=" + URLEncoder.encode(token, "UTF-8");


            // All parameters travel in the URL query string of the POST request.
            String URI = CommonMethods.BASE_URL_K + "MyJobFeedN?" + data;
            Log.d("CheckJobList", "CheckJobs: " + CommonMethods.BASE_URL_K + "MyJobFeedN");
            StringRequest jsObjRequest = new StringRequest(Request.Method.POST, URI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            try {

                                Log.d("CheckJobList", "CheckJobList:response" + response);

                                // A "99" response leaves the list as it is, Loader row included.
                                if (!response.equals("99")) {
                                    int index = mData.size();
                                    // Size 1 means only the Loader row of a first-page request is
                                    // present, so the list is cleared. Otherwise the Loader is the
                                    // last row and is removed alone, keeping the earlier pages.
                                    if (index == 1) {
                                        mData.clear();
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        int loader = mData.size() - 1;
                                        mData.remove(loader);
                                        adapter.notifyItemRemoved(loader);

                                    }

                                    // A body of three characters or fewer, such as "[]", adds no
                                    // rows. Longer bodies are parsed as an array of JobPL.
                                    if (response.length() > 3) {

                                        final JobPL[] entries = gson.fromJson(response, JobPL[].class);
                                        mData.addAll(Arrays.asList(entries));
                                    }


                                    // If a first-page response leaves no rows, the no-results view
                                    // is shown. If any rows are present, paging is enabled again
                                    // through loading.
                                    if (mData.size() == 0) {
                                        mCandidateList.setVisibility(View.GONE);
                                        rlmsgs.setVisibility(View.VISIBLE);
                                    } else {
                                        rlmsgs.setVisibility(View.GONE);
                                        mCandidateList.setVisibility(View.VISIBLE);
                                        loading = true;
                                    }

                                    adapter.notifyDataSetChanged();

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error, every row, the Loader included, is dropped and a
                            // dialog is shown.
                            mData.clear();
                            adapter.notifyDataSetChanged();
                            ShowError("Check Your Internet Connection.", 0);
                        }
                    });
            // Each attempt times out after 60 seconds, using Volley's default retry count and
            // backoff multiplier.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(jsObjRequest, "getMyJobFeed");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows msg in a dialog whose OK button only closes it. Any exception while building or
     * showing the dialog is ignored.
     */
    public void ShowError(String msg, int type) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            // set dialog message
            alertDialogBuilder
                    .setMessage(msg)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();

        } catch (Exception e) {
        }
    }


}
