/*
 * Collects one work-experience entry (industry, company, designation, location, start and end
 * dates, current-job flag) and sends it to the server as a GET query. Industry and designation
 * come from a picker screen through onActivityResult, which stores their ids in fields that
 * saveExperience later encodes. Dates come from a dialog picker that writes dd-MMM-yyyy text into
 * the date fields. Both submit controls run saveExperience, which validates and then hands the URL
 * to makeStringReq. A reply of "Success" closes the screen with RESULT_OK.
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
import android.widget.RelativeLayout;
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

public class AddExperienceProfile extends AppCompatActivity {
    EditText mCompName, mDesignation, mLocation, mSelectFrom, mSelectTo, industoriestype;
    /**
     * Ids start as empty strings so the query still encodes when nothing has been picked;
     * onActivityResult replaces them with the picker's "Sr" extra.
     */
    String IndustryId="", DesignationId="",isWorking;
    /**
     * Snapshots of the field texts, refreshed on each saveExperience call before validation.
     */
    String compName, designation, location, selectFrom, selectTo;
    CheckBox curentJob;
    ProgressDialog pg;
    AsSqlLite db;
    RelativeLayout continueLayout;
    ImageView upButton, checkContinue;
    TextView continueText;
    Dialog d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_experience_profile);
        db = new AsSqlLite(getApplicationContext());
        mCompName = (EditText) findViewById(R.id.compName);
        mDesignation = (EditText) findViewById(R.id.designation);
        mLocation = (EditText) findViewById(R.id.location);
        mSelectFrom = (EditText) findViewById(R.id.selectFrom);
        mSelectTo = (EditText) findViewById(R.id.selectTo);
        curentJob = findViewById(R.id.cb1);
        industoriestype = (EditText) findViewById(R.id.industoriestype);

        mSelectFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a new start date clears the end date, so an end date set against an
                // older start cannot stay before the new minimum.
                mSelectTo.setText("");
                showDialogDate(1);
            }
        });

        // Industry and designation use the same picker screen, told apart by the "type" extra ("1"
        // or "3") and by request codes 202 and 201, which onActivityResult matches.
        industoriestype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddExperienceProfile.this, SelectDesigantion.class);
                i.putExtra("type", "1");
                i.putExtra("title", "indutries");
                startActivityForResult(i, 202);
            }
        });
        mDesignation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddExperienceProfile.this, SelectDesigantion.class);
                i.putExtra("type", "3");
                i.putExtra("title", "Designation");
                startActivityForResult(i, 201);
            }
        });
        mSelectTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end date picker parses the start date text for its minimum, so it only opens
                // once a start date exists.
                if (mSelectFrom != null && mSelectFrom.getText() != null && !TextUtils.isEmpty(mSelectFrom.getText().toString().trim())) {
                    showDialogDate(2);
                } else {
                    CommonMethods.ShowError("Select From Date", 1, AddExperienceProfile.this);
                }
            }
        });

        pg = new ProgressDialog(this);
        pg.setMessage("Please Wait...");
        pg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes every key while the dialog is focused; back only hides
                // it.
                if (keyCode == KeyEvent.KEYCODE_BACK && pg != null) {
                    pg.hide();
                }
                return true;
            }
        });

        continueLayout = (RelativeLayout) findViewById(R.id.continueLayout);
        // The layout and the check icon both submit through the same saveExperience path.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });
        upButton = (ImageView) findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkContinue = (ImageView) findViewById(R.id.checkContinue);
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });
    }

    /**
     * Checks run in a fixed order (industry, company, designation, location, start, end) and the
     * first one that fails shows its message and returns, so only one error appears per tap.
     */
    private void saveExperience(){
        compName = mCompName.getText().toString();
        designation = mDesignation.getText().toString();
        location = mLocation.getText().toString();
        selectFrom = mSelectFrom.getText().toString();
        selectTo = mSelectTo.getText().toString();

        // The industry text is trimmed, so whitespace alone counts as empty; the other fields are
        // checked untrimmed.
        if (industoriestype != null && industoriestype.getText() != null && !TextUtils.isEmpty(industoriestype.getText().toString().trim())) {
        } else {
            CommonMethods.ShowError("Enter Industry Name", 1, AddExperienceProfile.this);
            return;
        }


        if (compName.length() == 0) {
            CommonMethods.ShowError("Enter Company Name", 1, AddExperienceProfile.this);
            return;
        } else if (designation.length() == 0) {
            CommonMethods.ShowError("Enter Designation", 1, AddExperienceProfile.this);
            return;
        }
        else if (location.length() == 0) {
            CommonMethods.ShowError("Enter Current Location", 1, AddExperienceProfile.this);
            return;
        }

        else if (selectFrom.length() == 0) {
            CommonMethods.ShowError("Select Starting Date", 1, AddExperienceProfile.this);
            return;
        }
        else if ((selectTo.length() == 0)
                && !curentJob.isChecked()) {
            CommonMethods.ShowError("Select End Date", 1, AddExperienceProfile.this);
            return;
        }
        if (curentJob.isChecked()) {
            isWorking = "1";
        } else {
            isWorking = "0";
        }

        try {
            String UserId = db.getuserId();
            String UserTokenKey = db.getTokenKey();
            // Each value is URL-encoded as UTF-8 and joined as a query string. URLEncoder.encode
            // throws on a null value, so a missing id or user value lands in the catch below and
            // no request is sent.
            String args = "CompanyName=" + URLEncoder.encode(compName, "UTF-8") +
                    "&Designation=" + URLEncoder.encode(designation, "UTF-8") +
                    "&DesignationId=" + URLEncoder.encode(DesignationId, "UTF-8") +
                    "&IndustryId=" + URLEncoder.encode(IndustryId, "UTF-8") +
                    "&IndustryName=" + URLEncoder.encode(industoriestype.getText().toString().trim(), "UTF-8") +
                    "&Location=" + URLEncoder.encode(location, "UTF-8") +
                    "&FromDate=" + URLEncoder.encode(selectFrom, "UTF-8") +
                    "&ToDate=" + URLEncoder.encode(selectTo, "UTF-8") +
                    "&IsWorking=" + URLEncoder.encode(isWorking, "UTF-8") +
                    "&UserID=" + URLEncoder.encode(UserId, "UTF-8") +
                    "&cBy=" + URLEncoder.encode(UserId, "UTF-8") +
                    "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8") ;
            // The record travels as a GET query on the addExperience endpoint, so every value ends
            // up in the URL.
            makeStringReq(CommonMethods.BASE_URL_K + "addExperience?" + args);
        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());
        }

    }

    /**
     * Only one request under this tag is kept: any pending one is cancelled before the new one is
     * queued.
     */
    private void makeStringReq(String url) {
        String tag_json_arry = "UpdateProfileName";
        Controller.getInstance().cancelPendingRequests(tag_json_arry);
        CommonMethods.showdialog(AddExperienceProfile.this);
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
                        // RESULT_OK lets the calling screen know a new entry was stored.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonMethods.ShowError(response, 1, AddExperienceProfile.this);
                    }
                } catch (Exception e) {
                }
                // The loading dialog is hidden on both the success and the message path, after the
                // result is handled.
                CommonMethods.hidedialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including timeouts, is reported as a connection problem.
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddExperienceProfile.this);
            }
        });
        // Each attempt may wait 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(strReq, tag_json_arry);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getStringExtra returns null when an extra is absent, and the "" + result concatenation
        // turns that into the text "null".
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("Value");
                DesignationId = data.getStringExtra("Sr");
                mDesignation.setText("" + result);

            }
        }
        else if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("Value");
                IndustryId = data.getStringExtra("Sr");
                industoriestype.setText("" + result);

            }
        }
    }

    /**
     * pos selects the target: 1 writes the start date field and 2 writes the end date field.
     */
    void showDialogDate(final int pos) {
        try {
            d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_dob);
            d.setCancelable(true);
            final DatePicker dp = (DatePicker) d.findViewById(R.id.datepicker);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // No date after today can be picked, for either field.
            dp.setMaxDate(System.currentTimeMillis());
            if (pos == 2) {
                // For the end date, the start date text is parsed with the same dd-MMM-yyyy
                // pattern the picker writes, and used as the minimum. If parsing fails, the catch
                // below prints the trace and the dialog is not shown.
                dp.setMinDate(new SimpleDateFormat("dd-MMM-yyyy").parse(mSelectFrom.getText().toString().trim()).getTime());
            }
            // The picker opens on today's date. Whether today is allowed depends on the min and
            // max already set above.
            dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months are zero-based. For example, day 5 with
                            // monthOfYear 2 builds "5/3/" plus the year, which is reformatted from
                            // dd/MM/yyyy to dd-MMM-yyyy.
                            int month = monthOfYear + 1;
                            Log.d("Date", "Year=" + year + " Month=" + month + " day=" + dayOfMonth);
                            String newDate = CommonMethods.convertDatetimeFor(dayOfMonth + "/" + month + "/" + year, "dd/MM/yyyy", "dd-MMM-yyyy");
                            // The field updates live as the wheel moves, so it already holds a
                            // value before the OK button is tapped.
                            if (pos == 1) {
                                mSelectFrom.setText(newDate);
                            }
                            if (pos == 2) {
                                mSelectTo.setText(newDate);
                            }
                        }
                    });

            final TextView ok_action = (TextView) d.findViewById(R.id.crossButton);
            ok_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button reads the picker's current state again, with the same month
                    // offset and format, then closes the dialog.
                    String dob = CommonMethods.convertDatetimeFor(dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" + dp.getYear(), "dd/MM/yyyy", "dd-MMM-yyyy");
                    if (pos == 1) {
                        mSelectFrom.setText(dob);
                    }
                    if (pos == 2) {
                        mSelectTo.setText(dob);
                    }
                    d.dismiss();
                }
            });
            // d.create() is called only on Lollipop and later; on older versions show() alone
            // builds the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                d.create();
            }
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
