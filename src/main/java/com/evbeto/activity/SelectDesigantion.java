/*
 * Lets the user pick an entry from a server-side master list chosen by the intent extras "type"
 * and "edutype", returning it as "Value" and "Sr" with RESULT_OK. onCreate shows one "Loader"
 * placeholder row and requests page zero; text typed into edtSeach restarts a one-second Timer
 * that resets the list to the placeholder and requests page zero of the new search. Scrolling to
 * the end while loading is true appends a placeholder and requests the page starting at the
 * current row count; filldata's response drops the placeholder, appends rows and re-arms loading.
 * The toolbar search action shows or hides edtSeach through handleMenuSearch.
 */
package com.evbeto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.adapter.SelectDesignationAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.SelectDesignationPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.DividerItemDecoration;
import com.evbeto.utils.RecyclerItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SelectDesigantion extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Rows behind the adapter: loaded pages in server order, plus a trailing "Loader" placeholder
     * while a request is pending.
     */
    ArrayList<SelectDesignationPL> Countryname;
    SelectDesignationAdapter adapter;
    private static EditText edtSeach;
    private MenuItem mSearchAction;
    private boolean isSearchOpened = false;
    String type = "";
    String edutype = "";
    String title = "";
    AsSqlLite obj;
    private Gson gson;
    private Timer timer = new Timer();
    private final long DELAY = 1000;
    boolean isTyping = false;
    /**
     * Paging gate: true once a page has arrived and more may follow; the scroll listener clears it
     * before requesting, so one end-of-list scroll sends only one page request.
     */
    boolean loading = false;
    /**
     * Recomputed from the layout manager on every scroll event.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager manager;
    int clickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_desigantion);

        Toolbar toolbar = (Toolbar) findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        // Only valid after setSupportActionBar installs the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = findViewById(R.id.lstsearch);
        manager = new LinearLayoutManager(SelectDesigantion.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(SelectDesigantion.this, null));

        obj = new AsSqlLite(getApplicationContext());
        edtSeach = findViewById(R.id.edtSeach);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select");
        }

        GsonBuilder gs = new GsonBuilder();
        gs.setDateFormat("M/d/yy hh:mm a");
        gson = gs.create();

        Countryname = new ArrayList<>();

        // The type and edutype values are sent with every request and select which master list is
        // searched.
        type = getIntent().getStringExtra("type");
        // Without the extra, edutype stays the empty string and is sent as such.
        if (getIntent().getStringExtra("edutype") != null) {
            edutype = getIntent().getStringExtra("edutype");
        }
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
            // For example, a title extra of "Designation" gives the heading "Select Designation".
            getSupportActionBar().setTitle("Select " + title);
        }
        SelectDesignationPL select = new SelectDesignationPL("Loader", "");
        Countryname.add(select);
        adapter = new SelectDesignationAdapter(SelectDesigantion.this, Countryname);
        recyclerView.setAdapter(adapter);

        // Page zero of the unfiltered list; only empty-text requests show error dialogs.
        filldata("", 0);

        edtSeach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                try {

                    Log.d("", "");
                    if (!isTyping) {
                        isTyping = true;
                    }
                    // Restart the delay so the search only runs once typing pauses
                    timer.cancel();
                    // A cancelled Timer cannot schedule again, so each text change needs a new
                    // one.
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (SelectDesigantion.this == null) {
                                        return;
                                    }
                                    // The task runs on the Timer thread, so list and adapter
                                    // changes are moved to the UI thread.
                                    SelectDesigantion.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                isTyping = false;
                                                // Resetting to the lone placeholder makes the
                                                // response handler clear everything, since it treats
                                                // a list of size one as a fresh first page.
                                                Countryname.clear();


                                                SelectDesignationPL select = new SelectDesignationPL("Loader", "");
                                                adapter.notifyDataSetChanged();
                                                Countryname.add(select);
                                                // Every new search starts from index 0.
                                                filldata(editable.toString(), 0);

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
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = manager.getChildCount();
                totalItemCount = manager.getItemCount();
                pastVisiblesItems = manager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if (loading) {
                    // The end is reached when the first visible position plus the visible count
                    // covers the total, e.g. first visible 15 with 5 rows shown in a list of 20.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Requiring a first visible position above 0 keeps a short list that fits
                        // on screen from paging without the user scrolling.
                        if (pastVisiblesItems > 0) {
                            // Cleared before the request so further scroll events do not queue
                            // duplicate page requests.
                            loading = false;

                            // The index sent to the server is the row count before the placeholder
                            // is added; with 20 rows loaded, the request asks from index 20 and
                            // the placeholder sits at position 20.
                            int frompos = Countryname.size();
                            SelectDesignationPL select = new SelectDesignationPL("Loader", "");
                            Countryname.add(select);
                            filldata(edtSeach.getText().toString(), frompos);
                            // The insert notification is deferred with post so it runs after the
                            // scroll callback returns.
                            recyclerView.post(new Runnable() {
                                public void run() {
                                    adapter.notifyItemInserted(Countryname.size());
                                }
                            });
                        }
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on a placeholder row do nothing.
                if (Countryname.get(position).Sr.equals("Loader")) {
                    return;
                }
                Intent intent = new Intent();
                // The caller must read these results under the keys "Value" and "Sr".
                intent.putExtra("Value", Countryname.get(position).Name);
                intent.putExtra("Sr", Countryname.get(position).Sr);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }

    /**
     * Requests rows of the current type matching searchdata, starting at server index Frompos; a
     * Frompos of 0 is used for a fresh list, and a larger value appends a page.
     */
    public void filldata(String searchdata, int Frompos) {
        try {
            // Cancelling by tag stops an older request from delivering rows after a newer search
            // or page has begun.
            Controller.getInstance().cancelPendingRequests("viaAutoFillMaster");
            // Every value is form-encoded; an index of 20 is sent as "&index=20".
            String data = "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8") + "&txt=" + URLEncoder.encode(searchdata, "UTF-8") + "&typ=" + URLEncoder.encode(type, "UTF-8") + "&index=" + URLEncoder.encode(String.valueOf(Frompos), "UTF-8") + "&eduTyp=" + URLEncoder.encode(edutype, "UTF-8");
            String url = CommonMethods.BASE_URL_K + "viaAutoFillMasterN?" + data;
            // Logs only the endpoint, not the query parameters.
            Log.d("Checkdistributerlist", "Checkdistributerlist:" + CommonMethods.BASE_URL_K + "viaAutoFillMasterN");
            StringRequest jsObjRequest1 = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try
                    {
                        CommonMethods.hidedialog();
                        // A body of exactly "99" is treated as a failure.
                        if (!response.equals("99")) {
                            // Drop the loader row before appending results
                            int lastshowitemcount = Countryname.size();
                            // A size of one means only the placeholder of a fresh search is
                            // present, so the whole list is cleared; otherwise only the trailing
                            // placeholder at size - 1 is removed, e.g. index 20 when 20 rows
                            // precede it.
                            if (lastshowitemcount == 1) {
                                Countryname.clear();

                                adapter.notifyDataSetChanged();
                            } else {
                                Countryname.remove(lastshowitemcount -1);
                                adapter.notifyItemRemoved(lastshowitemcount - 1);
                            }

                            // A body of three characters or fewer, such as the empty JSON array
                            // "[]", adds nothing and leaves loading false, so no further page is
                            // requested for this search.
                            if (response.length() > 3) {
                                SelectDesignationPL[] mainList = gson.fromJson(response, SelectDesignationPL[].class);

                                Countryname.addAll(Arrays.asList(mainList));

                                adapter.notifyDataSetChanged();
                                // Re-armed only after rows arrive, which lets the next scroll to
                                // the end ask for the following page.
                                loading = true;

                            }
                        } else {
                            // Failures during typing or paging stay silent; only the unfiltered
                            // load reports them.
                            if (searchdata.equals("")) {
                                CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectDesigantion.this);
                            }
                        }
                    }
                    catch (Exception ex)
                    {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The loader row goes, and paging is re-armed so the next scroll to the end
                    // asks for the page again.
                    Countryname.remove(Countryname.size() - 1);
                    adapter.notifyDataSetChanged();
                    loading = true;
                    if (searchdata.equals("")) {
                        CommonMethods.ShowError("Check Your Internet Connection.", 0, SelectDesigantion.this);
                    }
                }
            });
            // 60-second timeout with one retry at Volley's default backoff multiplier.
            jsObjRequest1.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag must match the one cancelled at the start of filldata.
            Controller.getInstance().addToRequestQueue(jsObjRequest1, "viaAutoFillMaster");
        } catch (Exception ex) {

        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so handleMenuSearch can swap the item's icon; it is set only once the menu has been
        // prepared.
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Pool of 36 characters that getRandomString draws from.
     */
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    private static final int RANDOM_STR_LENGTH = 10;

    Random random = new Random();

    /**
     * Maps a draw from 0 to 35 onto an index: draw 0 gives 0 and any other draw n gives n - 1, so
     * draws 0 and 1 both give 0 and results run from 0 to 34.
     */
    private int getRandomNumber() {
        int randomInt;

        randomInt = random.nextInt(CHARACTERS.length());

        int index = randomInt - 1;

        if (index == -1) {
            return randomInt;
        } else {
            return index;
        }
    }

    /**
     * Builds a string of RANDOM_STR_LENGTH characters, here 10, one per getRandomNumber call; for
     * example, a draw of 1 maps to index 0 and appends "A".
     */
    public String getRandomString() {
        StringBuffer randStr = new StringBuffer();
        for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
            int number = getRandomNumber();
            char ch = CHARACTERS.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    /**
     * Toggles between the title state and the search-entry state, flipping isSearchOpened each
     * time.
     */
    protected void handleMenuSearch() {
        try {
            // Clearing the text fires afterTextChanged, so toggling either way schedules a fresh
            // unfiltered search after the one-second delay.
            edtSeach.setText("");
            ActionBar action = getSupportActionBar(); //get the actionbar

            if (isSearchOpened) { //test if the search is open

                action.setDisplayShowCustomEnabled(false); //disable a custom view inside the actionbar
                action.setDisplayShowTitleEnabled(true); //show the title in the action bar
                edtSeach.setVisibility(View.GONE);
                //hides the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSeach.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //add the search icon in the action bar

                mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                // Read by onBackPressed and by the next toggle to choose which branch runs.
                isSearchOpened = false;
            } else { //open the search entry

                action.setDisplayShowCustomEnabled(true); //enable it to display a
                // custom view in the action bar.
                action.setDisplayShowTitleEnabled(false); //hide the title
                // Shown and focused before the keyboard request, since showSoftInput acts on a
                // view that has focus.
                edtSeach.setVisibility(View.VISIBLE);
                edtSeach.requestFocus();
                //open the keyboard focused in the edtSearch
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSeach, InputMethodManager.SHOW_IMPLICIT);
                //add the close icon
                mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_clear_black_24dpwhite));

                isSearchOpened = true;
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.country_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up navigation finishes without setResult, so the caller receives
                // RESULT_CANCELED.
                this.finish();
                return true;
        }

        // The search item toggles the search entry instead of reaching the superclass.
        if (id == R.id.action_search) {
            handleMenuSearch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {


        // With the search entry open, Back closes it and clears its text rather than leaving the
        // activity.
        if (isSearchOpened) {
            handleMenuSearch();
        } else {
            super.onBackPressed();
        }
    }
}
