/*
 * Lets the user pick a city within the state given by the "StateSr" extra, searching as they type,
 * and returns the choice to the caller. filldata sends a Volley POST tagged "viatAutoFillCityList"
 * with the user id, state and search text, and refills the shared Countryname list with the parsed
 * SelectCityPL array. Each text change in the SearchView restarts a one-second Timer. When the
 * timer fires, it posts to the UI thread to reset the list to a "Loader" row and call filldata
 * with the latest text. Tapping a real row sets RESULT_OK with "CityName" and "CitySr" and
 * finishes.
 */
package com.evbeto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.adapter.SelectCityAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.SelectCityPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.RecyclerItemClickListener;
import com.evbeto.utils.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SelectCity extends AppCompatActivity {
    RecyclerView recyclerView;
    AsSqlLite obj;

    /**
     * Static, so it is shared by every instance and refers to the view found by the most recently
     * created one.
     */
    private static EditText edtSeach;
    ImageView fltsubmit;
    private Gson gson;
    ArrayList<SelectCityPL> Countryname;
    SelectCityAdapter adapter;

    private boolean isSearchOpened = false;
    SearchView searchmybid;

    private MenuItem mSearchAction;
    String type = "";
    String edutype = "";

    String StateSr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchmybid = (SearchView) findViewById(R.id.searchmybid);
        recyclerView = (RecyclerView) findViewById(R.id.lstsearch);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));

        obj = new AsSqlLite(getApplicationContext());

        edtSeach=(EditText)findViewById(R.id.edtSeach);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select");
        }

        // If the extra is missing, StateSr becomes null, and URLEncoder.encode in filldata throws;
        // the catch there swallows it and no request is sent.
        StateSr=getIntent().getStringExtra("StateSr");

        final GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        Countryname = new ArrayList<>();
        // Placeholder row shown while loading; the click handler ignores any row whose sr is
        // "Loader".
        SelectCityPL phonebook_Bean = new SelectCityPL("Loader","");
        Countryname.add(phonebook_Bean);
        adapter = new SelectCityAdapter(this, Countryname);
        recyclerView.setAdapter(adapter);

        // The first load uses empty search text, the only case in which filldata shows error
        // dialogs.
        filldata("");
        // Integer.MAX_VALUE lets the SearchView stretch to the full width available.
        searchmybid.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchmybid.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {

                try {
                    Log.d("", "");
                    if (!isTyping) {
                        isTyping = true;
                    }
                    // Debounce: each keystroke cancels the pending task. A cancelled Timer cannot
                    // be scheduled again, so a new one is created. Typing "Pu" then "Pun" within a
                    // second sends only one request, for "Pun", 1000 ms after the last keystroke.
                    timer.cancel();

                    // Create New Timer
                    timer = new Timer();

                    // Stop Timer And Set Typing To false After DELAY(1000ms) Of Not Typing
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            if (SelectCity.this == null) {
                                return;
                            }

                            // TimerTask.run executes on the Timer's own thread, so the list,
                            // adapter and request are touched only inside runOnUiThread.
                            SelectCity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // update UI in UI thread
                                        // It Means The User Has Stopped Typing
                                        isTyping = false;
                                        // Clears the old results and leaves a single "Loader" row
                                        // while the new search is in flight.
                                        Countryname.clear();
                                        SelectCityPL model = new SelectCityPL("Loader", "");
                                        adapter.notifyDataSetChanged();
                                        Countryname.add(model);
                                        // filldata cancels any earlier tagged request, so a slow
                                        // response for older text cannot overwrite newer results.
                                        filldata(newText);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        }
                    }, DELAY);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        // on recycler_view item click return the selected city
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stops the placeholder row from being returned as a selected city.
                if (Countryname.get(position).sr.equals("Loader")) {
                    return;
                }
                Intent i = new Intent();
                i.putExtra("CityName", Countryname.get(position).countryName);
                i.putExtra("CitySr", Countryname.get(position).sr);
                setResult(Activity.RESULT_OK, i);
                finish();
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }

        }));
    }

    public void filldata(final String searchdata) {
        try {
            Controller.getInstance().cancelPendingRequests("viatAutoFillCityList");

            // The string starts with "&", so the final URL reads "viatAutoFillCityList?&UserID=…".
            // Search text is URL-encoded, so spaces and symbols are safe to send.
            final String parameters = "&UserID=" + URLEncoder.encode(obj.getUserId(), "UTF-8")
                    + "&stateSr=" + URLEncoder.encode(StateSr, "UTF-8")
                    + "&searchText=" + URLEncoder.encode(searchdata, "UTF-8");

            String url = CommonMethods.BASE_URL_K + "viatAutoFillCityList?" + parameters;
            Log.d("Checkdistributerlist", "Checkdistributerlist: " + url);

            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override

                public void onResponse(String response) {
                    try {
                        Countryname.clear();
                        adapter.notifyDataSetChanged();
                        // Closes any dialog CommonMethods may have open before the result is
                        // shown.
                        CommonMethods.hidedialog();
                        if (!response.equals("99")) {
                            // The response is parsed directly as a JSON array of SelectCityPL. A
                            // new adapter is then attached over the same Countryname list.
                            Countryname.addAll(Arrays.asList(gson.fromJson(response, SelectCityPL[].class)));
                            adapter = new SelectCityAdapter(SelectCity.this, Countryname);
                            recyclerView.setAdapter(adapter);

                        } else {
                            // A "99" response during a typed search leaves the list empty with no
                            // message; only the initial empty-text load reports it.
                            if (searchdata.equals("")) {
                                CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectCity.this);
                            }
                        }
                    } catch (Exception ex) {

                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are reported the same way: a dialog only for the empty-text
                    // load, silence during typed searches.
                    if (searchdata.equals("")) {
                        CommonMethods.ShowError("Check Your Internet Connection.", 0, SelectCity.this);
                    }
                }
            });
            // 60-second timeout, one retry, and a backoff multiplier of 1.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
            Controller.getInstance().addToRequestQueue(postRequest, "viatAutoFillCityList");
        } catch (Exception ex) {

        }
    }

    /**
     * Field initialisers run when the instance is constructed, before onCreate, so the first
     * cancel in onQueryTextChange acts on this unused Timer.
     */
    private Timer timer = new Timer();
    /**
     * Quiet period in milliseconds after the last keystroke before a search request is sent.
     */
    private final long DELAY = 1000; // Milliseconds
    boolean isTyping = false;
}
