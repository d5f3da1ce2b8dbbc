/*
 * Screen for editing or deleting one work-experience entry, which arrives as the serialized
 * "model" extra. onCreate copies the entry into the form fields and wires the listeners. The date
 * fields open a date-picker dialog. The industry and designation fields launch a picker activity
 * whose result fills both the visible text and the hidden id. The save and delete controls each
 * build a GET query string and send it through the shared Volley queue. A "Success" reply sets
 * RESULT_OK and closes the screen, and any other reply text is shown as an error.
 */
package com.evbeto.activity;

import android.app.Activity;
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
import com.evbeto.model.ExpriencePL;
import com.evbeto.utils.Controller;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditExperience extends AppCompatActivity {

    AsSqlLite db;
    EditText mCompName, mDesignation, mLocation, mSelectFrom, mSelectTo, industoriestype;
    CheckBox curentJob;
    ExpriencePL model;
    TextView deleteexprience;
    TextView continueLayout;
    ImageView checkContinue, upButton;
    /**
     * Server ids of the chosen industry and designation. They start from the model, are replaced
     * only by picker results in onActivityResult, and are sent alongside the visible names when
     * saving.
     */
    String IndustryId = "", DesignationId = "";
    /**
     * Progress dialog whose key listener hides it on back and returns true for every key, so no
     * key reaches the dialog's default handling.
     */
    ProgressDialog pg;
    /**
     * Current date-picker dialog, created anew on each showDialogDate call and dismissed by its
     * submit button.
     */
    Dialog d;

    /**
     * Raw field texts captured at the start of saveExperience; selectTo is blanked before encoding
     * when the current-job box is checked.
     */
    String compName, designation, location, selectFrom, selectTo;
    String isWorking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_experience);
        // The launching intent must carry a serialized ExpriencePL under "model"; every field set
        // below is read from it.
        model = (ExpriencePL) getIntent().getSerializableExtra("model");
        db = new AsSqlLite(getApplicationContext());
        deleteexprience = findViewById(R.id.deleteexprience);
        mCompName = findViewById(R.id.compName);
        mDesignation = findViewById(R.id.designation);
        mLocation = findViewById(R.id.location);
        mSelectFrom = findViewById(R.id.selectFrom);
        mSelectTo = findViewById(R.id.selectTo);
        curentJob = findViewById(R.id.cb1);
        industoriestype = findViewById(R.id.industoriestype);
        checkContinue = findViewById(R.id.checkContinue);
        mCompName.setText("" + model.CompanyName);
        mDesignation.setText("" + model.Designation);
        mSelectFrom.setText("" + model.FromDate);
        // A missing end date may arrive as null or as the literal text "null", so either case
        // leaves the To field empty instead of showing that word.
        if (model.ToDate != null && !model.ToDate.equals("null")) {
            mSelectTo.setText("" + model.ToDate);
        }
        mLocation.setText("" + model.Location);
        industoriestype.setText("" + model.Industry);
        IndustryId = model.IndustryId;
        DesignationId = model.DesignationId;
        // IsWorking "1" marks the current job; any other value leaves the box unchecked.
        if (model.IsWorking.equals("1")) {
            curentJob.setChecked(true);
        }

        mSelectFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a new start date clears the end date, since the end picker's minimum
                // comes from the start date and an old end could precede the new start.
                mSelectTo.setText("");
                showDialogDate(1);
            }
        });

        industoriestype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 202 marks an industry pick, so onActivityResult routes the returned
                // name and id to the industry fields.
                Intent industorytype = new Intent(EditExperience.this, SelectDesigantion.class);
                industorytype.putExtra("type", "1");
                industorytype.putExtra("title", "indutries");
                startActivityForResult(industorytype, 202);
            }
        });


        mDesignation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same picker activity with type "3" and request code 201, whose result is routed
                // to the designation fields.
                Intent industorytype = new Intent(EditExperience.this, SelectDesigantion.class);
                industorytype.putExtra("type", "3");
                industorytype.putExtra("title", "Designation");
                startActivityForResult(industorytype, 201);

            }
        });


        mSelectTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker parses the start date for its minimum, so it opens only once a
                // start date is filled in.
                if (mSelectFrom != null && mSelectFrom.getText() != null && !TextUtils.isEmpty(mSelectFrom.getText().toString().trim())){
                    showDialogDate(2);
                }else {
                    CommonMethods.ShowError("Select From Date",1,EditExperience.this);
                }

            }
        });

        pg = new ProgressDialog(this);
        pg.setMessage("Please Wait...");
        pg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pg != null)
                        pg.hide();
                }
                return true;
            }
        });


        deleteexprience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteexp();
            }
        });

        continueLayout = findViewById(R.id.continueText);
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });

        upButton = findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });

    }

    /**
     * Validates in the order industry, company, designation, location, start date, end date,
     * showing the first missing item and stopping there. The end date is required only when the
     * current-job box is unchecked. It then builds the URL-encoded query, including the entry's
     * SrNo, and hands it to makeStringReq. An exception while building the query is logged and
     * nothing is sent.
     */
    private void saveExperience() {

        compName = mCompName.getText().toString();
        designation = mDesignation.getText().toString();
        location = mLocation.getText().toString();
        selectFrom = mSelectFrom.getText().toString();
        selectTo = mSelectTo.getText().toString();

        // Industry is checked on its trimmed text, so whitespace alone fails, while the fields
        // below reject only an empty string.
        if (industoriestype == null || industoriestype.getText() == null || TextUtils.isEmpty(industoriestype.getText().toString().trim())) {
            CommonMethods.ShowError("Enter Industry Name", 1, this);
            return;
        }
        if (compName.length() == 0) {
            CommonMethods.ShowError("Enter Company Name", 1, this);
            return;
        }
        if (designation.length() == 0) {
            CommonMethods.ShowError("Enter Designation", 1, this);
            return;
        }
        if (location.length() == 0) {
            CommonMethods.ShowError("Enter Current Location", 1, this);
            return;
        }
        if (selectFrom.length() == 0) {
            CommonMethods.ShowError("Select Starting Date", 1, this);
            return;
        }
        if (selectTo.length() == 0 && !curentJob.isChecked()) {
            CommonMethods.ShowError("Select End Date", 1, this);
            return;
        }
        // IsWorking is sent as "1" or "0" from the checkbox, matching how onCreate reads it.
        if (curentJob.isChecked()) {
            isWorking = "1";
        } else {
            isWorking = "0";
        }
        try {
            String userId = db.getuserId();
            db.getTokenKey();
            // A current job sends an empty ToDate even if an end date is still shown in the field.
            if (curentJob.isChecked()) {
                selectTo = "";
            }
            // Every value is URL-encoded as UTF-8, so a name like "A & B" becomes "A+%26+B" and
            // cannot split the query; the user id fills both UserID and cBy.
            String param = "CompanyName=" + URLEncoder.encode(compName, "UTF-8") + "&Designation=" + URLEncoder.encode(designation, "UTF-8") +
                    "&DesignationId=" + URLEncoder.encode(DesignationId, "UTF-8") + "&IndustryId=" + URLEncoder.encode(IndustryId, "UTF-8") +
                    "&IndustryName=" + URLEncoder.encode(industoriestype.getText().toString().trim(), "UTF-8") +
                    "&Location=" + URLEncoder.encode(location, "UTF-8") + "&FromDate=" + URLEncoder.encode(selectFrom, "UTF-8") +
                    "&ToDate=" + URLEncoder.encode(selectTo, "UTF-8") + "&IsWorking=" + URLEncoder.encode(isWorking, "UTF-8") +
                    "&UserID=" + URLEncoder.encode(userId, "UTF-8") + "&Sr=" + URLEncoder.encode(model.SrNo, "UTF-8") +
                    "&cBy=" + URLEncoder.encode(userId, "UTF-8") + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
            String url = CommonMethods.BASE_URL_K + "EditExperience?" + param;
            // the query carries the token key, so only the endpoint is logged
            Log.d("url", CommonMethods.BASE_URL_K + "EditExperience");
            makeStringReq(url);
        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());
        }
    }


    /**
     * Sends the save URL as a GET under the tag "UpdateProfileName", cancelling any earlier
     * request under that tag so repeated taps leave one pending. Only the exact reply "Success"
     * finishes the screen with RESULT_OK; other text is shown as the error message, and a
     * transport failure shows a connection hint.
     */
    private void makeStringReq(String url) {
        String tag_string_req = "UpdateProfileName";
        Controller.getInstance().cancelPendingRequests(tag_string_req);

        CommonMethods.showdialog(EditExperience.this);
        Log.d("errormsg", "errormsg1");

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.d("errormsg", "errormsg=" + response);
                    if (response.equals("Success")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        CommonMethods.ShowError(response, 1, EditExperience.this);
                    }
                } catch (Exception e) {

                }
                // The shared dialog is hidden after the reply is handled, and also when the
                // handler throws, because the catch above lets control reach this line.
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, EditExperience.this);
            }
        });
        // Each attempt gets 60000 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Builds the delete query from the entry's SrNo and the stored user id and passes it to
     * makeStringReqDelete; an exception while building it is logged and nothing is sent.
     */
    void deleteexp() {
        try {
            String userId = db.getuserId();
            db.getTokenKey();
            String param = "SrNo=" + URLEncoder.encode(model.SrNo, "UTF-8") + "&UserID=" + URLEncoder.encode(userId, "UTF-8") +
                    "&cBy=" + URLEncoder.encode(userId, "UTF-8") + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
            String url = CommonMethods.BASE_URL_K + "viaDeleteExperience?" + param;
            makeStringReqDelete(url);

        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());
        }

    }


    /**
     * Mirrors makeStringReq under its own tag, so a pending delete and a pending save do not
     * cancel each other; a "Success" reply likewise returns RESULT_OK and closes the screen.
     */
    private void makeStringReqDelete(String url) {
        String tag_string_req = "UpdateProfileNameDelete";
        Controller.getInstance().cancelPendingRequests(tag_string_req);

        CommonMethods.showdialog(EditExperience.this);
        Log.d("errormsg", "errormsg1");

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.d("errormsg", "errormsg=" + response);
                    if (response.equals("Success")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        CommonMethods.ShowError(response, 1, EditExperience.this);
                    }
                } catch (Exception e) {

                }
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, EditExperience.this);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Applies picker results from the "Value" and "Sr" extras: 201 fills the designation text and
     * DesignationId, and 202 fills the industry text and IndustryId. A cancelled pick leaves both
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("Value");
            DesignationId = data.getStringExtra("Sr");
            // Concatenating with "" turns a null extra into the text "null".
            mDesignation.setText("" + name);
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("Value");
            IndustryId = data.getStringExtra("Sr");
            industoriestype.setText("" + name);
        }

    }


    //Function For Date
    void showDialogDate(final int pos) {
        // pos 1 fills the start field and pos 2 the end field. The picker is capped at today and,
        // for pos 2, floored at the parsed start date; it opens on the current date. Both
        // scrolling and the submit button write the chosen date back in dd-MMM-yyyy form. Any
        // exception, such as an unparsable start date, is printed and the dialog is not shown.
        try {
            d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_dob);
            d.setCancelable(true);

            final DatePicker dp = (DatePicker) d.findViewById(R.id.datepicker);
            Calendar calender = Calendar.getInstance();
            calender.setTimeInMillis(System.currentTimeMillis());
            if (pos == 2) {
                SimpleDateFormat mdformat = new SimpleDateFormat("dd-MMM-yyyy");
                // The start text must match dd-MMM-yyyy, the format this dialog writes; the parsed
                // midnight of that day in the default time zone becomes the minimum.
                dp.setMinDate(mdformat.parse(mSelectFrom.getText().toString().trim()).getTime());
            }
            dp.setMaxDate(System.currentTimeMillis());
            dp.init(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
                    calender.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                            // DatePicker months are zero-based, so January arrives as 0 and
                            // becomes 1 before formatting.
                            monthOfYear = monthOfYear + 1;
                            Log.d("Date", "Year=" + year + " Month=" + monthOfYear
                                    + " day=" + dayOfMonth);
                            // The d/M/yyyy string is reformatted by
                            // CommonMethods.convertDatetimeFor into the dd-MMM-yyyy text that
                            // saveExperience sends and the end picker later parses.
                            String strDate = CommonMethods.convertDatetimeFor(dayOfMonth + "/" + monthOfYear + "/" + year, "dd/MM/yyyy", "dd-MMM-yyyy");
                            if (pos == 1) {
                                mSelectFrom.setText(strDate);
                            }if (pos == 2) {
                                mSelectTo.setText(strDate);
                            }
                        }
                    });
            TextView submit = (TextView) d.findViewById(R.id.crossButton);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the picker directly, so pressing submit without scrolling still stores
                    // today's date.
                    String strDate = CommonMethods.convertDatetimeFor(dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" + dp.getYear(), "dd/MM/yyyy", "dd-MMM-yyyy");
                    if (pos == 1) {
                        mSelectFrom.setText(strDate);
                    }if (pos == 2) {
                        mSelectTo.setText(strDate);
                    }
                    d.dismiss();
                }
            });

            // Dialog.create exists only from API 21, hence the version guard; show builds the
            // dialog on older releases as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                d.create();
            }
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
