/*
 * Lets the user pick languages from a server-backed list, set a code on each chosen entry, and
 * send the chosen set to the server. onCreate shows a single Loader row, loads the unfiltered list
 * through filldata, and re-runs filldata with the search text once the text has stopped changing
 * for one second. CheckLanguage, CheckLanguageReadWrite and getIndexof take a row position and
 * match the row in Countryname against the selected entries in mPosition by Sr. The submit button
 * sends mPosition through Submitdata, and a Success reply closes the screen with RESULT_OK.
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

import androidx.appcompat.app.ActionBar;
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
import com.evbeto.adapter.SelectLanguagesAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.common.LangaugeJsonUtils;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.SelectLanguagesPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLanguages extends AppCompatActivity {
    AsSqlLite obj;
    RecyclerView recyclerView;
    /**
     * Rows currently shown, including the Loader placeholder while a request is pending. The same
     * list object is handed to every adapter built here, so clearing it and notifying the adapter
     * refreshes the view.
     */
    ArrayList<SelectLanguagesPL> Countryname;
    SelectLanguagesAdapter adapter;
    private static EditText edtSeach;
    private Gson gson;
    /**
     * Selected entries, matched to rows by Sr. Being static, it is shared by every instance of
     * this class. onCreate replaces it with the list passed in the mData extra.
     */
    public static ArrayList<SelectLanguagesPL> mPosition;
    ImageView fltsubmit;
    /**
     * A new Timer is made on every search-text change, after the previous one is cancelled,
     * because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    private final long DELAY = 1000;
    boolean isTyping = false;
    private boolean isSearchOpened = false;
    String type = "", edutype = "";
    private MenuItem mSearchAction;
    /**
     * Pool of 36 characters that getRandomString draws from, through getRandomNumber.
     */
    private static final String _CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final int RANDOM_STR_LENGTH = 10;
    Random random = new Random();
    SearchView searchmybid;
    TextView txtvaletitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_languages);


        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtvaletitle = findViewById(R.id.txtvaletitle);
        txtvaletitle.setText("Select Languages");
        searchmybid = findViewById(R.id.searchmybid);

        recyclerView = findViewById(R.id.lstsearch);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fltsubmit = findViewById(R.id.fltsubmit);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        obj = new AsSqlLite(getApplicationContext());
        edtSeach = findViewById(R.id.edtSeach);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Select");
        }
        // This empty list is replaced a few lines below by the mData extra, so the selection
        // starts from whatever the caller passed.
        mPosition = new ArrayList<>();
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Pattern Gson uses for any date fields while parsing the server replies.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        Countryname = new ArrayList<>();
        mPosition = (ArrayList<SelectLanguagesPL>) getIntent().getSerializableExtra("mData");
        // The placeholder row stays visible until the first reply or error clears Countryname.
        SelectLanguagesPL weatherModel = new SelectLanguagesPL("Loader", "");
        Countryname.add(weatherModel);
        adapter = new SelectLanguagesAdapter(SelectLanguages.this, SelectLanguages.this, Countryname);
        recyclerView.setAdapter(adapter);
        // The first load uses empty search text, and empty text is the only case in which filldata
        // shows its failure dialogs.
        filldata("");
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
                                    if (SelectLanguages.this == null) {
                                        return;
                                    }
                                    // Timer tasks run on a background thread, and the list and
                                    // adapter have to be changed on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                isTyping = false;
                                                // Empties the list, puts the Loader row back, and
                                                // then queries with the text as it stood when the
                                                // pause began.
                                                Countryname.clear();
                                                SelectLanguagesPL weatherModel = new SelectLanguagesPL("Loader", "");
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

        fltsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one selection is required before anything is sent; with none, only the
                // error is shown.
                if (mPosition.size() == 0) {
                    CommonMethods.ShowError("Please select keyskills", 1, SelectLanguages.this);
                } else {
                    Submitdata();
                }
            }
        });
    }

    /**
     * Toggles the row at pos in the selection. If an entry with the same Sr is already selected it
     * is removed; otherwise the row is added with IsRead "3". For example, with mPosition holding
     * Sr 4 and 9, tapping the row with Sr 9 leaves only 4, and tapping it again adds it back. pos
     * must be a valid index into Countryname.
     */
    public void CheckLanguage(int pos) {
        boolean code = true;
        for (int i = 0; i < mPosition.size(); i++) {
            if (Countryname.get(pos).Sr.equals(mPosition.get(i).Sr)) {
                // The loop stops right after the removal because remove shifts the later entries
                // down, and one match is enough.
                mPosition.remove(i);
                code = false;
                break;
            }
        }
        if (code) {
            SelectLanguagesPL weatherModel = Countryname.get(pos);
            // The row object itself goes into mPosition, so setting IsRead here also changes the
            // row in Countryname.
            weatherModel.IsRead = "3";
            mPosition.add(weatherModel);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores code in IsRead of the selected entry whose Sr matches the row at pos. If the row is
     * not selected, nothing is stored, but the list is still refreshed.
     */
    public void CheckLanguageReadWrite(int pos, String code) {
        for (int i = 0; i < mPosition.size(); i++) {
            if (Countryname.get(pos).Sr.equals(mPosition.get(i).Sr)) {
                mPosition.get(i).IsRead = code;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Requests the language list filtered by searchdata and replaces Countryname with the reply.
     * Any exception while building or queueing the request is swallowed, so no request is sent and
     * the list stays as it was.
     */
    public void filldata(final String searchdata) {
        try {
            // Dropping any earlier autofill request keeps a slower, older reply from overwriting
            // the results for newer text.
            Controller.getInstance().cancelPendingRequests("viaAutoFillMaster");
            // The parameters start with an ampersand, so the URL reads endpoint?&BaseTokenKey=....
            // edutype is never reassigned in this class, so eduTyp is always sent empty.
            String strparam = "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8") +
                    "&txt=" + URLEncoder.encode(searchdata, "UTF-8") +
                    "&typ=" + URLEncoder.encode("6", "UTF-8") + //Languages
                    "&eduTyp=" + URLEncoder.encode(edutype, "UTF-8");
            String endpoint = CommonMethods.BASE_URL_K + "viaAutoFillMaster";
            String url = endpoint + "?" + strparam;
            Log.e("Checkdistributerlist", "Checkdistributerlist: " + endpoint);

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("LanguageResponse", endpoint);
                        Countryname.clear();
                        adapter.notifyDataSetChanged();
                        CommonMethods.hidedialog();
                        // A reply of exactly "99" is treated as failure; anything else is parsed
                        // as a JSON array of rows.
                        if (!response.equals("99")) {
                            try {
                                // If the reply is not a JSON array of rows, Gson throws, the empty
                                // catch swallows it, and the list stays empty.
                                SelectLanguagesPL[] CountryList = gson.fromJson(response, SelectLanguagesPL[].class);
                                List<SelectLanguagesPL> LabList = Arrays.asList(CountryList);
                                Countryname.addAll(LabList);
                                // A fresh adapter is built on the refilled list and attached in
                                // place of the previous one.
                                adapter = new SelectLanguagesAdapter(SelectLanguages.this, SelectLanguages.this, Countryname);
                                recyclerView.setAdapter(adapter);
                            } catch (Exception ex) {
                            }
                        } else {
                            // Only the unfiltered load reports the failure; searches with text
                            // fail without a dialog.
                            if (searchdata.equals("")) {
                                CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectLanguages.this);
                            }

                        }
                    } catch (Exception ex) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The loader row goes, as it does when a reply comes.
                    Countryname.clear();
                    adapter.notifyDataSetChanged();
                    if (searchdata.equals("")) {
                        CommonMethods.ShowError("Check Your Internet Connection.", 0, SelectLanguages.this);
                    }
                }
            });
            // Volley waits up to 60000 ms per attempt, using its default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Submitdata cancels this tag too, so a pending search cannot rebuild the list during
            // a submit.
            Controller.getInstance().addToRequestQueue(request, "viaAutoFillMaster");
        } catch (Exception ex) {

        }
    }

    /**
     * Sends the selected languages with the user id and token from the local database. A failure
     * while building the request, such as a missing Sr or Ability key, goes to the outer catch,
     * which hides the dialog and shows the generic error.
     */
    public void Submitdata() {
        try {
            // The selection is serialised with LangaugeJsonUtils and parsed back so that Sr and
            // Ability can be read from each element; getString throws if either key is missing.
            String lstdata = LangaugeJsonUtils.toJSon(mPosition);
            JSONArray jsonArray = new JSONArray(lstdata);
            JSONArray jsonArrayScore = new JSONArray();
            List<String> StrName = new ArrayList<>();
            List<String> StrRead = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONObject jsonObjectScore = new JSONObject();
                StrName.add(jsonObject.getString("Sr"));
                StrRead.add(jsonObject.getString("Ability"));
            }
            // List.toString gives "[4, 9]", and removing the brackets leaves "4, 9". Both
            // parameters are therefore comma-and-space lists whose entries line up by index.
            String LanguageId = StrName.toString().replace("[", "").replace("]", "");
            String Ability = StrRead.toString().replace("[", "").replace("]", "");
            // A progress dialog is shown before the request; every response and error path below
            // hides it again.
            CommonMethods.showdialog(SelectLanguages.this);

            // Cancelling pending autofill requests stops a late search reply from rebuilding the
            // list while the update is in flight.
            Controller.getInstance().cancelPendingRequests("viaAutoFillMaster");
            String strparam = "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8") +
                    "&UserID=" + URLEncoder.encode(obj.getUserId(), "UTF-8") +
                    "&TokenKey=" + URLEncoder.encode(obj.getTokenKey(), "UTF-8") +
                    "&Languages=" + URLEncoder.encode(LanguageId, "UTF-8") +
                    "&Ability=" + URLEncoder.encode(Ability, "UTF-8");
            String endpoint = CommonMethods.BASE_URL_K + "UpdateLanguage";
            Log.d("Checkdistributerlist", "Checkdistributerlist: " + endpoint);

            StringRequest request = new StringRequest(Request.Method.POST, endpoint + "?" + strparam, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        CommonMethods.hidedialog();
                        if (!response.equals("99")) {
                            // Only the exact text Success uses the local ShowError with type 1,
                            // whose OK button sets RESULT_OK and closes the screen.
                            if (response.equals("Success")) {
                                ShowError("You have successfully save!", 1, SelectLanguages.this);
                            } else {
                                // Any other reply text is shown to the user as the message.
                                CommonMethods.ShowError(response, 1, SelectLanguages.this);
                            }
                        } else {
                            CommonMethods.ShowError("Transaction failed. Please try again.", 0, SelectLanguages.this);
                        }

                    } catch (Exception ex) {
                        CommonMethods.hidedialog();
                        CommonMethods.ShowError("Something went wrong!", 0, SelectLanguages.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonMethods.hidedialog();
                    CommonMethods.ShowError("Something went wrong!", 0, SelectLanguages.this);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(request, "UpdateLanguage");
        } catch (Exception ex) {
            // If showing the error throws, the same hide and show steps are tried once more after
            // logging.
            try {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Something went wrong!", 0, SelectLanguages.this);
            } catch (Exception ex1) {
                Log.d("CheckingError", "CheckingError: " + ex1.toString());
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Something went wrong!", 0, SelectLanguages.this);
            }
        }
    }

    /**
     * Shows ms in a dialog with a single OK button. With type 1, pressing OK sets RESULT_OK and
     * finishes the activity; any other type only dismisses the dialog.
     */
    public void ShowError(String ms, final int type, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(ms);
        alertDialogBuilder
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (type == 1) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * nextInt returns 0 to 35, and any result above 0 is lowered by one. Draws of 0 and 1 both
     * give 0, and a draw of 35 gives 34, so the index range is 0 to 34.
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
     * Builds a RANDOM_STR_LENGTH (10) character string, taking each character from _CHAR at the
     * index returned by getRandomNumber.
     */
    public String getRandomString() {
        StringBuffer randStr = new StringBuffer();
        for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
            int number = getRandomNumber();
            char ch = _CHAR.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    /**
     * Reports whether the row at pos matches any selected entry by Sr. A row with a null Sr always
     * reports false.
     */
    boolean getIndexof(int pos) {
        for (int i = 0; i < mPosition.size(); i++) {
            if (Countryname.get(pos).Sr != null && Countryname.get(pos).Sr.equals(mPosition.get(i).Sr)) {
                return true;
            }
        }
        return false;
    }
}
