/*
 * Shows a searchable list of countries loaded from the server and hands the chosen one back to the
 * calling activity as a result. onCreate fills the list with one placeholder row whose sr is
 * "Loader" and calls filldata with an empty search. Each change in the SearchView restarts a
 * one-second Timer whose task, on the UI thread, resets the list to that placeholder and calls
 * filldata with the new text. filldata cancels any earlier request under the same Volley tag, and
 * on success replaces the list with the parsed rows sorted by name. Tapping a non-placeholder row
 * sets RESULT_OK with "CountryName" and "CountrySr" and finishes.
 */
package com.evbeto.activity;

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
import com.evbeto.adapter.SelectCountryAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.SelectCountryPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.RecyclerItemClickListener;
import com.evbeto.utils.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class SelectCountry extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Backs the adapter and is shared by the search task, the response handler and the click
     * handler; it holds either the "Loader" placeholder while a request is pending or the server
     * rows.
     */
    ArrayList<SelectCountryPL> Countryname;
    SearchView searchmybid;
    SelectCountryAdapter adapter;
    ImageView fltsubmit;
    private static EditText edtSeach;
    private MenuItem mSearchAction;
    private boolean isSearchOpened = false;
    String type = "";
    String edutype = "";
    AsSqlLite obj;
    private Gson gson;
    /**
     * Replaced on every text change, since a java.util.Timer that has been cancelled throws
     * IllegalStateException if asked to schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Debounce pause in milliseconds: a search is sent only after 1000 ms pass with no further
     * text change.
     */
    private final long DELAY = 1000;
    boolean isTyping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);


        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                SelectCountry.this.finish();
            }
        });
        searchmybid = findViewById(R.id.searchmybid);

        recyclerView = findViewById(R.id.lstsearch);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(SelectCountry.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(SelectCountry.this, null));

        obj = new AsSqlLite(getApplicationContext());
        edtSeach = findViewById(R.id.edtSeach);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select");
        }

        GsonBuilder gs = new GsonBuilder();
        // The pattern only matters for Date-typed fields that Gson fills while parsing server
        // rows.
        gs.setDateFormat("M/d/yy hh:mm a");
        gson = gs.create();

        Countryname = new ArrayList<>();
        // Placeholder row shown while loading; its sr value "Loader" is what the click handler
        // checks to ignore taps on it.
        SelectCountryPL select = new SelectCountryPL("Loader", "");
        Countryname.add(select);
        adapter = new SelectCountryAdapter(SelectCountry.this, Countryname);
        recyclerView.setAdapter(adapter);
        // An empty search asks for the unfiltered list, and only this empty case shows error
        // dialogs on failure.
        filldata("");


        // Removes the SearchView's default width cap so it can span the available width.
        searchmybid.setMaxWidth(Integer.MAX_VALUE);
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
                    // Restart the delay so the search only runs once typing pauses
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if(SelectCountry.this==null)
                                    {
                                        return;
                                    }
                                    // The TimerTask runs on the Timer's own thread, so the list
                                    // and adapter are only touched inside runOnUiThread.
                                    SelectCountry.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                isTyping = false;
                                                // Emptying the list and re-adding the placeholder
                                                // leaves only the loader row until filldata's
                                                // response replaces it.
                                                Countryname.clear();

                                                SelectCountryPL select = new SelectCountryPL("Loader", "");
                                                adapter.notifyDataSetChanged();
                                                Countryname.add(select);
                                                filldata(newText);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Returning false leaves the SearchView to its default handling of the change.
                return false;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SelectCountry.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Taps on the placeholder row do nothing.
                if (Countryname.get(position).sr.equals("Loader")) {
                    return;
                }
                Intent intent = new Intent();
                // The caller reads these two extras from the result intent, so the keys must match
                // there.
                intent.putExtra("CountryName", Countryname.get(position).countryName);
                intent.putExtra("CountrySr", Countryname.get(position).sr);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }

    /**
     * Requests countries matching searchdata for the stored user id; Volley delivers the response
     * on the main thread, where the list is rebuilt.
     */
    public void filldata(String searchdata) {
        try {
            // Cancelling by tag keeps a slower, older search from delivering its rows after a
            // newer one has started.
            Controller.getInstance().cancelPendingRequests("viaAutoFillCountryList");
            // Both values are form-encoded, so a search of "New Zealand" is sent as "New+Zealand".
            String data = "&UserID=" + URLEncoder.encode(obj.getUserId(), "UTF-8") + "&searchText=" + URLEncoder.encode(searchdata, "UTF-8");


            String url = CommonMethods.BASE_URL_K + "viaAutoFillCountryList?" + data;
            Log.e("Checkdistributerlist", "Checkdistributerlist: " + url);
            StringRequest jsObjRequest1 = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Countryname.clear();
                        adapter.notifyDataSetChanged();
                        CommonMethods.hidedialog();
                        // A body of exactly "99" is treated as a failure; for a typed search it
                        // just leaves the list empty, while the initial load also shows an error.
                        if (!response.equals("99")) {
                            SelectCountryPL[] mainList = gson.fromJson(response, SelectCountryPL[].class);
                            Countryname.addAll(Arrays.asList(mainList));
                            // String.compareTo is case-sensitive, so for example "Zambia" sorts
                            // before "angola" because uppercase letters come first.
                            Collections.sort(Countryname, new Comparator<SelectCountryPL>() {
                                @Override
                                public int compare(SelectCountryPL a, SelectCountryPL b) {
                                    return a.getCountryName().compareTo(b.getCountryName());
                                }
                            });
                            // A fresh adapter is attached instead of notifying the old one, so the
                            // adapter field always refers to the one bound to the view.
                            adapter = new SelectCountryAdapter(SelectCountry.this, Countryname);
                            recyclerView.setAdapter(adapter);
                        } else if (searchdata.equals("")) {
                            CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectCountry.this);
                        }
                    } catch (Exception ex) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the list is left unchanged; a dialog appears only for
                    // the unfiltered load.
                    if (searchdata.equals("")) {
                        CommonMethods.ShowError("Check Your Internet Connection.",0,SelectCountry.this);
                    }
                }
            });
            // 60-second timeout with one retry, using Volley's default backoff multiplier.
            jsObjRequest1.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag must match the one cancelled at the top of this method.
            Controller.getInstance().addToRequestQueue(jsObjRequest1, "viaAutoFillCountryList");
        } catch (Exception ex) {

        }
    }


}
