/*
 * Shows a searchable list of key skills and saves the user's choice. onCreate shows a loader row
 * and calls filldata, which asks viaAutoFillMaster for matching skills and refills Countryname.
 * Typing in the search box calls filldata again after a one-second pause. Row taps add or remove
 * entries in the static mPosition list, seeded from the "mData" intent extra. The submit button
 * sends the Sr of each selected item to UpdateKeySkills, and ShowError closes the screen with
 * RESULT_OK once the server answers "Success".
 */
package com.evbeto.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.evbeto.adapter.SelectKeyskillsAdapter;
import com.evbeto.common.CartJsonUtils;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.SelectDesignationPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.RecyclerItemClickListener;
import com.evbeto.utils.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectKeyskills extends AppCompatActivity {
    /**
     * Length of the code built by getRandomString.
     */
    private static final int RANDOM_STR_LENGTH = 10;
    /**
     * Alphabet that getRandomString draws from, by an index from getRandomNumber.
     */
    private static final String _CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    /**
     * Items the user has selected. Row taps, the submit check and Submitdata all read or change
     * this shared static list.
     */
    public static ArrayList<SelectDesignationPL> mPosition;
    /**
     * Rows the adapter shows. While a fetch is running it holds only a placeholder built with
     * "Loader", and taps on that row are ignored.
     */
    ArrayList<SelectDesignationPL> Countryname;
    SelectKeyskillsAdapter adapter;
    ImageView fltsubmit;
    TextView txtvaletitle;
    private Gson gson;
    private MenuItem mSearchAction;
    private boolean isSearchOpened = false;
    /**
     * edutype is sent as eduTyp on every fetch; nothing shown here changes it from "".
     */
    String type= "",edutype="";
    SearchView searchmybid;
    /**
     * A cancelled Timer cannot be reused, so onQueryTextChange makes a new one after each cancel.
     */
    private Timer timer=new Timer();
    /**
     * Debounce delay in milliseconds. A fetch starts only after the text has stayed the same for
     * this long.
     */
    private final long DELAY = 1000;
    boolean isTyping = false;
    private static EditText edtSeach;
    Random random = new Random();
    RecyclerView recyclerView;
    AsSqlLite obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_keyskills);
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtvaletitle = findViewById(R.id.txtvaletitle);
        txtvaletitle.setText("Select Keyskills");
        searchmybid = findViewById(R.id.searchmybid);
        recyclerView = (RecyclerView) findViewById(R.id.lstsearch);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fltsubmit = (ImageView) findViewById(R.id.fltsubmit);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        obj = new AsSqlLite(getApplicationContext());
        edtSeach = (EditText) findViewById(R.id.edtSeach);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select");
        }
        mPosition = new ArrayList<>();
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        Countryname = new ArrayList<>();
        mPosition = (ArrayList<SelectDesignationPL>) getIntent().getSerializableExtra("mData");
        // Placeholder row shown until the first reply clears Countryname.
        SelectDesignationPL selectArei = new SelectDesignationPL("Loader", "");
        Countryname.add(selectArei);
        adapter = new SelectKeyskillsAdapter(SelectKeyskills.this, Countryname);
        recyclerView.setAdapter(adapter);
        // An empty search string asks for the unfiltered list. Error dialogs in filldata are shown
        // only for this case.
        filldata("");
        searchmybid.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                try {
                    Log.d("", "");
                    if (!isTyping) {
                        isTyping = true;
                    }
                    // Each keystroke cancels the pending task. For example, typing "ja" then "jav"
                    // within a second fetches only "jav".
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                public void run() {
                                    if (SelectKeyskills.this == null) {
                                        return;
                                    }
                                    // TimerTask runs on the timer's own thread, so list and
                                    // adapter changes are passed to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                isTyping = false;
                                                // The old rows go and the loader row comes back
                                                // before the new fetch for newText.
                                                Countryname.clear();
                                                SelectDesignationPL selectArei = new SelectDesignationPL("Loader", "");
                                                adapter.notifyDataSetChanged();
                                                Countryname.add(selectArei);
                                                filldata(newText);
                                            } catch (Exception w) {
                                                w.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                } catch (Exception t) {
                    t.printStackTrace();
                }
                // Returning false leaves the SearchView's own handling of the change in place.
                return false;
            }

        });

        fltsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one selected item; with none, only a message is shown.
                if (mPosition.size() == 0) {
                    CommonMethods.ShowError("Please select keyskills", 1, SelectKeyskills.this);
                } else {

                    Submitdata();
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The placeholder row has no data, so a tap on it does nothing.
                if (Countryname.get(position).Sr.equals("Loader")) {
                    return;
                }
                boolean Addpod = true;
                if (position == 0) {
                    for (int i = 0; i < mPosition.size(); i++) {
                        if (Countryname.get(position).Sr.equals(mPosition.get(i).Sr)) {
                            mPosition.remove(i);
                            Addpod = false;
                            break;
                        }
                    }
                    mPosition.clear();
                    if (Addpod) {
                        mPosition.add(Countryname.get(position));
                        Addpod = false;
                    } else {
                        Addpod = false;
                    }
                } else {

                    boolean mdata = true;
                    Addpod = true;
                    for (int i = 0; i < mPosition.size(); i++) {
                        if (mPosition.get(i).Name.equals("Any")) {
                            Addpod = false;
                            mdata = false;
                            break;
                        }
                    }
                    if (mdata) {
                        for (int i = 0; i < mPosition.size(); i++) {
                            if (Countryname.get(position).Sr.equals(mPosition.get(i).Sr)) {
                                mPosition.remove(i);
                                Addpod = false;
                                break;
                            }
                        }
                    }
                }
                if (Addpod) {
                    mPosition.add(Countryname.get(position));
                }
                // Redraws the rows after the selection has changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }

    /**
     * Fetches the skills matching searchdata and puts them in Countryname. Older search requests
     * are cancelled by their shared tag.
     */
    public void filldata(final String searchdata) {
        try {
            // Drops requests still pending under this tag so an older query's response cannot
            // replace the list after a newer one.
            Controller.getInstance().cancelPendingRequests("viaAutoFillMaster");
            // Each value is URL-encoded as UTF-8 and appended as a query parameter, although the
            // request is a POST.
            StringBuilder postData = new StringBuilder();
            postData.append("&" + "BaseTokenKey" + "=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8"));
            postData.append("&" + "txt" + "=" + URLEncoder.encode(searchdata, "UTF-8"));
            // typ is always sent as "5".
            postData.append("&" + "typ" + "=" + URLEncoder.encode("5", "UTF-8"));
            postData.append("&" + "eduTyp" + "=" + URLEncoder.encode(edutype, "UTF-8"));
            String url = CommonMethods.BASE_URL_K + "viaAutoFillMaster?" + postData.toString();
            Log.d("Checkdistributerlist", "Checkdistributerlist: " + CommonMethods.BASE_URL_K + "viaAutoFillMaster");
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String Response) {
                    try {
                        // The list is cleared before parsing, so an unparsable reply leaves it
                        // empty; the catch below swallows the exception.
                        Countryname.clear();
                        adapter.notifyDataSetChanged();
                        CommonMethods.hidedialog();

                        // "99" is the server's failure reply. For a non-empty search it is ignored
                        // quietly, so a search that fails does not open a dialog.
                        if (!Response.equals("99")) {
                            // The reply is a JSON array mapped by Gson onto SelectDesignationPL. A
                            // new adapter is set instead of notifying the old one.
                            Countryname.addAll(Arrays.asList(gson.fromJson(Response, SelectDesignationPL[].class)));
                            adapter = new SelectKeyskillsAdapter(SelectKeyskills.this, Countryname);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (searchdata.equals("")) {
                                CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectKeyskills.this);
                            }
                        }
                    } catch (Exception i) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The loader row goes, as it does when a reply comes.
                    Countryname.clear();
                    adapter.notifyDataSetChanged();
                    if (searchdata.equals("")) {
                        CommonMethods.ShowError("Check Your Internet Connection.", 0, SelectKeyskills.this);
                    }

                }
            });
            // 60-second timeout, one retry, backoff multiplier 1.0, so the retry waits the same 60
            // seconds.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                    1,
                    1.0f));
            Controller.getInstance().addToRequestQueue(strReq, "viaAutoFillMaster");
        } catch (Exception t) {

        }
    }


    /**
     * Sends the selected Sr values to UpdateKeySkills; on "Success" the screen closes with
     * RESULT_OK.
     */
    @SuppressWarnings("deprecation")
    public void Submitdata() {
        try {

            // The selection is turned into JSON and back so that only the "Sr" field of each item
            // is read.
            JSONArray fil = new JSONArray(CartJsonUtils.toJSon(mPosition));
            ArrayList<String> arrlist = new ArrayList<>();
            for (int dep = 0; dep < fil.length(); dep++) {
                JSONObject jj = fil.getJSONObject(dep);
                String name = jj.getString("Sr");
                arrlist.add(name);

                Log.e("ddg", arrlist.toString());
            }
            // ArrayList.toString gives "[12, 7]", and removing the brackets leaves "12, 7", the
            // comma-and-space list sent as KeySkills.
            String jsonarray = arrlist.toString();
            String jsonarray1 = jsonarray.replace("[", "");
            String jsonarray2 = jsonarray1.replace("]", "");

            // The progress dialog stays up until a reply, an error or an exception hides it.
            CommonMethods.showdialog(SelectKeyskills.this);
            // Stops any pending skill search, so a late list reply cannot change the screen while
            // saving.
            Controller.getInstance().cancelPendingRequests("viaAutoFillMaster");

            StringBuilder postData = new StringBuilder();
            postData.append("&" + "BaseTokenKey" + "=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8"));
            postData.append("&" + "UserID" + "=" + URLEncoder.encode(obj.getUserId(), "UTF-8"));
            postData.append("&" + "TokenKey" + "=" + URLEncoder.encode(obj.getTokenKey(), "UTF-8"));
            postData.append("&" + "KeySkills" + "=" + URLEncoder.encode(jsonarray2, "UTF-8"));

            String url = CommonMethods.BASE_URL_K + "UpdateKeySkills?" + postData.toString();
            Log.d("Checkdistributerlist", "Checkdistributerlist: " + CommonMethods.BASE_URL_K + "UpdateKeySkills");
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String Response) {
                    try {
                        CommonMethods.hidedialog();

                        if (!Response.equals("99")) {

                            // Only "Success", in any letter case, goes through the local ShowError
                            // with i == 1, which closes the screen with RESULT_OK. Any other text
                            // is shown as it came.
                            if (Response.equalsIgnoreCase("Success")) {
                                ShowError("You have successfully save!", 1, SelectKeyskills.this);
                            } else {

                                CommonMethods.ShowError(Response, 1, SelectKeyskills.this);
                            }
                        } else {

                            CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectKeyskills.this);
                        }

                    } 
                    catch (Exception ex){
                        CommonMethods.hidedialog();
                        CommonMethods.ShowError("Something went wrong!", 0, SelectKeyskills.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonMethods.hidedialog();
                    CommonMethods.ShowError("Something went wrong!", 0, SelectKeyskills.this);
                }
            });
            strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                    1,
                    1.0f));
            // Uses its own tag, so cancelling "viaAutoFillMaster" never drops the save.
            Controller.getInstance().addToRequestQueue(strReq, "UpdateKeySkills");
        } catch (Exception t) {
            try{CommonMethods.hidedialog();}catch (Exception ex){
                Log.d("CheckingError", "CheckingError: "+ex.toString());
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Something went wrong!", 0, SelectKeyskills.this);
            }
        }
    }

    /**
     * nextInt(36) gives 0 to 35, and the result is one lower except at 0. So 0 and 1 both map to
     * 0, 35 maps to 34, and index 35 is never returned.
     */
    private int getRandomNumber() {
        int randomInt = 0;
        randomInt = random.nextInt(_CHAR.length());
        if (randomInt - 1 == -1) {
            return randomInt;
        } else {
            return randomInt - 1;
        }
    }

    /**
     * Builds a 10-character string by appending one alphabet character per loop pass.
     */
    public String getRandomString() {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
            sb.append(_CHAR.charAt(getRandomNumber()));
        }
        return sb.toString();
    }

    /**
     * Compares the row at pos with the Sr of each selected item and stops at the first match. An
     * empty selection returns false.
     */
    boolean getIndexof(int pos) {
        boolean chheckdata = false;
        for (int i = 0; i < mPosition.size(); i++) {
            if (Countryname.get(pos).equals(mPosition.get(i).Sr)) {
                chheckdata = true;
                break;
            } else {
                chheckdata = false;
            }
        }
        return chheckdata;
    }

    /**
     * With i == 1 the OK button sets RESULT_OK and finishes the activity; any other i only
     * dismisses the dialog.
     */
    public void ShowError(String Message, final int i, Context act) {
        AlertDialog.Builder adb = new AlertDialog.Builder(act);
        adb.setMessage(Message);
        // The dialog's only button is OK, and the i captured here decides whether pressing it
        // closes the activity.
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (i == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }
}
