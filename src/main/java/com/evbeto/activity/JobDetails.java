/*
 * Shows one job posting to a candidate and lets them bookmark it, apply for it, open a chat with
 * the poster and follow the job's status timeline. onCreate reads a serialized JobPL from the
 * launching intent, wires the header controls and then calls init. init fills the text views and
 * the chip rows, then calls getViewjob, whose non-"99" reply starts JobsViewed to fetch the
 * timeline into the RecyclerView. The view, bookmark and apply requests share the Volley tag
 * getMyJobFeed and the loadingDialog field; each asks Controller to cancel pending requests under
 * that tag before queuing its own. User id and token are read from the local AsSqlLite store on
 * every request.
 */
package com.evbeto.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.adapter.TrackLineAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.ChatsListPL;
import com.evbeto.model.JobPL;
import com.evbeto.model.TrackJobPL;
import com.evbeto.utils.Constants;
import com.evbeto.utils.Controller;
import com.evbeto.utils.LoadingDialog;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the displayed JobPL in model and changes it in place: init replaces its null text fields
 * with "" and the bookmark reply rewrites isSaved, so the same object handed to
 * RecruiterProfileDetails carries those changes.
 */
public class JobDetails extends AppCompatActivity {

    TextView salaryNo, rejobdescription;
    FlowLayout industrieslayout, designationlayout, departmentlayout;
    RelativeLayout relayrectuter;

    String Logourl = "", UserRole = "", cBy = "", JobId = "";

    JobPL model;
    /**
     * updateValue is what the up button hands back to the calling screen under the extra key
     * UpadteList.
     */
    String ClickFrom = "", updateValue = "";
    ImageView imgbookmark;
    AsSqlLite objSql;
    TextView continueText, textalreaapplied, txtrecruitername;
    ImageView upButton, chatNow;

    /**
     * These three lists are appended to by init from the model's JSON data and read by
     * addIndustries, addDesignation and addDepartment, which turn each entry into one chip.
     */
    ArrayList<String> Industrieslist = new ArrayList<String>();
    ArrayList<String> Designationlist = new ArrayList<String>();
    ArrayList<String> Departmentlist = new ArrayList<String>();

    private LoadingDialog loadingDialog;
    CommonMethods objcm = new CommonMethods();
    LinearLayout jobtrack;
    LinearLayout lnrloaderuser;
    /**
     * skilllist is cleared in init before it is refilled, then read by addskills.
     */
    ArrayList<String> skilllist = new ArrayList<String>();
    /**
     * Replaced with a fresh list on each JobsViewed call, so timeline rows from an earlier call
     * are not kept.
     */
    ArrayList<TrackJobPL> mTrackJobData;

    RecyclerView trackjobdetails;
    LinearLayoutManager layoutManager;
    TrackLineAdapter mTrackJobAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature to run before setContentView, which is why the
        // transition setup comes first; on API 21 and later the screen enters and leaves with an
        // Explode animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        setContentView(R.layout.activity_job_details);

        // objSql supplies the user id, token keys and user name for requests, and stores the
        // poster's FCM id and the apply chat message after a successful application.
        objSql = new AsSqlLite(JobDetails.this);

        upButton = (ImageView) findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the up button returns RESULT_OK with updateValue, so the caller
                // can read the extra whatever happened on this screen.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("UpadteList", updateValue);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        jobtrack = (LinearLayout) findViewById(R.id.jobtrack);
        lnrloaderuser = (LinearLayout) findViewById(R.id.lnrloader);

        // The intent must carry a JobPL under the key "model"; onCreate reads model.isSaved below
        // before init's null check runs.
        model = (JobPL) getIntent().getSerializableExtra("model");

        continueText = (TextView) findViewById(R.id.continueText);
        textalreaapplied = (TextView) findViewById(R.id.textalreaapplied);

        imgbookmark = (ImageView) findViewById(R.id.imgbookmark);
        chatNow = (ImageView) findViewById(R.id.chatNow);

        txtrecruitername = (TextView) findViewById(R.id.txtrecruitername);
        salaryNo = (TextView) findViewById(R.id.salaryNo);
        rejobdescription = (TextView) findViewById(R.id.rejobdescription);

        industrieslayout = (FlowLayout) findViewById(R.id.industrieslayout);
        designationlayout = (FlowLayout) findViewById(R.id.designationlayout);
        departmentlayout = (FlowLayout) findViewById(R.id.departmentlayout);

        relayrectuter = (RelativeLayout) findViewById(R.id.relayrectuter);
        // A null isSaved leaves whatever bookmark icon the layout declares.
        if (model.isSaved != null) {
            if (model.isSaved.equals("1")) {
                imgbookmark.setImageResource(R.drawable.ic_bookmark_green);
            } else {
                imgbookmark.setImageResource(R.drawable.ic_bookmark);
            }
        }

        // The launching intent must supply the Isrecruiter extra, because equals is called on its
        // value directly; "1" hides the recruiter panel, any other value shows it.
        if (getIntent().getStringExtra("Isrecruiter").equals("1")) {
            relayrectuter.setVisibility(View.GONE);
        } else {
            relayrectuter.setVisibility(View.VISIBLE);
        }
        imgbookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any isSaved value other than "1" or "0", null included, makes the click do
                // nothing; neither the icon nor isSaved changes until the server replies in
                // getRecommendationData.
                if ("1".equals(model.isSaved)) {//if already added in bookmarks change status to 0
                    getRecommendationData("0");
                } else if ("0".equals(model.isSaved)) {//if not added in bookmarks or previously deleted from bookmark so make status 1

                    getRecommendationData("1");
                }
            }
        });
        // init runs after every view lookup above because it writes into those views.
        init();

    }

    void init() {
        if (model == null)
            return;

        // All of init sits in one try, so the first exception skips every later step, including
        // the chip rows and the getViewjob request.
        try {
            // Replacing nulls with "" keeps text such as "Experience : " + value from showing the
            // word null.
            if (model.CompanyName == null)
                model.CompanyName = "";
            if (model.cDtString == null)
                model.cDtString = "";
            if (model.TotalShowingExperience == null)
                model.TotalShowingExperience = "";
            if (model.AboutCompany == null)
                model.AboutCompany = "";

            if (model.PostedBy != null) {
                String RecruiterName;
                // Upper-cases only the first character, so "ravi" becomes "Ravi"; an empty
                // PostedBy throws in substring and the catch at the end of init skips everything
                // after this line.
                RecruiterName = model.PostedBy.substring(0, 1).toUpperCase() + model.PostedBy.substring(1);
                txtrecruitername.setText(RecruiterName + "");
            }

            String salary;
            String salary2;
            // Empty or null salary strings become "", while a non-numeric value throws
            // NumberFormatException and drops into init's catch.
            salary = TextUtils.isEmpty(model.FromSalaryLakh) ? "" : Constants.formatter.format(Double.parseDouble(model.FromSalaryLakh));
            salary2 = TextUtils.isEmpty(model.ToSalaryLakh) ? "" : Constants.formatter.format(Double.parseDouble(model.ToSalaryLakh));
            // The two setText calls run in order, so a present ToSalaryLakh overwrites the INR
            // text: From "3" with To null gives "INR " plus 3 formatted, while From "3" with To
            // "5" gives the ₹ range of both formatted values.
            if (model.FromSalaryLakh != null) {
                salaryNo.setText("INR " + salary);
            }
            // With FromSalaryLakh null and ToSalaryLakh "5", salary is "" and the text becomes "₹
            // - ₹" followed by 5 formatted.
            if (model.ToSalaryLakh != null) {
                salaryNo.setText("₹" + salary + " - " + "₹" + salary2);
            }

            // Only when both strings pass isNumeric and parse as whole numbers equal to zero, such
            // as "0" and "0", is the range replaced with Not Disclosed.
            if (model.FromSalaryLakh != null && model.ToSalaryLakh != null && CommonMethods.isNumeric(model.FromSalaryLakh) && CommonMethods.isNumeric(model.ToSalaryLakh)) {
                if (Integer.parseInt(model.FromSalaryLakh) == 0 && Integer.parseInt(model.ToSalaryLakh) == 0) {
                    salaryNo.setText("Not Disclosed");
                }
            }

            String education = "";
            String skill = "";

            // Joins the education values with ", ", so entries B.Tech and MBA give "B.Tech, MBA";
            // a null or empty list leaves "".
            if (model.EducationJsonData != null && model.EducationJsonData.size() > 0) {
                for (int i = 0; i < model.EducationJsonData.size(); i++) {
                    if (i == 0) {
                        education = model.EducationJsonData.get(i).Value;
                    } else {
                        education = education + ", " + model.EducationJsonData.get(i).Value;
                    }
                }
            }

            // Skills are joined the same way here and split apart again further down to build one
            // chip per skill.
            if (model.KeySkillsJsonData != null && model.KeySkillsJsonData.size() > 0) {
                for (int i = 0; i < model.KeySkillsJsonData.size(); i++) {
                    if (i == 0) {
                        skill = model.KeySkillsJsonData.get(i).Value;
                    } else {
                        skill = skill + ", " + model.KeySkillsJsonData.get(i).Value;
                    }
                }
            }

            // Entries are appended without clearing; init is called once from onCreate, so each
            // list holds only this model's values.
            if (model.IndustryJsonData != null && model.IndustryJsonData.size() > 0) {
                for (int i = 0; i < model.IndustryJsonData.size(); i++) {
                    Industrieslist.add(model.IndustryJsonData.get(i).Value);
                }
            }
            if (model.DesignationJsonData != null && model.DesignationJsonData.size() > 0) {
                for (int i = 0; i < model.DesignationJsonData.size(); i++) {
                    Designationlist.add(model.DesignationJsonData.get(i).Value);
                }
            }

            if (model.DepartmentJsonData != null && model.DepartmentJsonData.size() > 0) {
                for (int i = 0; i < model.DepartmentJsonData.size(); i++) {
                    Departmentlist.add(model.DepartmentJsonData.get(i).Value);
                }
            }

            // Concatenating with "" turns the parsed HTML into a plain String, so tags are removed
            // but bold, links and other styling are not kept.
            if (model.Description != null) {
                rejobdescription.setText(Html.fromHtml(model.Description) + "");
            }

            ((TextView) findViewById(R.id.jobtitle)).setText(model.JobTitle);
            ((TextView) findViewById(R.id.txtcompany_name)).setText(model.CompanyName);
            ((TextView) findViewById(R.id.txtquaification)).setText(education);
            ((TextView) findViewById(R.id.education)).setText("Education: " + education);
            ((TextView) findViewById(R.id.txtcreated)).setText(model.cDtString);
            ((TextView) findViewById(R.id.txtexp)).setText(model.TotalShowingExperience);
            ((TextView) findViewById(R.id.experience)).setText("Experience : " + model.TotalShowingExperience);

            TextView txtskills = (TextView) findViewById(R.id.txtskills);


            ((TextView) findViewById(R.id.aboutCompDesc)).setText(model.AboutCompany);


            txtrecruitername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            RelativeLayout continueLayout = (RelativeLayout) findViewById(R.id.continueLayout);
            // A null isApplied is treated the same as not applied: the apply button shows and the
            // chat button hides.
            if (model.isApplied != null) {
                if (model.isApplied.equals("1")) {
                    continueText.setVisibility(View.GONE);
                    textalreaapplied.setVisibility(View.VISIBLE);
                    chatNow.setVisibility(View.VISIBLE);
                } else {
                    continueText.setVisibility(View.VISIBLE);
                    textalreaapplied.setVisibility(View.GONE);
                    chatNow.setVisibility(View.GONE);
                }
            } else {
                continueText.setVisibility(View.VISIBLE);
                textalreaapplied.setVisibility(View.GONE);
                chatNow.setVisibility(View.GONE);
            }


            // The apply button sends the applyJob request in getData; the views switch to the
            // applied state only after a "1" reply.
            findViewById(R.id.continueText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();//for apply Jobs
                }
            });

            skilllist.clear();
            // Splitting the joined text on "," keeps the space after each comma, so "Java, SQL"
            // gives the chips "Java" and " SQL"; a skill string of one character or less skips
            // addskills altogether.
            if (skill != null && skill.length() > 1) {
                String[] splited = skill.split(",");
                for (int i = 0; i < splited.length; i++) {
                    skilllist.add("" + splited[i]);
                }
                addskills();
            }

            chatNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds the chat target from the poster's name, FCM id and cBy, plus the
                        // job id sR, with the remaining slots left as empty strings, and passes it
                        // to ChatActivity under AppliedList.
                        ChatsListPL objall = new ChatsListPL(
                                model.PostedBy, model.PostedByFcmID,
                                model.PostedBy, model.cBy,
                                "", "", "", model.sR,
                                "", "", "", "", "", "", "");

                        Intent intent = new Intent(JobDetails.this, ChatActivity.class);
                        intent.putExtra("AppliedList", objall);
                        startActivity(intent);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // A view holds one click listener, so this one replaces the empty listener set earlier
            // on the same recruiter name view.
            findViewById(R.id.txtrecruitername).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView textRecipeName = (TextView) findViewById(R.id.txtrecruitername);
                    Intent intent = new Intent(JobDetails.this, RecruiterProfileDetails.class);
                    intent.putExtra("model", model);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The shared element name RecruiterName must match a transition name in
                        // the recruiter profile layout for the name view to animate across.
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(JobDetails.this, textRecipeName, "RecruiterName");

                        startActivity(intent,
                                optionsCompat.toBundle()
                        );
                    } else {
                        startActivity(intent);
                    }
                }
            });

            // Chips are built only after the three lists are filled above; the job-view request is
            // sent last, so a failure earlier in init means no request is made.
            addIndustries();
            addDepartment();
            addDesignation();

            getViewjob();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * removeAllViews first, so calling this again rebuilds the row rather than adding duplicate
     * chips.
     */
    private void addIndustries() {
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        industrieslayout.removeAllViews();

        for (int i = 0; i < Industrieslist.size(); i++) {

            // Inflating with a null parent ignores the item root's own layout params; addView
            // below supplies WRAP_CONTENT instead.
            View view = mInflater.inflate(R.layout.languages_itemview, null);

            TextView langData = (TextView) view
                    .findViewById(R.id.langData);

            langData.setText(Industrieslist.get(i));

            // Setting an empty listener still marks the chip as clickable, so it reacts to touch
            // without doing anything.
            langData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            industrieslayout.addView(view, FlowLayout.LayoutParams.WRAP_CONTENT);
        }

        // notifyAll may only be called while holding the object's monitor, hence the synchronized
        // block; it wakes any thread waiting on this layout object.
        synchronized (industrieslayout) {
            industrieslayout.notifyAll();
        }
    }

    /**
     * Same build pattern as addIndustries, reading Designationlist into designationlayout.
     */
    private void addDesignation() {
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        designationlayout.removeAllViews();

        for (int i = 0; i < Designationlist.size(); i++) {

            View view = mInflater.inflate(R.layout.languages_itemview, null);

            TextView langData = (TextView) view
                    .findViewById(R.id.langData);

            langData.setText(Designationlist.get(i));

            langData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            designationlayout.addView(view, FlowLayout.LayoutParams.WRAP_CONTENT);
        }

        synchronized (designationlayout) {
            designationlayout.notifyAll();
        }
    }


    /**
     * Same build pattern as addIndustries, reading Departmentlist into departmentlayout.
     */
    private void addDepartment() {
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        departmentlayout.removeAllViews();

        for (int i = 0; i < Departmentlist.size(); i++) {

            View view = mInflater.inflate(R.layout.languages_itemview, null);

            TextView langData = (TextView) view
                    .findViewById(R.id.langData);

            langData.setText(Departmentlist.get(i));

            langData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            departmentlayout.addView(view, FlowLayout.LayoutParams.WRAP_CONTENT);
        }

        synchronized (departmentlayout) {
            departmentlayout.notifyAll();
        }
    }

    /**
     * Same build pattern as addIndustries, but the skills layout is looked up on each call rather
     * than held in a field, and the chips come from skilllist.
     */
    private void addskills() {
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FlowLayout flwlayoutcate = (FlowLayout) findViewById(R.id.idskillslayout);
        flwlayoutcate.removeAllViews();

        for (int i = 0; i < skilllist.size(); i++) {

            View view = mInflater.inflate(R.layout.languages_itemview, null);

            TextView langData = (TextView) view
                    .findViewById(R.id.langData);

            langData.setText(skilllist.get(i));

            langData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            flwlayoutcate.addView(view, FlowLayout.LayoutParams.WRAP_CONTENT);
        }

        synchronized (flwlayoutcate) {
            flwlayoutcate.notifyAll();
        }
    }

    /**
     * Records that the candidate opened this job; the reply body is only checked against "99"
     * before the timeline is loaded.
     */
    private void getViewjob() {
        try {
            // The dialog cannot be dismissed by the user, so it stays up until one of the
            // callbacks dismisses it; loadingDialog holds only the latest dialog, and each
            // callback dismisses whatever the field refers to when it runs.
            loadingDialog = new LoadingDialog(JobDetails.this, "Please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            Controller.getInstance().cancelPendingRequests("getMyJobFeed");

            String IsCandidateJson = "";
            String str_UserID = "";
            String strtokenkey = "";
            String str_getUrl = "";

            str_UserID = objSql.getuserId();
            strtokenkey = objSql.getTokenKey();

            // Each value is URL-encoded before joining, so a value such as "a b" is sent as "a+b";
            // a null model.sR throws here and the request is never queued.
            IsCandidateJson = "UserID=" + URLEncoder.encode(str_UserID, "UTF-8")
                    + "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
                    + "&TokenKey=" + URLEncoder.encode(strtokenkey, "UTF-8")
                    + "&JobID=" + URLEncoder.encode(model.sR, "UTF-8");
            str_getUrl = CommonMethods.BASE_URL_K + "JobViewByCandidate?" + IsCandidateJson;

            // the query string carries the token keys, so only the endpoint is logged
            Log.v("url", CommonMethods.BASE_URL_K + "JobViewByCandidate");

            // The request is a POST but every parameter travels in the query string; no body is
            // sent.
            StringRequest strJsonReq = new StringRequest(Request.Method.POST, str_getUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                loadingDialog.dismiss();

                                // Any reply other than "99", an empty one included, triggers the
                                // timeline load; "99" skips it without a message.
                                if (!response.equals("99")) {

                                    JobsViewed();

                                }
                            } catch (Exception ex) {

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the dialog closes and an OK-only alert is
                    // shown; the timeline is not loaded.
                    loadingDialog.dismiss();
                    ShowError("Check Your Internet Connection.", 0);
                }
            });

            // Adding request to request queue
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 1, 1);
            // A 60000 ms timeout with one retry and backoff multiplier 1 means the retry waits
            // 60000 + 60000 × 1 = 120000 ms, so a silent server can hold the dialog for about
            // three minutes.
            strJsonReq.setRetryPolicy(policy);
            // Queued under getMyJobFeed, the same tag cancelled above, so a later bookmark or
            // apply request cancels this one if it is still pending.
            Controller.getInstance().addToRequestQueue(strJsonReq, "getMyJobFeed");
        } catch (Exception ex) {

        }
    }

    /**
     * strStatus "1" asks the server to add the job to bookmarks and "0" asks it to remove it; the
     * onCreate click handler chooses the value from model.isSaved.
     */
    private void getRecommendationData(final String strStatus) {
        try {
            loadingDialog = new LoadingDialog(JobDetails.this, "Please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            Controller.getInstance().cancelPendingRequests("getMyJobFeed");

            String IsCandidateJson = "";
            String str_UserID = "";
            String strtokenkey = "";
            String str_getUrl = "";

            str_UserID = objSql.getuserId();
            strtokenkey = objSql.getTokenKey();

            // The token parameters here are spelled BaseTokenkey and tokenKey, as in getData and
            // JobsViewed, while getViewjob sends BaseTokenKey and TokenKey.
            IsCandidateJson = "UserID=" + URLEncoder.encode(str_UserID, "UTF-8")
                    + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
                    + "&tokenKey=" + URLEncoder.encode(strtokenkey, "UTF-8")
                    + "&status=" + URLEncoder.encode(strStatus, "UTF-8")
                    + "&JobID=" + URLEncoder.encode(model.sR, "UTF-8");

            str_getUrl = CommonMethods.BASE_URL_K + "bookmarkJob?" + IsCandidateJson;

            // the query string carries the token keys, so only the endpoint is logged
            Log.v("bookmarkJob", CommonMethods.BASE_URL_K + "bookmarkJob");

            StringRequest strJsonReq = new StringRequest(Request.Method.POST, str_getUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                loadingDialog.dismiss();

                                // Any reply other than "99" stores IsReferesh = "1" in shared
                                // preferences, even when the icon does not change.
                                if (!response.equals("99")) {

                                    CommonMethods.setDataToSharedPref(JobDetails.this, "IsReferesh", "1");
                                    // "1" means the job is now bookmarked and "2" that it was
                                    // removed; isSaved is updated with the icon so the next click
                                    // sends the opposite status.
                                    if (response.equals("1")) {
                                        CommonMethods.setDataToSharedPref(JobDetails.this, "IsReferesh", "1");
                                        //added in bookmarks
                                        model.isSaved = "1";
                                        imgbookmark.setImageResource(R.drawable.ic_bookmark_green);
                                    } else if (response.equals("2")) {
                                        CommonMethods.setDataToSharedPref(JobDetails.this, "IsReferesh", "1");
                                        //deleted from bookmarks
                                        imgbookmark.setImageResource(R.drawable.ic_bookmark);
                                        model.isSaved = "0";
                                    }
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ShowError("Check Your Internet Connection.", 0);
                }
            });

            // Adding request to request queue
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 1, 1);
            strJsonReq.setRetryPolicy(policy);
            Controller.getInstance().addToRequestQueue(strJsonReq, "getMyJobFeed");
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the application for this job; on success it updates the views, stores the poster's FCM
     * id and saves a local chat message announcing the application.
     */
    private void getData() {
        try {
            loadingDialog = new LoadingDialog(JobDetails.this, "Please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            Controller.getInstance().cancelPendingRequests("getMyJobFeed");

            String IsCandidateJson = "";
            String str_UserID = "";
            String strtokenkey = "";
            String str_getUrl = "";

            str_UserID = objSql.getuserId();
            strtokenkey = objSql.getTokenKey();

            IsCandidateJson = "UserID=" + URLEncoder.encode(str_UserID, "UTF-8")
                    + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
                    + "&tokenKey=" + URLEncoder.encode(strtokenkey, "UTF-8")
                    + "&JobID=" + URLEncoder.encode(model.sR, "UTF-8");
            // Uses the same parameter set as the view request plus the lower-case key spellings,
            // posted to applyJob.
            str_getUrl = CommonMethods.BASE_URL_K + "applyJob?" + IsCandidateJson;

            StringRequest strJsonReq = new StringRequest(Request.Method.POST, str_getUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                loadingDialog.dismiss();

                                if (!response.equals("99")) {

                                    // Only a "1" reply counts as success; any other reply just
                                    // closes the loading dialog with no message.
                                    if (response.equals("1")) {
                                        // A missing poster FCM id, or one of six characters or
                                        // fewer, is treated as absent and is not stored.
                                        if (model.PostedByFcmID != null && model.PostedByFcmID.length() > 6) {
                                            // Stores the poster's FCM id keyed by model.cBy in the
                                            // local table.
                                            objSql.insUserFcmIdTB(model.cBy, model.PostedByFcmID);
                                        }

                                        CommonMethods.setDataToSharedPref(JobDetails.this, "IsReferesh", "1");

                                        // Same view state that init chooses when isApplied is "1",
                                        // so the screen matches a reopened, already-applied job.
                                        continueText.setVisibility(View.GONE);
                                        textalreaapplied.setVisibility(View.VISIBLE);
                                        chatNow.setVisibility(View.VISIBLE);

                                        // store the application as a chat message to the recruiter
                                        String UserName = objSql.getName();
                                        // The message is the user's name, " Apply for ", the job
                                        // title and a newline; a null name or title is joined as
                                        // the text null.
                                        String Message = UserName + " Apply for " + model.JobTitle + "\n";
                                        // Message always contains " Apply for ", so this block
                                        // runs on every successful application.
                                        if (Message != "" && Message.length() > 0) {
                                            String MsgSent = "0", strMessageId = "";
                                            // Each chat row gets a fresh random id from
                                            // CommonMethods.
                                            strMessageId = objcm.getRandomString();

                                            // The timestamp uses the device's local time zone in
                                            // the yyyy-MM-dd HH:mm:ss pattern.
                                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            String reportDate = df.format(new Date());

                                            String SenderID = "";
                                            SenderID = objSql.getuserId();
                                            // Saves the message locally from the current user to
                                            // the poster model.cBy for job model.sR, with MsgSent
                                            // "0" and the poster's name.
                                            objSql.insJobChatTB(SenderID, model.cBy, model.sR, Message, UserName, MsgSent, reportDate, model.PostedBy, "2", strMessageId, "0");

                                        }
                                        // ShowError's OK button only closes the alert, so the user
                                        // stays on this screen after applying.
                                        ShowError("Sucessfully applied!", 1);

                                    }
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ShowError("Check Your Internet Connection.", 0);
                }
            });

            // Adding request to request queue
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 1, 1);
            strJsonReq.setRetryPolicy(policy);
            Controller.getInstance().addToRequestQueue(strJsonReq, "getMyJobFeed");
        } catch (Exception ex) {
        }
    }

    /**
     * Shows an OK alert; when errors is 1, pressing OK sets RESULT_OK with no data and closes the
     * screen, while any other value just closes the alert.
     */
    public void ShowErrorRecommendation(String msg, final int errors) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(JobDetails.this);

            alert.setMessage(msg);
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (errors == 1) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });

            alert.create();
            alert.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Shows an OK alert whose button only dismisses it; the errors argument does not change
     * anything here.
     */
    public void ShowError(String msg, final int errors) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(JobDetails.this);

            alert.setMessage(msg);
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

            alert.create();
            alert.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the status history of this job for the candidate into the timeline list. The loader
     * stays visible until a reply or an error arrives.
     */
    private void JobsViewed() {
        // Declared outside the try so the request below can use it; if building the query throws,
        // it stays "" and a request is still queued with that empty URL.
        String str_getUrl = "";
        try {

            // A fresh list each call, so only the rows from this reply are shown.
            mTrackJobData = new ArrayList<>();

            trackjobdetails = (RecyclerView) findViewById(R.id.trackjobdetails);
            layoutManager = new LinearLayoutManager(JobDetails.this);
            trackjobdetails.setLayoutManager(layoutManager);

            // The loader becomes visible here and is hidden by whichever callback runs first.
            lnrloaderuser.setVisibility(View.VISIBLE);

            String UserID = "", tokenkey = "";

            UserID = objSql.getuserId();
            // The token comes from getTokenkey here, whereas the other requests read getTokenKey.
            tokenkey = objSql.getTokenkey();

            String CheckUserJson = "UserID=" + URLEncoder.encode(UserID, "UTF-8")
                    + "&JobID=" + URLEncoder.encode(model.sR, "UTF-8")
                    + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
                    + "&tokenKey=" + URLEncoder.encode(tokenkey, "UTF-8");

            str_getUrl = CommonMethods.BASE_URL_K + "JobTimeline?" + CheckUserJson;

            // the query string carries the token keys, so only the endpoint is logged
            Log.d("CheckuserUrl", "CheckuserUrl: " + CommonMethods.BASE_URL_K + "JobTimeline");


        } catch (Exception ex) {
        }

        // This request uses its own tag, getappliedCount, so the getMyJobFeed cancellations in the
        // other requests never touch it.
        Controller.getInstance().cancelPendingRequests("getappliedCount");
        // This request is a GET, unlike the POSTs that the other requests send.
        StringRequest strJsonReq = new StringRequest(Request.Method.GET, str_getUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // The loader is hidden before parsing, so a malformed reply still hides
                        // it.
                        lnrloaderuser.setVisibility(View.GONE);
                        try {

                            // The reply must be a JSON array of objects each holding Stat and cDt;
                            // a parse or missing-key error stops the loop and keeps the rows
                            // already added.
                            JSONArray job_posted = new JSONArray(response);

                            // An empty array leaves the timeline section's visibility unchanged.
                            if (job_posted.length() > 0) {
                                jobtrack.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < job_posted.length(); i++) {
                                JSONObject appliedJobObj = job_posted.getJSONObject(i);

                                String stats = appliedJobObj.getString("Stat");
                                String strdatetimes = appliedJobObj.getString("cDt");
                                // cDt is read with the pattern yyyy-MM-dd HH:mm:ss and split into
                                // a dd-MMM-yyyy date and an HH:mm time for the row.
                                String Date = CommonMethods.convertDatetimeFor(strdatetimes, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy");
                                String time = CommonMethods.convertDatetimeFor(strdatetimes, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                                TrackJobPL Trackjob = new TrackJobPL(Date, time, "", stats);
                                mTrackJobData.add(Trackjob);
                                // A new adapter is set on every row, so after the loop the list
                                // shows every row in the order the server sent them.
                                mTrackJobAdapter = new TrackLineAdapter(JobDetails.this, mTrackJobData);
                                trackjobdetails.setAdapter(mTrackJobAdapter);
                            }
                        } catch (Exception j) {
                            j.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the loader hides and the same connection alert as the other requests is
                // shown.
                lnrloaderuser.setVisibility(View.GONE);
                ShowError("Check Your Internet Connection.", 0);
            }
        });

        // Adding request to request queue
        DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 1, 1);
        // Same timing as the other requests: 60000 ms for the first attempt, then one retry with
        // 120000 ms.
        strJsonReq.setRetryPolicy(policy);
        Controller.getInstance().addToRequestQueue(strJsonReq, "getappliedCount");
    }
}
