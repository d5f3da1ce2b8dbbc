/*
 * Shows a searchable list of states for the country whose key arrives in the CompanySr extra, and
 * returns the tapped state to the caller. onCreate shows a Loader row, loads the unfiltered list
 * through filldata, and reloads it one second after the search text stops changing. Each
 * successful reply refills Countryname and installs a new adapter on it. Tapping a real row sets
 * RESULT_OK with StateName and StateSr extras and closes the screen.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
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
import com.evbeto.adapter.SelectStateAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.SelectStatePL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.RecyclerItemClickListener;
import com.evbeto.utils.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectState extends AppCompatActivity {
    AsSqlLite obj;
    RecyclerView recyclerView;
    /**
     * Rows shown, shared by reference with each adapter so that clearing the list and notifying
     * refreshes the view.
     */
    ArrayList<SelectStatePL> Countryname;
    SelectStateAdapter adapter;
    private static EditText edtSeach;
    private Gson gson;
    ImageView fltsubmit;
    /**
     * Replaced on each text change, after the previous one is cancelled, because a cancelled Timer
     * cannot be reused.
     */
    private Timer timer = new Timer();
    private final long DELAY = 1000;
    boolean isTyping = false;
    private boolean isSearchOpened = false;
    String type = "", edutype = "", CompanySr = "";
    private MenuItem mSearchAction;

    SearchView searchmybid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_state);

        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchmybid = findViewById(R.id.searchmybid);

        recyclerView = findViewById(R.id.lstsearch);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        obj = new AsSqlLite(getApplicationContext());
        edtSeach = findViewById(R.id.edtSeach);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Select");
        }

        // This value is sent as CountrySr in every state request.
        CompanySr = getIntent().getStringExtra("CompanySr");
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        Countryname = new ArrayList<>();

        // The placeholder row stays until a successful reply clears the list.
        SelectStatePL weatherModel = new SelectStatePL("Loader", "");
        Countryname.add(weatherModel);
        adapter = new SelectStateAdapter(SelectState.this, Countryname);
        recyclerView.setAdapter(adapter);
        // The first load uses empty text, and only empty-text loads show failure dialogs.
        filldata("");
        // Lets the SearchView widen to whatever space its layout gives it instead of its default
        // maximum width.
        searchmybid.setMaxWidth(Integer.MAX_VALUE);
        searchmybid.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    Log.d("", "");
                    if (!isTyping) {
                        isTyping = true;
                    }
                    // restart the debounce so the search runs once typing pauses
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (SelectState.this == null) {
                                        return;
                                    }
                                    // The Timer runs on a background thread, so list and adapter
                                    // changes are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                isTyping = false;
                                                // Resets the list to the Loader row and queries with
                                                // the text as it stood when the pause began.
                                                Countryname.clear();
                                                SelectStatePL weatherModel = new SelectStatePL("Loader", "");
                                                adapter.notifyDataSetChanged();
                                                Countryname.add(weatherModel);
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
                return false;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SelectState.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row whose sr is Loader returns nothing, so a tap during loading is ignored.
                if (Countryname.get(position).sr.equals("Loader")) {
                    return;
                }
                Intent returnIntent = new Intent();
                // The caller receives the row's countryName as StateName and its sr as StateSr.
                returnIntent.putExtra("StateName", Countryname.get(position).countryName);
                returnIntent.putExtra("StateSr", Countryname.get(position).sr);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));


    }

    /**
     * Requests states for CompanySr filtered by searchdata and replaces Countryname with the
     * reply. If the CompanySr extra is absent, URLEncoder.encode throws on null, the outer catch
     * swallows it, and no request is sent.
     */
    public void filldata(final String searchdata) {
        try {
            // Dropping the earlier request under this tag keeps an older reply from overwriting
            // results for newer text; the same tag is used when the request is queued.
            Controller.getInstance().cancelPendingRequests("viaAutoFillCountryList");
            String strparam = "&UserID=" + URLEncoder.encode(obj.getUserId(), "UTF-8") +
                    "&CountrySr=" + URLEncoder.encode(CompanySr, "UTF-8") +
                    "&searchText=" + URLEncoder.encode(searchdata, "UTF-8");
            Log.d("Checkdistributerlist", "Checkdistributerlist: " + CommonMethods.BASE_URL_K + "viatAutoFillStateList?" + strparam);

            StringRequest request = new StringRequest(Request.Method.POST, CommonMethods.BASE_URL_K + "viatAutoFillStateList?" + strparam, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Countryname.clear();
                        adapter.notifyDataSetChanged();
                        CommonMethods.hidedialog();
                        // A reply of exactly "99" means failure; anything else is parsed as a JSON
                        // array of states.
                        if (!response.equals("99")) {
                            try {
                                // A reply that is not such an array makes Gson throw; the empty
                                // catch leaves the list empty.
                                SelectStatePL[] CountryList = gson.fromJson(response, SelectStatePL[].class);
                                List<SelectStatePL> LabList = Arrays.asList(CountryList);
                                Countryname.addAll(LabList);
                                adapter = new SelectStateAdapter(SelectState.this, Countryname);
                                recyclerView.setAdapter(adapter);
                            } catch (Exception ex) {
                            }
                        } else {
                            // Failure is reported only for the unfiltered load, so searches with
                            // text fail without a dialog.
                            if (searchdata.equals("")) {
                                CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectState.this);
                            }

                        }
                    } catch (Exception ex) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The list is not cleared on error, so whatever it held, such as the Loader
                    // row, stays on screen.
                    if (searchdata.equals("")) {
                        CommonMethods.ShowError("Check Your Internet Connection.", 0, SelectState.this);
                    }
                }
            });
            // Volley waits up to 60000 ms per attempt, with its default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request, "viaAutoFillCountryList");
        } catch (Exception ex) {

        }
    }

}
