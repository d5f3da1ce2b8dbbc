/*
 * Lets the user pick job-search filters and returns them to the launching screen as an activity
 * result. init reads the current selections from the starting intent and shows one panel at a time
 * behind a set of tab labels. For the industry, designation, department and education tabs it
 * fills one shared RecyclerView from the server through filldata, with a debounced search box and
 * scroll paging. Tapping a row toggles it in the matching public static selection list, which
 * holds at most three entries. Apply rebuilds the employment-type list from the checkboxes, turns
 * spinner positions into strings and finishes with RESULT_OK, while reset clears the checkboxes
 * and the four tap-built lists.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evbeto.adapter.SelectFilterAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.SelectDesignationPL;
import com.evbeto.utils.Controller;
import com.evbeto.utils.RecyclerItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads the extras modelIndustries, modelDesignation, modelDepartment, modelEducation and
 * modelEmploymentType as SelectDesignationPL lists, plus the string extras fromexp, toexp,
 * fromsalary, tosalary and fresherV. Apply writes back under the same keys and in the same
 * formats, so a caller can pass an earlier result straight back in to reopen the screen with its
 * filters restored.
 */
public class FilterJob extends AppCompatActivity {

    SearchView searchmybid;
    /**
     * The selections are public static fields, so they outlive this activity instance and any
     * class can reach them. init replaces each one with the list from the intent, and row taps and
     * reset then change those lists in place.
     */
    public static ArrayList<SelectDesignationPL> mPositionIndustries;
    public static ArrayList<SelectDesignationPL> mPositionDesignation;
    public static ArrayList<SelectDesignationPL> mPositionDepartment;
    public static ArrayList<SelectDesignationPL> mPositionEducation;
    public static ArrayList<SelectDesignationPL> mPositionEmploymentType;
    /**
     * These are the tab labels. The selected label gets a white background and #008c91 text, and
     * every other label gets #F7F7F7 with #212121 text.
     */
    TextView txtemploytype,resetfilter,txtexprience,txtsalary,bydatetype,txtbranchlist,txtdesignationlist,txtdepartmentlist,txtindustrylist,txteducation;
    /**
     * These are the panels. lnrlist holds the shared RecyclerView used by the four server-backed
     * tabs, and lnrapply is the apply button. Every tab handler that switches panels leaves
     * exactly one of lnrlist, lnremploymenttype, lnrexprience, lnrsalary and lnrfromdtod visible.
     */
    LinearLayout lnrlist,lnremploymenttype,lnrexprience,lnrsalary,lnrfromdtod,lnrapply;
    /**
     * type is empty until a list tab sets it. A row tap while type holds any value other than "1"
     * to "4" only refreshes the adapter. The search and tap handlers check for "5", but no handler
     * in this class assigns it.
     */
    String type = "";
    /**
     * filldata sends this value as the eduTyp parameter, and nothing in this class changes it from
     * empty.
     */
    String edutype = "";
    /**
     * Built in init with a date pattern; filldata uses it to parse each reply into
     * SelectDesignationPL objects.
     */
    private Gson gson;
    AsSqlLite obj;
    RecyclerView recyclerViewDesignation;
    Spinner minYearFrom;
    Spinner maxYearTo,spinsalaryFrom,spinsalaryto;
    /**
     * These are the rows shown by the shared RecyclerView for whichever list tab is open. While a
     * request is pending, the last element is a placeholder built with "Loader", and filldata's
     * reply handler removes it before appending the new page. Row taps index into this list by
     * adapter position.
     */
    ArrayList<SelectDesignationPL> Countryname;
    /**
     * The reset button sets this back to -1; nothing else in this class reads or writes it.
     */
    public static int branchsr = -1;
    SelectFilterAdapter adapter;
    LinearLayoutManager manager;
    /**
     * This flag gates paging. filldata sets it true after a reply that carries rows, and the
     * scroll listener sets it false before it requests the next page. As a result, at most one
     * page request starts for each page that arrives.
     */
    boolean loading = false;
    /**
     * These are refreshed from the layout manager on every scroll event, to tell when the last row
     * has come on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, clickPosition = 0;
    /**
     * This is the debounce timer for the search box. Each keystroke cancels it and creates a new
     * one, because a cancelled java.util.Timer throws on any later schedule call.
     */
    private Timer timer = new Timer();
    /**
     * With 1000 ms, a search runs only after the text has stayed unchanged for one second. Typing
     * "abc" quickly sends one request for "abc", not three.
     */
    private final long DELAY = 1000; // milliseconds
    /**
     * Set on each text change and cleared when the debounced search runs; no other code here reads
     * it.
     */
    boolean isTyping = false;
    Spinner spinYearFrom,spinYearto;
    CheckBox chkfulltime,chkparttime,chkcontract,chkfresher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_job);

        init();
    }
    /**
     * Wires the whole screen in one pass. It creates the lists, finds the views, applies the
     * employment-type tab as the starting state and loads the selections from the intent. It then
     * attaches the listeners, builds the spinners and finally restores the spinner positions and
     * the fresher box. The restore has to come after the spinner builders, because spinYearFrom,
     * spinYearto, spinsalaryFrom and spinsalaryto are only assigned there and setSelection needs
     * their adapters.
     */
    void init()
    {
        // These empty lists are replaced from the intent a few steps later. Reset and row taps
        // then work on the lists that came from the intent.
        mPositionEmploymentType = new ArrayList<>();
        mPositionDesignation = new ArrayList<>();
        mPositionDepartment = new ArrayList<>();
        mPositionIndustries = new ArrayList<>();
        mPositionEducation = new ArrayList<>();
        resetfilter = findViewById(R.id.resetfilter);
        lnrapply = findViewById(R.id.lnrapply);
        chkfulltime = findViewById(R.id.chkfulltime);
        chkparttime = findViewById(R.id.chkparttime);
        chkcontract = findViewById(R.id.chkcontract);
        chkfresher = findViewById(R.id.chkfresher);
        obj=new AsSqlLite(FilterJob.this);
        txtemploytype = findViewById(R.id.txtemploytype);
        txtexprience = findViewById(R.id.txtexprience);
        txtsalary = findViewById(R.id.txtsalary);
        bydatetype = findViewById(R.id.bydatetype);
        txtbranchlist = findViewById(R.id.txtbranchlist);
        txtdesignationlist = findViewById(R.id.txtdesignationlist);
        txtdepartmentlist = findViewById(R.id.txtdepartmentlist);
        txtindustrylist = findViewById(R.id.txtindustrylist);
        txteducation = findViewById(R.id.txteducation);
        searchmybid = findViewById(R.id.searchviewdata);
        lnrlist = findViewById(R.id.lnrlist);
        lnremploymenttype = findViewById(R.id.lnremploymenttype);
        lnrexprience = findViewById(R.id.lnrexprience);
        lnrsalary = findViewById(R.id.lnrsalary);
        lnrfromdtod = findViewById(R.id.lnrfromdtod);
        recyclerViewDesignation =  findViewById(R.id.filterlist);
        // These ids are the same ones that initSpinnerYear and initToYear later store in
        // spinYearFrom and spinYearto, so both pairs of fields point at the same spinners. The
        // apply and restore code uses spinYearFrom and spinYearto.
        minYearFrom = findViewById(R.id.spinYearFrom);
        maxYearTo = findViewById(R.id.spinYearto);
        manager = new LinearLayoutManager(FilterJob.this);
        recyclerViewDesignation.setLayoutManager(manager);
        recyclerViewDesignation.setItemAnimator(new DefaultItemAnimator());
        // The starting state matches what the employment-type tab handler sets: that label is
        // highlighted and only its panel is visible.
        txtemploytype.setBackgroundColor(Color.parseColor("#ffffff"));
        txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
        txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
        bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
        txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
        txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
        txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
        txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
        txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
        txtemploytype.setTextColor(Color.parseColor("#008c91"));
        txtexprience.setTextColor(Color.parseColor("#212121"));
        txtsalary.setTextColor(Color.parseColor("#212121"));
        bydatetype.setTextColor(Color.parseColor("#212121"));
        txtbranchlist.setTextColor(Color.parseColor("#212121"));
        txtdesignationlist.setTextColor(Color.parseColor("#212121"));
        txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
        txtindustrylist.setTextColor(Color.parseColor("#212121"));
        txteducation.setTextColor(Color.parseColor("#212121"));
        lnrlist.setVisibility(View.GONE);
        lnremploymenttype.setVisibility(View.VISIBLE);
        lnrexprience.setVisibility(View.GONE);
        lnrsalary.setVisibility(View.GONE);
        lnrfromdtod.setVisibility(View.GONE);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The pattern only affects Date fields that Gson reads. This gson instance is the one
        // filldata uses to turn each page into SelectDesignationPL objects.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        Countryname = new ArrayList<>();

        // The caller's selections become the working lists. Each cast expects an ArrayList of
        // SelectDesignationPL. The employment-type list is read through size() just below, so the
        // launching intent must supply it.
        mPositionIndustries = (ArrayList<SelectDesignationPL>)getIntent().getSerializableExtra("modelIndustries");
        mPositionDesignation = (ArrayList<SelectDesignationPL>)getIntent().getSerializableExtra("modelDesignation");
        mPositionDepartment = (ArrayList<SelectDesignationPL>)getIntent().getSerializableExtra("modelDepartment");
        mPositionEducation = (ArrayList<SelectDesignationPL>)getIntent().getSerializableExtra("modelEducation");
        mPositionEmploymentType = (ArrayList<SelectDesignationPL>)getIntent().getSerializableExtra("modelEmploymentType");




        // The back arrow finishes without setResult, so the caller receives a cancelled result.
        // The static lists still keep any changes that taps made before leaving.
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Ticks the employment checkboxes from the incoming list by Sr code: "1" is full time, "2"
        // part time and "3" contract. Any other code is skipped. The fresher box is restored
        // separately from fresherV at the end of init.
        if(mPositionEmploymentType.size()>0) {
            for (int i1 = 0; i1 < mPositionEmploymentType.size(); i1++) {

                if (mPositionEmploymentType.get(i1).Sr.equals("1")) {
                    chkfulltime.setChecked(true);
                }else if (mPositionEmploymentType.get(i1).Sr.equals("2")) {
                    chkparttime.setChecked(true);
                }else if (mPositionEmploymentType.get(i1).Sr.equals("3")) {
                    chkcontract.setChecked(true);
                }

            }
        }

        // Every tab handler follows the same pattern. The tapped label gets the white background
        // and #008c91 text, the rest go back to #F7F7F7 and #212121, and one panel is made
        // visible.
        txtemploytype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#ffffff"));
                txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
                bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtemploytype.setTextColor(Color.parseColor("#008c91"));
                txtexprience.setTextColor(Color.parseColor("#212121"));
                txtsalary.setTextColor(Color.parseColor("#212121"));
                bydatetype.setTextColor(Color.parseColor("#212121"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#212121"));
                txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
                txtindustrylist.setTextColor(Color.parseColor("#212121"));
                txteducation.setTextColor(Color.parseColor("#212121"));

                lnrlist.setVisibility(View.GONE);
                lnremploymenttype.setVisibility(View.VISIBLE);
                lnrexprience.setVisibility(View.GONE);
                lnrsalary.setVisibility(View.GONE);
                lnrfromdtod.setVisibility(View.GONE);
            }
        });
        txtexprience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtexprience.setBackgroundColor(Color.parseColor("#ffffff"));
                txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
                bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtemploytype.setTextColor(Color.parseColor("#212121"));
                txtexprience.setTextColor(Color.parseColor("#008c91"));
                txtsalary.setTextColor(Color.parseColor("#212121"));
                bydatetype.setTextColor(Color.parseColor("#212121"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#212121"));
                txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
                txtindustrylist.setTextColor(Color.parseColor("#212121"));
                txteducation.setTextColor(Color.parseColor("#212121"));
                lnrlist.setVisibility(View.GONE);
                lnremploymenttype.setVisibility(View.GONE);
                lnrexprience.setVisibility(View.VISIBLE);
                lnrsalary.setVisibility(View.GONE);
                lnrfromdtod.setVisibility(View.GONE);
            }
        });
        txtsalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtsalary.setBackgroundColor(Color.parseColor("#ffffff"));
                bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtemploytype.setTextColor(Color.parseColor("#212121"));
                txtexprience.setTextColor(Color.parseColor("#212121"));
                txtsalary.setTextColor(Color.parseColor("#008c91"));
                bydatetype.setTextColor(Color.parseColor("#212121"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#212121"));
                txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
                txtindustrylist.setTextColor(Color.parseColor("#212121"));
                txteducation.setTextColor(Color.parseColor("#212121"));
                lnrlist.setVisibility(View.GONE);
                lnremploymenttype.setVisibility(View.GONE);
                lnrexprience.setVisibility(View.GONE);
                lnrsalary.setVisibility(View.VISIBLE);
                lnrfromdtod.setVisibility(View.GONE);
            }
        });
        // Shows the lnrfromdtod panel; no server data is loaded for this tab.
        bydatetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
                bydatetype.setBackgroundColor(Color.parseColor("#ffffff"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtemploytype.setTextColor(Color.parseColor("#212121"));
                txtexprience.setTextColor(Color.parseColor("#212121"));
                txtsalary.setTextColor(Color.parseColor("#212121"));
                bydatetype.setTextColor(Color.parseColor("#008c91"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#212121"));
                txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
                txtindustrylist.setTextColor(Color.parseColor("#212121"));
                txteducation.setTextColor(Color.parseColor("#212121"));
                lnrlist.setVisibility(View.GONE);
                lnremploymenttype.setVisibility(View.GONE);
                lnrexprience.setVisibility(View.GONE);
                lnrsalary.setVisibility(View.GONE);
                lnrfromdtod.setVisibility(View.VISIBLE);
            }
        });
        txtbranchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each list tab resets Countryname to a single "Loader" row, binds a new adapter to it and
        // asks for the first page with empty text and index 0. When the reply arrives, filldata
        // finds size 1 and clears the placeholder before adding the rows.
        txtdesignationlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
                bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#ffffff"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtemploytype.setTextColor(Color.parseColor("#212121"));
                txtexprience.setTextColor(Color.parseColor("#212121"));
                txtsalary.setTextColor(Color.parseColor("#212121"));
                bydatetype.setTextColor(Color.parseColor("#212121"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#008c91"));
                txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
                txtindustrylist.setTextColor(Color.parseColor("#212121"));
                txteducation.setTextColor(Color.parseColor("#212121"));

                lnrlist.setVisibility(View.VISIBLE);
                lnremploymenttype.setVisibility(View.GONE);
                lnrexprience.setVisibility(View.GONE);
                lnrsalary.setVisibility(View.GONE);
                lnrfromdtod.setVisibility(View.GONE);
                // Clearing first drops the previous tab's rows, so they are not mixed with the new
                // category's rows that taps will index.
                Countryname.clear();

                SelectDesignationPL model = new SelectDesignationPL(
                        "Loader",
                        "");
                Countryname.add(model);

                // type picks the selection list that a row tap toggles: 1 for industry, 2 for
                // designation, 3 for department and 4 for education. filldata sends it as "typ"
                // with 2 and 3 swapped, the master lists' codes.
                type = "2";
                // Each tab gets a new adapter carrying its own type. The scroll listener, the tap
                // handler and filldata all notify whatever adapter the field holds at that moment.
                adapter = new SelectFilterAdapter(FilterJob.this,Countryname,type);
                recyclerViewDesignation.setAdapter(adapter);
                filldata("",0);
            }
        });
        txtdepartmentlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
                bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#ffffff"));
                txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtemploytype.setTextColor(Color.parseColor("#212121"));
                txtexprience.setTextColor(Color.parseColor("#212121"));
                txtsalary.setTextColor(Color.parseColor("#212121"));
                bydatetype.setTextColor(Color.parseColor("#212121"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#212121"));
                txtdepartmentlist.setTextColor(Color.parseColor("#008c91"));
                txtindustrylist.setTextColor(Color.parseColor("#212121"));
                txteducation.setTextColor(Color.parseColor("#212121"));

                lnrlist.setVisibility(View.VISIBLE);
                lnremploymenttype.setVisibility(View.GONE);
                lnrexprience.setVisibility(View.GONE);
                lnrsalary.setVisibility(View.GONE);
                lnrfromdtod.setVisibility(View.GONE);
                Countryname.clear();

                SelectDesignationPL model = new SelectDesignationPL(
                        "Loader",
                        "");
                Countryname.add(model);

                // Same flow as the designation tab, with type "3".
                type = "3";

                adapter = new SelectFilterAdapter(FilterJob.this,Countryname,type);
                recyclerViewDesignation.setAdapter(adapter);
                filldata("",0);

            }
        });
        txtindustrylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
                bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtindustrylist.setBackgroundColor(Color.parseColor("#ffffff"));
                txteducation.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtemploytype.setTextColor(Color.parseColor("#212121"));
                txtexprience.setTextColor(Color.parseColor("#212121"));
                txtsalary.setTextColor(Color.parseColor("#212121"));
                bydatetype.setTextColor(Color.parseColor("#212121"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#212121"));
                txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
                txtindustrylist.setTextColor(Color.parseColor("#008c91"));
                txteducation.setTextColor(Color.parseColor("#212121"));

                lnrlist.setVisibility(View.VISIBLE);
                lnremploymenttype.setVisibility(View.GONE);
                lnrexprience.setVisibility(View.GONE);
                lnrsalary.setVisibility(View.GONE);
                lnrfromdtod.setVisibility(View.GONE);
                Countryname.clear();

                SelectDesignationPL model = new SelectDesignationPL(
                        "Loader",
                        "");
                Countryname.add(model);

                type = "1";

                // The literal "1" passed here equals type at this point.
                adapter = new SelectFilterAdapter(FilterJob.this,Countryname,"1");
                recyclerViewDesignation.setAdapter(adapter);
                filldata("",0);

            }
        });
        txteducation.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                txtemploytype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtexprience.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtsalary.setBackgroundColor(Color.parseColor("#F7F7F7"));
                bydatetype.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtbranchlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdesignationlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txtdepartmentlist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                 txtindustrylist.setBackgroundColor(Color.parseColor("#F7F7F7"));
                txteducation.setBackgroundColor(Color.parseColor("#ffffff"));
                txtemploytype.setTextColor(Color.parseColor("#212121"));
                txtexprience.setTextColor(Color.parseColor("#212121"));
                txtsalary.setTextColor(Color.parseColor("#212121"));
                bydatetype.setTextColor(Color.parseColor("#212121"));
                txtbranchlist.setTextColor(Color.parseColor("#212121"));
                txtdesignationlist.setTextColor(Color.parseColor("#212121"));
                txtdepartmentlist.setTextColor(Color.parseColor("#212121"));
                txtindustrylist.setTextColor(Color.parseColor("#212121"));
                txteducation.setTextColor(Color.parseColor("#008c91"));

                lnrlist.setVisibility(View.VISIBLE);
                lnremploymenttype.setVisibility(View.GONE);
                lnrexprience.setVisibility(View.GONE);
                lnrsalary.setVisibility(View.GONE);
                lnrfromdtod.setVisibility(View.GONE);
                Countryname.clear();

                SelectDesignationPL model = new SelectDesignationPL(
                        "Loader",
                        "");
                Countryname.add(model);

                // Same flow for education, with type "4".
                type = "4";

                adapter = new SelectFilterAdapter(FilterJob.this,Countryname,type);
                recyclerViewDesignation.setAdapter(adapter);
                filldata("",0);

            }
        });

        // The search box drives filldata with a one-second debounce. Submit has no handling of its
        // own, and both callbacks return false, so SearchView keeps its default behaviour.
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
                    // The timer is cancelled and then replaced. Cancelling drops the task queued
                    // by the previous keystroke, and the new Timer is needed because a cancelled
                    // one accepts no further tasks.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (FilterJob.this == null) {
                                        return;
                                    }
                                    // Timer tasks run on the timer's own background thread, so all
                                    // list and adapter changes are posted to the UI thread.
                                    FilterJob.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                isTyping = false;
                                                // The list is reset to a single "Loader" row and
                                                // page 0 is requested for the new text. filldata
                                                // also cancels any request still in flight, so a
                                                // slow reply to an older query is dropped.
                                                if(!type.equals("5")) {


                                                    Countryname.clear();
                                                    SelectDesignationPL model = new SelectDesignationPL(
                                                            "Loader",
                                                            "");
                                                    adapter.notifyDataSetChanged();
                                                    Countryname.add(model);
                                                    // For example, typing "eng" on the education tab
                                                    // sends txt=eng, typ=4 and index=0.
                                                    filldata(newText, 0);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                }
                            },
                            DELAY
                    );


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });


        // Infinite scroll starts the next request when the first visible position plus the visible
        // count reaches the item count. For example, with 20 items and 8 visible starting at
        // position 12, 12 + 8 = 20 ≥ 20, so the next page is requested.
        recyclerViewDesignation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = manager.getChildCount();
                totalItemCount = manager.getItemCount();
                pastVisiblesItems = manager.findFirstVisibleItemPosition();
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Requiring a first visible position above 0 stops a short list that fits
                        // on screen from loading more pages on its own.
                        if (pastVisiblesItems > 0) {
                            // The flag is cleared before the request, so further scroll events do
                            // nothing until filldata's reply sets it again.
                            loading = false;
                            int length = Countryname.size();
                            SelectDesignationPL model = new SelectDesignationPL(
                                    "Loader",
                                    "");
                            Countryname.add(model);
                            // The offset is the row count taken before the placeholder was added;
                            // with 20 rows it is 20. The search text is sent empty here.
                            filldata("", length);
                            // The insert notification is posted, not called directly, because
                            // RecyclerView rejects adapter updates made while it is inside a
                            // scroll callback.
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

        // Row taps edit the selection list of the open tab, chosen by type.
        recyclerViewDesignation.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {



                // Selection is toggled by Sr. A row already in the tab's list is removed;
                // otherwise it is added, unless the list already holds three. For example, with Sr
                // 4, 9 and 12 held, tapping 9 removes it and leaves two, while tapping 20 only
                // shows the toast.
                if(type.equals("1")) {

                    boolean isBool = true;
                    for(int i=0;i<mPositionIndustries.size();i++){

                        // Sr values are compared because every fetch parses new objects, so a
                        // selected entry is a different object from its row after any reload.
                        if(Countryname.get(position).Sr.equals(mPositionIndustries.get(i).Sr)){
                            isBool = false;
                            // The loop breaks right after remove, so the index shift that remove
                            // causes is never stepped over.
                            mPositionIndustries.remove(i);
                            break;
                        }

                    }
                    if(isBool){
                        if(mPositionIndustries.size()==3){
                            Toast.makeText(FilterJob.this, "Max 3 Selection Are Allowed", Toast.LENGTH_SHORT).show();
                        }else{
                            mPositionIndustries.add(Countryname.get(position));
                        }

                    }


                }else if(type.equals("2")){

                    // Same toggle and three-item cap, applied to the designation list.
                    boolean isBool = true;
                    for(int i=0;i<mPositionDesignation.size();i++){

                        if(Countryname.get(position).Sr.equals(mPositionDesignation.get(i).Sr)){
                            isBool = false;
                            mPositionDesignation.remove(i);
                            break;
                        }

                    }
                    if(isBool){
                        if(mPositionDesignation.size()==3){
                            Toast.makeText(FilterJob.this, "Max 3 Selection Are Allowed", Toast.LENGTH_SHORT).show();
                        }else{
                            mPositionDesignation.add(Countryname.get(position));
                        }

                    }

                }else if(type.equals("3")){

                    boolean isBool = true;
                    for(int i=0;i<mPositionDepartment.size();i++){

                        if(Countryname.get(position).Sr.equals(mPositionDepartment.get(i).Sr)){
                            isBool = false;
                            mPositionDepartment.remove(i);
                            break;
                        }

                    }
                    if(isBool){
                        if(mPositionDepartment.size()==3){
                            Toast.makeText(FilterJob.this, "Max 3 Selection Are Allowed", Toast.LENGTH_SHORT).show();
                        }else{
                            mPositionDepartment.add(Countryname.get(position));
                        }

                    }

                }else if(type.equals("4")){

                    boolean isBool = true;
                    for(int i=0;i<mPositionEducation.size();i++){

                        if(Countryname.get(position).Sr.equals(mPositionEducation.get(i).Sr)){
                            isBool = false;
                            mPositionEducation.remove(i);
                            break;
                        }

                    }
                    if(isBool){
                        if(mPositionEducation.size()==3){
                            Toast.makeText(FilterJob.this, "Max 3 Selection Are Allowed", Toast.LENGTH_SHORT).show();
                        }else{
                            mPositionEducation.add(Countryname.get(position));
                        }

                    }

                }else if(type.equals("5")){
                }
                // Every tap refreshes all rows, including a tap that hit the cap or matched no
                // type.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        // Unchecks all four boxes and clears the four tap-built lists in place. The
        // employment-type list is not cleared here, but apply rebuilds it from the checkboxes
        // anyway. The spinners keep their current positions.
        resetfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkfulltime.setChecked(false);
                chkparttime.setChecked(false);
                chkcontract.setChecked(false);
                chkfresher.setChecked(false);
                branchsr = -1;
                mPositionDesignation.clear();
                mPositionDepartment.clear();
                mPositionIndustries.clear();
                mPositionEducation.clear();

                // adapter stays null until a list tab has been opened.
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // These builders assign the spinner fields and their adapters, and the restore block at
        // the end of init depends on both.
        initSpinnerYear();
        initToYear();
        initToSalary();
        initFromSalary();
        lnrapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fromexp = "";
                String toexp = "";
                String fromsalary = "";
                String tosalary = "";
                String fresher = "";
                // Position 0 means no choice and becomes an empty string; any other position is
                // sent as its index. For salary, position 5 shows "5 Lacs", so fromsalary becomes
                // "5".
                if(spinYearFrom.getSelectedItemPosition()==0){
                    fromexp = "";
                }else{
                    fromexp = spinYearFrom.getSelectedItemPosition()+"";
                }
                if(spinYearto.getSelectedItemPosition()==0){
                    toexp = "";
                }else{
                    toexp = spinYearto.getSelectedItemPosition()+"";
                }
                if(spinsalaryFrom.getSelectedItemPosition()==0){
                    fromsalary = "";
                }else{
                    fromsalary = spinsalaryFrom.getSelectedItemPosition()+"";
                }
                if(spinsalaryto.getSelectedItemPosition()==0){
                    tosalary = "";
                }else{
                    tosalary = spinsalaryto.getSelectedItemPosition()+"";
                }
                if(chkfulltime.isChecked()){

                }
                if(chkparttime.isChecked()){

                }
                if(chkcontract.isChecked()){

                }
                // fresherV carries "1" when the box is checked and "" otherwise.
                if(chkfresher.isChecked()){
                    fresher = "1";
                }
                // The list is rebuilt from scratch, so unchecking a box removes its code. The Sr
                // codes "1", "2" and "3" are the same ones init reads back to tick the boxes.
                mPositionEmploymentType.clear();
                if(chkfulltime.isChecked()) {
                    SelectDesignationPL model = new SelectDesignationPL(
                            "1",
                            "Full Time");
                    mPositionEmploymentType.add(model);
                }
                if(chkparttime.isChecked()) {
                    SelectDesignationPL model = new SelectDesignationPL(
                            "2",
                            "Part Time");
                    mPositionEmploymentType.add(model);
                }
                if(chkcontract.isChecked()) {
                    SelectDesignationPL model = new SelectDesignationPL(
                            "3",
                            "Contract");
                    mPositionEmploymentType.add(model);
                }
                // Sends back the selection lists under the same keys init reads, together with the
                // range strings and fresherV.
                Intent data = new Intent();
                data.putExtra("modelIndustries", mPositionIndustries);
                data.putExtra("modelDesignation", mPositionDesignation);
                data.putExtra("modelDepartment", mPositionDepartment);
                data.putExtra("modelEducation", mPositionEducation);
                data.putExtra("modelEmploymentType", mPositionEmploymentType);
                data.putExtra("fromexp",fromexp);
                data.putExtra("toexp",toexp);
                data.putExtra("fromsalary",fromsalary);
                data.putExtra("tosalary",tosalary);
                data.putExtra("fresherV",fresher);

                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Restores the earlier ranges. Each value is a spinner position as apply wrote it, so "5"
        // selects position 5. Values that CommonMethods.isNumeric rejects leave the spinner at
        // position 0.
        String strfromexp = getIntent().getStringExtra("fromexp");
        String strtoexp = getIntent().getStringExtra("toexp");
        String strfromsalary = getIntent().getStringExtra("fromsalary");
        String strtosalary = getIntent().getStringExtra("tosalary");
        String fresher = getIntent().getStringExtra("fresherV");

        if(CommonMethods.isNumeric(strfromexp)){
            spinYearFrom.setSelection(Integer.parseInt(strfromexp));
        }
        if(CommonMethods.isNumeric(strtoexp)){
            spinYearto.setSelection(Integer.parseInt(strtoexp));
        }
        if(CommonMethods.isNumeric(strfromsalary)){
            spinsalaryFrom.setSelection(Integer.parseInt(strfromsalary));
        }
        if(CommonMethods.isNumeric(strtosalary)){
            spinsalaryto.setSelection(Integer.parseInt(strtosalary));
        }
        // Unlike the range values, fresherV is used without any check, so the launching intent
        // must supply it.
        if(fresher.equals("1")){
            chkfresher.setChecked(true);
        }
    }
    /**
     * Both experience spinners use the experience_years array, so the same position means the same
     * entry on each.
     */
    private void initSpinnerYear(){
        spinYearFrom = findViewById(R.id.spinYearFrom);
        ArrayAdapter<CharSequence> yearAdapter = ArrayAdapter.createFromResource(FilterJob.this,
                R.array.experience_years, R.layout.shrine_spinner_item);

        spinYearFrom.setAdapter(yearAdapter);
    }
    private void initToYear(){
        spinYearto = findViewById(R.id.spinYearto);
        ArrayAdapter<CharSequence> yearAdapter = ArrayAdapter.createFromResource(FilterJob.this,
                R.array.experience_years, R.layout.shrine_spinner_item);
        spinYearto.setAdapter(yearAdapter);
    }
    /**
     * Builds 51 entries: "Select" at position 0, then 1 to 50, with "Lac" for 1 and "Lacs" for the
     * rest. Position n therefore stands for n, which is the number apply sends.
     */
    private void initToSalary(){
        spinsalaryto = findViewById(R.id.spinsalaryto);
        List<String> salaryList = new ArrayList<>();
        salaryList.add("Select");
        for(int i=1;i<=50;i++){
            if(i==1){
                salaryList.add(i+ " Lac");
            }else{
                salaryList.add(i+ " Lacs");
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.shrine_spinner_item , salaryList);
        dataAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinsalaryto.setAdapter(dataAdapter);
    }
    /**
     * This is the same 51-entry list as the to-salary spinner, so a pair such as 3 and 10 can be
     * compared as positions.
     */
    private void initFromSalary(){
        spinsalaryFrom = findViewById(R.id.spinsalaryFrom);
        List<String> salaryList = new ArrayList<>();
        salaryList.add("Select");
        for(int i=1;i<=50;i++){
            if(i==1){
                salaryList.add(i+ " Lac");
            }else{
                salaryList.add(i+ " Lacs");
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.shrine_spinner_item , salaryList);
        dataAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinsalaryFrom.setAdapter(dataAdapter);
    }

    /**
     * Requests one page of a master list for the open tab and merges it into Countryname. The
     * parameters are URL-encoded as UTF-8 and sent in the query string of a POST, with index as
     * the row offset (0 for a fresh list). Callers add a placeholder row first, because on any
     * reply other than "99" the handler either clears a one-row list or removes the last row
     * before adding results.
     */
    public void filldata(final String CountryName, final int index) {
        try {
            // Every fetch uses this same tag, and Volley does not deliver replies to cancelled
            // requests, so only the newest fetch can update the list.
            Controller.getInstance().cancelPendingRequests("viaAutoFillMaster");
            String sdata =
                            "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8") +
                            "&txt=" + URLEncoder.encode(CountryName, "UTF-8") +
                            // The master lists number designations "3" and departments "2", as
                            // SelectDesigantion's callers send them; the tabs here use the reverse.
                            "&typ=" + URLEncoder.encode(type.equals("2") ? "3" : type.equals("3") ? "2" : type, "UTF-8") +
                            "&index=" + URLEncoder.encode(String.valueOf(index), "UTF-8") +
                            "&eduTyp=" + URLEncoder.encode(edutype, "UTF-8") ;
            String url = CommonMethods.BASE_URL_K + "viaAutoFillMasterN?" + sdata;

            // the full url carries the token key, so only the endpoint is logged
            Log.d("Checkdistributerlist","Checkdistributerlist: "+CommonMethods.BASE_URL_K + "viaAutoFillMasterN");
            StringRequest JsonReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        CommonMethods.hidedialog();

                        // The reply "99" is treated as failure. Any other reply counts as success,
                        // even one that carries no rows.
                        if (!response.equals("99")) {

                            int length = Countryname.size();

                            // A size of 1 means only the placeholder is there (a new tab or a new
                            // search), so the list is cleared. Otherwise the last row is the
                            // placeholder added by the scroll listener, and only that row is
                            // removed.
                            if (length == 1) {

                                Countryname.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                //loader
                                Countryname.remove(length - 1);
                                adapter.notifyItemRemoved(length - 1);
                            }
                            // Replies of three characters or fewer add nothing. "[]" has length 2,
                            // so an empty page leaves loading false and the scroll listener stops
                            // asking for more pages.
                            if (response.length() > 3) {
                                // The whole reply is parsed as a JSON array of SelectDesignationPL
                                // and appended, so a new page follows the rows already shown.
                                Countryname.addAll(Arrays.asList(gson.fromJson(response, SelectDesignationPL[].class)));
                                adapter.notifyDataSetChanged();
                                loading = true;
                            }
                        } else {
                            // Errors are shown only when the search text is empty, as on tab
                            // opening and paging, so failures during a typed search give no
                            // message.
                            if(CountryName.equals("")) {
                                CommonMethods.ShowError("Transaction failed. Please try again.", 0, FilterJob.this);
                            }
                        }

                    } catch (Exception es) {

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if(CountryName.equals("")) {
                        CommonMethods.ShowError("Check Your Internet Connection.", 0, FilterJob.this);
                    }

                }
            });

            // Sets a 60-second timeout with one retry. Volley grows the timeout by the 1.0
            // multiplier, so the retry waits up to 120 seconds.
            JsonReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            // The request is queued under the same tag that the next filldata call cancels.
            Controller.getInstance().addToRequestQueue(JsonReq, "viaAutoFillMaster");
        }  catch (Exception s) {

        }
    }
}
