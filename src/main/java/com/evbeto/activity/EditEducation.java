/*
 * Edits or deletes one education record of the signed-in user. onCreate reads the record from the
 * launching intent's "model" extra and the user id from the local database. init then fills the
 * form, maps the stored type codes onto spinner positions and wires the listeners. The
 * qualification is chosen in a separate picker activity whose result supplies both the name and
 * its id, and dates come from a dialog that writes dd-MMM-yyyy text into the From and To fields.
 * Saving validates the form, turns the labels back into codes and sends a GET request; a reply of
 * exactly "Success" closes the screen with RESULT_OK, and delete follows the same reply path.
 */
package com.evbeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.EducationPL;
import com.evbeto.utils.Controller;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the form widgets, the record being edited and the values collected from the form when it
 * is saved.
 */
public class EditEducation extends AppCompatActivity {
    AppCompatSpinner spinnercoursetype, spinnertextemploy;
    EditText mInstitute, mQualification, mSpecialization, mSelectFrom, mSelectTo;
    CheckBox checkCurrentEdu;
    TextView deleteexprience;
    ImageView upButton;
    ImageView checkContinue;
    TextView continueLayout, continueText;
    AsSqlLite db;
    String userId;
    String institute, qualification, specialization, selectFrom, selectTo, isWorking;
    /**
     * Id of the chosen qualification, sent as QualificationId on save; it starts from the record
     * and is replaced when the picker returns.
     */
    String QualificationId = "";
    /**
     * Spinner position of the education type last seen, compared in the selection listener to tell
     * a real change from a repeat of the same position.
     */
    int educationTypeShown;
    /**
     * Date dialog built by the latest showDialogDate call; each call replaces it, and its button
     * dismisses it.
     */
    Dialog d;
    /**
     * Record being edited; its SrNo identifies the row for both the edit and the delete request.
     */
    EducationPL model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_education);
        db = new AsSqlLite(getApplicationContext());
        // Sent as both UserID and cBy in the save request.
        userId = db.getuserId();
        spinnertextemploy = (AppCompatSpinner) findViewById(R.id.spinnertextemploy);
        spinnercoursetype = (AppCompatSpinner) findViewById(R.id.spinnercoursetype);
        mInstitute = (EditText) findViewById(R.id.institue);
        mQualification = (EditText) findViewById(R.id.qualification);
        mSpecialization = (EditText) findViewById(R.id.specialized);
        mSelectFrom = (EditText) findViewById(R.id.selectFrom);
        mSelectTo = (EditText) findViewById(R.id.selectTo);
        checkCurrentEdu = (CheckBox) findViewById(R.id.cb1);
        deleteexprience = (TextView) findViewById(R.id.deleteexprience);
        checkContinue = (ImageView) findViewById(R.id.checkContinue);
        // Must be present, because init reads its fields straight away.
        model = (EducationPL) getIntent().getSerializableExtra("model");
        init();
    }

    private void init() {
        // Index 0 of both lists is a placeholder label. saveEducation and the qualification click
        // compare the selected text against these exact strings, so any change to a label must be
        // matched in their switches.
        ArrayList<String> list1 = new ArrayList<>();
        list1.add("Select Education Type");
        list1.add("Under Graduation");
        list1.add("Graduation");
        list1.add("Post Graduation");

        ArrayList<String> list2 = new ArrayList<>();
        list2.add("Course Type");
        list2.add("Part Time");
        list2.add("Full Time");
        list2.add("Correspondence");

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list1);
        spinnertextemploy.setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list2);
        spinnercoursetype.setAdapter(adapter2);

        QualificationId = model.QualificationId;
        mQualification.setText("" + model.Qualification);
        mInstitute.setText("" + model.Institute);
        mSelectFrom.setText("" + model.FromDate);
        mSelectTo.setText("" + model.ToDate);
        mSpecialization.setText("" + model.Specialization);

        // Stored codes map directly to list positions: "2" selects index 2, Graduation. Any other
        // code leaves the placeholder at index 0, which blocks saving until a type is picked.
        if (model.EducationType.equals("1")) {
            spinnertextemploy.setSelection(1);
        } else if (model.EducationType.equals("2")) {
            spinnertextemploy.setSelection(2);

        } else if (model.EducationType.equals("3")) {
            spinnertextemploy.setSelection(3);

        }
        // Taken after setSelection above; read any earlier it would hold 0, and the listener's
        // first call would then clear the loaded qualification.
        educationTypeShown = spinnertextemploy.getSelectedItemPosition();
        // Course codes follow the save switch below: "1" Full Time (list index 2), "2" Part Time
        // (index 1), "3" Correspondence (index 3).
        if (model.CourseType.equals("1")) {
            spinnercoursetype.setSelection(2);
        } else if (model.CourseType.equals("2")) {
            spinnercoursetype.setSelection(1);

        } else if (model.CourseType.equals("3")) {
            spinnercoursetype.setSelection(3);
        }

        // Only "1" ticks the box; any other value leaves it as the layout sets it.
        if (model.IsMostRelevent.equals("1")) {
            checkCurrentEdu.setChecked(true);
        }

        mSelectFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing To whenever From is reopened forces To to be picked again, so To's
                // lower bound always comes from the current From date.
                mSelectTo.setText("");
                showDialogDate(1);
            }
        });

        mSelectTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The To picker parses From as its minimum date, so it opens only once From holds
                // non-blank text.
                if (mSelectFrom != null && mSelectFrom.getText() != null && !TextUtils.isEmpty(mSelectFrom.getText().toString().trim())) {
                    showDialogDate(2);
                } else {
                    CommonMethods.ShowError("Select From Date", 1, EditEducation.this);
                }
            }
        });
        spinnertextemploy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The qualification list depends on the education type, so a qualification picked
                // for another type is dropped. The first call, at layout, keeps the loaded type.
                if (i != educationTypeShown) {
                    mQualification.setText("");
                }
                educationTypeShown = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 still selected means no type, and the picker needs a type code to know
                // which qualifications to list.
                if (spinnertextemploy.getSelectedItem().toString().trim().equals("Select Education Type")) {
                    CommonMethods.ShowError("Select Education Type", 1, EditEducation.this);
                } else {
                    String type = spinnertextemploy.getSelectedItem().toString().trim();
                    String edu = "";
                    // Label to code: Under Graduation gives "1", Graduation "2", Post Graduation
                    // "3". The code is passed as edutype, along with type "4" and the title.
                    switch (type) {
                        case "Under Graduation": {
                            edu = "1";
                            break;
                        }
                        case "Graduation": {
                            edu = "2";
                            break;
                        }
                        case "Post Graduation": {
                            edu = "3";
                            break;
                        }
                    }
                    Intent i = new Intent(EditEducation.this, SelectDesigantion.class);
                    i.putExtra("type", "4");
                    i.putExtra("edutype", edu);
                    i.putExtra("title", "Qualification");
                    // Request code 201 is what onActivityResult matches to take the chosen
                    // qualification.
                    startActivityForResult(i, 201);
                }
            }
        });

        continueLayout = (TextView) findViewById(R.id.continueText);
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEducation();
            }
        });
        deleteexprience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEdu();
            }
        });
        upButton = (ImageView) findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEducation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves both the id and the text as they
        // were.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            // "Sr" carries the id sent on save and "Value" the text shown, and both are replaced
            // together here.
            QualificationId = data.getStringExtra("Sr");
            String name = data.getStringExtra("Value");
            mQualification.setText("" + name);
        }
    }

    /**
     * Reads every field, then checks them in a fixed order and shows only the first failing
     * message; nothing is sent until every check passes.
     */
    private void saveEducation() {
        institute = mInstitute.getText().toString();
        qualification = mQualification.getText().toString();
        specialization = mSpecialization.getText().toString();
        selectFrom = mSelectFrom.getText().toString();
        selectTo = mSelectTo.getText().toString();
        if (spinnertextemploy.getSelectedItem().toString().trim().equals("Select Education Type")) {
            CommonMethods.ShowError("Select Education Type", 1, EditEducation.this);
        } else if ((institute.length() == 0)) {
            CommonMethods.ShowError("Enter Institute Name", 1, this);
        } else if ((qualification.length() == 0)) {
            CommonMethods.ShowError("Enter Qualification", 1, this);
        } else if (spinnercoursetype.getSelectedItem().toString().trim().equals("Course Type")) {
            CommonMethods.ShowError("Select Course Type", 1, EditEducation.this);
        } else if ((specialization.length() == 0)) {
            CommonMethods.ShowError("Enter Specialization", 1, this);
        } else if ((selectFrom.length() == 0)) {
            CommonMethods.ShowError("Select Starting Date", 1, this);
        } else if ((selectTo.length() == 0)) {
            CommonMethods.ShowError("Select End Date", 1, this);
        } else if (!checkCurrentEdu.isChecked()) {
            CommonMethods.ShowError("Please Check your current woork", 1, this);
        } else {
            if (checkCurrentEdu.isChecked()) {
                isWorking = "1";
            } else {
                isWorking = "0";
            }
            try {
                String type = spinnertextemploy.getSelectedItem().toString().trim();
                String edu = "";
                // Maps the type label back to the code used when loading, e.g. Post Graduation
                // gives "3".
                switch (type) {
                    case "Under Graduation": {
                        edu = "1";
                        break;
                    }
                    case "Graduation": {
                        edu = "2";
                        break;
                    }
                    case "Post Graduation": {
                        edu = "3";
                        break;
                    }
                }
                String neworkType = "";

                String courseType = spinnercoursetype.getSelectedItem().toString().trim();

                // Course codes do not follow list order: Part Time at index 1 sends "2", Full Time
                // at index 2 sends "1", and Correspondence at index 3 sends "3".
                switch (courseType) {
                    case "Part Time": {
                        neworkType = "2";
                        break;
                    }
                    case "Full Time": {
                        neworkType = "1";
                        break;
                    }
                    case "Correspondence": {
                        neworkType = "3";
                        break;
                    }
                    default:
                        neworkType = "";

                }

                // Each value is URL-encoded as UTF-8, so spaces and ampersands in free text, such
                // as an institute named "A & B", do not break the query string. Sr ties the edit
                // to the loaded record.
                String parameters = "EducationType=" + URLEncoder.encode(edu, "UTF-8") + "&Institute="
                        + URLEncoder.encode(institute, "UTF-8") + "&QualificationId=" + URLEncoder.encode(QualificationId, "UTF-8") +
                        "&Qualification=" + URLEncoder.encode(qualification, "UTF-8") + "&CourseType=" + URLEncoder.encode(neworkType, "UTF-8") +
                        "&Specialization=" + URLEncoder.encode(specialization, "UTF-8") + "&FromDate=" + URLEncoder.encode(selectFrom, "UTF-8") +
                        "&ToDate=" + URLEncoder.encode(selectTo, "UTF-8") + "&IsMostRelevent=" + URLEncoder.encode(isWorking, "UTF-8") +

                        "&UserID=" + URLEncoder.encode(userId, "UTF-8") + "&Sr=" + URLEncoder.encode(model.SrNo, "UTF-8")
                        + "&cBy=" + URLEncoder.encode(userId, "UTF-8") + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");


                String url = CommonMethods.BASE_URL_K + "EditEducation?" + parameters;
                Log.d("checkUrl", url);
                makeStringReq(url);
            } catch (Exception e) {
                Log.d("CheckError", "CheckError: " + e.toString());
            }
        }
    }

    /**
     * Deletes the record identified by model.SrNo, with no confirmation step, and handles the
     * reply the same way as saving.
     */
    void deleteEdu() {
        try {
            final String userId = db.getuserId();
            db.getTokenKey();

            String parameters = "SrNo=" + URLEncoder.encode(model.SrNo, "UTF-8") +
                    "&UserID=" + URLEncoder.encode(userId, "UTF-8") + "&cBy=" + URLEncoder.encode(userId, "UTF-8")
                    + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");


            String url = CommonMethods.BASE_URL_K + "viaDeleteEducation?" + parameters;
            makeStringReqDelete(url);
        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());
        }
    }

    private void makeStringReqDelete(String url) {
        // The tag matches the one passed to addToRequestQueue below, so the cancel applies to
        // delete requests queued under that tag by an earlier tap.
        Controller.getInstance().cancelPendingRequests("UpdateProfileNameDelete");
        // The progress dialog shown here is hidden in both the reply callback and the error
        // callback.
        CommonMethods.showdialog(this);
        Log.d("errormsg", "errormsg1");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String resultData) {
                        try {
                            Log.d("errormsg", "errormsg=" + resultData);

                            // Only the exact body "Success" counts; any other text, including an
                            // error message from the server, is shown to the user and the screen
                            // stays open.
                            if (resultData.equals("Success")) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                CommonMethods.ShowError(resultData, 1, EditEducation.this);
                            }
                        } catch (Exception e) {
                        }
                        // Sits outside the try, so the dialog is hidden even if handling the reply
                        // throws.
                        CommonMethods.hidedialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, EditEducation.this);
            }
        });
        // Volley policy of a 60 second timeout, one retry and a backoff multiplier of 1.0, so the
        // retry also waits 60 seconds and a server that never answers keeps the dialog up for
        // about two minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        Controller.getInstance().addToRequestQueue(stringRequest, "UpdateProfileNameDelete");
    }

    private void makeStringReq(String url) {


        // Uses its own tag, separate from delete, so cancelling here leaves a pending delete
        // request alone.
        Controller.getInstance().cancelPendingRequests("UpdateProfileEducation");

        CommonMethods.showdialog(this);
        Log.d("errormsg", "errormsg1");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String resultData) {
                        try {
                            Log.d("errormsg", "errormsg=" + resultData);

                            // Finishing with RESULT_OK tells the caller the record changed.
                            if (resultData.equals("Success")) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                CommonMethods.ShowError(resultData, 1, EditEducation.this);
                            }
                        } catch (Exception e) {
                        }
                        CommonMethods.hidedialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, EditEducation.this);
            }
        });
        // Same 60 second, one-retry policy as the delete request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        Controller.getInstance().addToRequestQueue(stringRequest, "UpdateProfileEducation");
    }

    /**
     * pos 1 fills From and pos 2 fills To; only To gets a lower bound, taken from From.
     */
    void showDialogDate(final int pos) {
        try {
            d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_dob);
            d.setCancelable(true);

            final DatePicker dp = (DatePicker) d.findViewById(R.id.datepicker);


            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // Neither field can take a date later than the moment the dialog opens.
            dp.setMaxDate(System.currentTimeMillis());
            if (pos == 2) {
                SimpleDateFormat sf = new SimpleDateFormat("dd-MMM-yyyy");
                // From text is parsed with the same dd-MMM-yyyy pattern it was written in; if
                // parsing fails, the exception skips the rest and the dialog is never shown.
                Date msDates = sf.parse(mSelectFrom.getText().toString().trim());
                long times = msDates.getTime();
                dp.setMinDate(times);
            }
            // The picker always starts at today, not at the date already in the field.
            dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based: picking 5 March 2021 reports monthOfYear
                    // 2, giving "5/3/2021" before conversion to the dd-MMM-yyyy pattern.
                    int month = monthOfYear + 1;
                    Log.d("Date", "Year=" + year + " Month=" + month + " day=" + dayOfMonth);
                    String date = dayOfMonth + "/" + month + "/" + year;
                    String cDate = CommonMethods.convertDatetimeFor(date, "dd/MM/yyyy", "dd-MMM-yyyy");

                    // Writes on every change, so the field is already updated if the dialog is
                    // cancelled without pressing the button.
                    if (pos == 1) {
                        mSelectFrom.setText(cDate);
                    }

                    if (pos == 2) {
                        mSelectTo.setText(cDate);
                    }
                }


            });
            TextView okButton = (TextView) d.findViewById(R.id.crossButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the picker again, so pressing the button without moving the date still
                    // writes today's date.
                    String date = dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" + dp.getYear();
                    String cDate = CommonMethods.convertDatetimeFor(date, "dd/MM/yyyy", "dd-MMM-yyyy");
                    if (pos == 1) {
                        mSelectFrom.setText(cDate);
                    }

                    if (pos == 2) {
                        mSelectTo.setText(cDate);
                    }
                    d.dismiss();
                }
            });
            // Dialog.create() exists only from API 21, so older devices go straight to show().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                d.create();
            }
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
