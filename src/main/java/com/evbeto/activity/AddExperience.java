/*
 * Collects one work-experience entry, or a fresher flag instead, and submits it to the server
 * before moving the user on to the education step. Text fields and the two checkboxes feed
 * saveExperience, which validates them, URL-encodes every value into a query string and hands the
 * full URL to makeStringReq for a Volley GET through the shared Controller queue. Designation and
 * industry come back from SelectDesigantion through onActivityResult, which fills both the visible
 * text and the ids sent with the request. Dates come from showDialogDate as dd-MMM-yyyy strings,
 * and the To picker depends on parsing the From text in that same format.
 */
package com.evbeto.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.Controller;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddExperience extends AppCompatActivity {

    TextView continueText;
    ImageView checkContinue, upButton;
    /**
     * The six inputs that saveExperience reads; checking the fresher box clears and disables all
     * of them together.
     */
    EditText mCompName, mDesignation, mLocation, mSelectFrom, mSelectTo, industoriestype;
    ProgressDialog pg;
    Dialog d;
    AsSqlLite db;
    /**
     * Snapshots of the inputs taken at the start of saveExperience; isWorking and isFresher hold
     * "1" or "0" for the request.
     */
    String compName, designation, location, selectFrom, selectTo, isWorking, isFresher;
    CheckBox curentJob, fresherjob;
    TextView skippText;
    /**
     * Ids returned by the selection screen; they stay empty until a selection comes back, and
     * checking fresher resets both to empty.
     */
    String IndustryId = "", DesignationId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_experience);
        // Local SQLite helper used here for the user id and to record onboarding status 5.
        db = new AsSqlLite(getApplicationContext());
        mCompName = findViewById(R.id.compName);
        mDesignation = findViewById(R.id.designation);
        mLocation = findViewById(R.id.location);
        mSelectFrom = findViewById(R.id.selectFrom);
        mSelectTo = findViewById(R.id.selectTo);
        curentJob = findViewById(R.id.cb1);
        fresherjob = findViewById(R.id.cb2);
        industoriestype = findViewById(R.id.industoriestype);
        skippText = findViewById(R.id.skippText);
        mSelectFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing To first keeps an old end date from surviving a new start date, since
                // the To picker's minimum is derived from From.
                mSelectTo.setText("");
                showDialogDate(1);
            }
        });

        industoriestype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openSelectDesigantion = new Intent(AddExperience.this, SelectDesigantion.class);
                // Type "1" with request code 202 marks an industry pick; onActivityResult uses the
                // code to route the returned value to the industry field and IndustryId.
                openSelectDesigantion.putExtra("type", "1");
                openSelectDesigantion.putExtra("title", "indutries");
                startActivityForResult(openSelectDesigantion, 202);
            }
        });

        mDesignation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openSelectDesigantion = new Intent(AddExperience.this, SelectDesigantion.class);
                // Request code 201 routes the result to the designation field and DesignationId.
                openSelectDesigantion.putExtra("type", "3");
                openSelectDesigantion.putExtra("title", "Designation");
                startActivityForResult(openSelectDesigantion, 201);
            }
        });

        mSelectTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The To picker needs a From date because showDialogDate parses it to set the
                // minimum selectable date.
                if (mSelectFrom != null && mSelectFrom.getText() != null && !TextUtils.isEmpty(mSelectFrom.getText().toString().trim()))
                    showDialogDate(2);
                else
                    CommonMethods.ShowError("Select From Date", 1, AddExperience.this);
            }
        });
        pg = new ProgressDialog(this);
        pg.setMessage("Please Wait...");
        // Back only hides the progress dialog, and because the listener returns true for every
        // key, no key reaches the dialog's own handling.
        pg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pg != null) {
                        pg.hide();
                    }
                }
                return true;
            }
        });
        continueText = findViewById(R.id.continueText);
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveExperience();
            }
        });
        checkContinue = findViewById(R.id.checkContinue);
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tick icon is a second trigger for the same save path.
                continueText.performClick();
            }
        });
        upButton = findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        curentJob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking current job unticks fresher, which also fires the fresher listener's
                // unlock branch if it was ticked; unchecking current job changes nothing here.
                if (isChecked) {
                    fresherjob.setChecked(false);
                    mCompName.setEnabled(true);
                    mDesignation.setEnabled(true);
                    mLocation.setEnabled(true);
                    mSelectFrom.setEnabled(true);
                    mSelectTo.setEnabled(true);
                    industoriestype.setEnabled(true);
                }
            }
        });

        fresherjob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Fresher wipes every experience field and both ids so no stale entry goes out
                // with IsFresher set to 1, then locks the fields; unchecking only unlocks them and
                // leaves them empty.
                if (isChecked) {
                    curentJob.setChecked(false);
                    mCompName.setText("");
                    mDesignation.setText("");
                    mLocation.setText("");
                    mSelectFrom.setText("");
                    mSelectTo.setText("");
                    industoriestype.setText("");
                    DesignationId = "";
                    IndustryId = "";
                    mCompName.setEnabled(false);
                    mDesignation.setEnabled(false);
                    mLocation.setEnabled(false);
                    mSelectFrom.setEnabled(false);
                    mSelectTo.setEnabled(false);
                    industoriestype.setEnabled(false);
                } else {
                    mCompName.setEnabled(true);
                    mDesignation.setEnabled(true);
                    mLocation.setEnabled(true);
                    mSelectFrom.setEnabled(true);
                    mSelectTo.setEnabled(true);
                    industoriestype.setEnabled(true);
                }
            }
        });

        skippText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping records the same status 5 as a successful save, so both paths lead to
                // the education step; the flags clear the task so this screen is not left
                // underneath it.
                db.updateuserStatus(5);
                Intent openAddEducation = new Intent(AddExperience.this, AddEducation.class);
                openAddEducation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(openAddEducation);
                finish();
            }
        });


    }

    /**
     * Reads the inputs, checks them in a fixed order and stops at the first problem with a single
     * error message, then builds and sends the request. Validation is skipped entirely for a
     * fresher, who therefore sends empty strings for the experience fields. The end date is only
     * required when the current job box is unchecked, and only the industry check trims, so the
     * other fields fail only when completely empty.
     */
    private void saveExperience() {

        compName = mCompName.getText().toString();
        designation = mDesignation.getText().toString();
        location = mLocation.getText().toString();
        selectFrom = mSelectFrom.getText().toString();
        selectTo = mSelectTo.getText().toString();
        if (!fresherjob.isChecked()) {
            if (industoriestype == null || industoriestype.getText() == null || TextUtils.isEmpty(industoriestype.getText().toString().trim())) {
                CommonMethods.ShowError("Enter Industry Name", 1, this);
                return;
            } else if (compName.length() == 0) {
                CommonMethods.ShowError("Enter Company Name", 1, this);
                return;
            } else if (designation.length() == 0) {
                CommonMethods.ShowError("Enter Designation", 1, this);
                return;
            } else if (location.length() == 0) {
                CommonMethods.ShowError("Enter Current Location", 1, this);
                return;
            } else if (selectFrom.length() == 0) {
                CommonMethods.ShowError("Select Starting Date", 1, this);
                return;
            } else if (selectTo.length() == 0 && !curentJob.isChecked()) {
                CommonMethods.ShowError("Select End Date", 1, this);
                return;
            }
        }
        // Flags go as "1" or "0"; both are "0" when neither box is ticked.
        if (curentJob.isChecked())
            isWorking = "1";
        else
            isWorking = "0";
        if (fresherjob.isChecked())
            isFresher = "1";
        else
            isFresher = "0";
        try {
            String id = db.getuserId();
            db.getTokenKey();
            // Each value is encoded as UTF-8 so spaces and symbols survive the query; for example
            // a company typed as A & B is sent as A+%26+B instead of splitting into a new
            // parameter. The same user id fills both UserID and cBy.
            String parmeter = "CompanyName=" + URLEncoder.encode(compName, "UTF-8") +
                    "&Designation=" + URLEncoder.encode(designation, "UTF-8") +
                    "&DesignationId=" + URLEncoder.encode(DesignationId, "UTF-8") +
                    "&IndustryId=" + URLEncoder.encode(IndustryId, "UTF-8") +
                    "&IndustryName=" + URLEncoder.encode(industoriestype.getText().toString().trim(), "UTF-8") +
                    "&Location=" + URLEncoder.encode(location, "UTF-8") +
                    "&FromDate=" + URLEncoder.encode(selectFrom, "UTF-8") +
                    "&ToDate=" + URLEncoder.encode(selectTo, "UTF-8") +
                    "&IsWorking=" + URLEncoder.encode(isWorking, "UTF-8") +
                    "&IsFresher=" + URLEncoder.encode(isFresher, "UTF-8") +
                    "&UserID=" + URLEncoder.encode(id, "UTF-8") +
                    "&cBy=" + URLEncoder.encode(id, "UTF-8") +
                    "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");


            // The request is a GET, so every field travels in the URL after the addExperience
            // path.
            final String newurl = CommonMethods.BASE_URL_K + "addExperience?" + parmeter;
            // The query carries the token key, so only the endpoint is logged
            Log.v("hello", CommonMethods.BASE_URL_K + "addExperience");
            makeStringReq(newurl);
        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());

        }
    }

    /**
     * Sends the URL as a Volley GET; the same tag string is passed to cancelPendingRequests and to
     * addToRequestQueue, so both calls refer to the same group of requests.
     */
    private void makeStringReq(final String url) {
        String tag_string_req = "UpdateProfileName";
        Controller.getInstance().cancelPendingRequests(tag_string_req);


        CommonMethods.showdialog(this);
        Log.d("errormsg", "errormsg1");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.d("errormsg", "errormsg=" + response);

                    // Only the exact body "Success" counts as saved; any other body is shown to
                    // the user as the error text.
                    if (response.equals("Success")) {
                        db.updateuserStatus(5);
                        Intent openAddEducation = new Intent(AddExperience.this, AddEducation.class);
                        openAddEducation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(openAddEducation);
                        finish();
                    } else {
                        CommonMethods.ShowError(response, 1, AddExperience.this);
                    }
                } catch (Exception e) {
                }
                // Runs after both branches and after the swallowed catch, so the loading dialog
                // closes even if the success path throws.
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddExperience.this);
            }
        });
        // Each attempt waits up to 60000 ms, that is 60 seconds, with Volley's default retry count
        // and backoff multiplier.
        int socketTimeout = 60000;
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        Controller.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Both pickers return the chosen text as Value and its id as Sr; any other request code, or a
     * result that is not OK, leaves the fields as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String Value = data.getStringExtra("Value");
            DesignationId = data.getStringExtra("Sr");
            // Concatenating with "" means a missing Value is shown as the literal text null.
            mDesignation.setText("" + Value);
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            String Value = data.getStringExtra("Value");
            IndustryId = data.getStringExtra("Sr");
            industoriestype.setText("" + Value);
        }

    }


    /**
     * Shows a date picker dialog for From when pos is 1 or for To when pos is 2, and writes the
     * chosen date as dd-MMM-yyyy into that field.
     */
    void showDialogDate(final int pos) {
        try {
            d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_dob);
            d.setCancelable(true);
            final DatePicker dp = (DatePicker) d.findViewById(R.id.datepicker);
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // Future dates are blocked for both fields; for To the minimum is also the From date,
            // so the allowed range runs from From to today.
            dp.setMaxDate(System.currentTimeMillis());
            if (pos == 2) {
                SimpleDateFormat sdfImportFormat = new SimpleDateFormat("dd-MMM-yyyy");
                // This pattern must match what convertDatetimeFor writes, day, short month name
                // and four-digit year; if parsing fails, the catch below runs and no dialog is
                // shown.
                Date formerdata = sdfImportFormat.parse(mSelectFrom.getText().toString().trim());
                dp.setMinDate(formerdata.getTime());
            }
            // The picker always opens on today, whatever date the field already holds.
            dp.init(c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DATE),
                    new DatePicker.OnDateChangedListener() {

                        // Every change in the picker writes straight into the field, so the field
                        // keeps the last picked date even if the dialog is then cancelled.
                        // monthOfYear is zero-based, hence the +1: day 5 of the third month builds
                        // 5/3/ followed by the year.
                        public void onDateChanged(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                            Log.d("Date", "Year=" + year + " Month=" + (monthOfYear + 1) + " day=" + dayOfMonth);
                            String date = null;
                            date = CommonMethods.convertDatetimeFor(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year, "dd/MM/yyyy", "dd-MMM-yyyy");
                            if (pos == 1) {
                                mSelectFrom.setText(date);
                            }
                            if (pos == 2) {
                                mSelectTo.setText(date);
                            }
                        }
                    });
            // The cross button confirms rather than discards: it writes the picker's current date,
            // which covers the case where the user never moved it from today, and then closes the
            // dialog.
            TextView crossButton = (TextView) d.findViewById(R.id.crossButton);
            crossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String date = CommonMethods.convertDatetimeFor(dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" + dp.getYear(), "dd/MM/yyyy", "dd-MMM-yyyy");
                    if (pos == 1) {
                        mSelectFrom.setText(date);
                    }
                    if (pos == 2) {
                        mSelectTo.setText(date);
                    }
                    d.dismiss();
                }
            });
            // Dialog.create was added in API 21, so it is only called there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                d.create();
            }

            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
