/*
 * Collects one education entry: education type, course type, institute, qualification,
 * specialization, and a from and to date chosen in a date dialog. The qualification comes from
 * SelectDesigantion, which receives a code for the chosen education type, and changing the type
 * clears the qualification. Choosing a from date clears the to date, and the to date picker cannot
 * go earlier than the from date. saveEducation checks the inputs in order, maps the spinner labels
 * to numeric codes and sends a GET to addEducation. On "Success", and also from the skip link
 * without saving, the user status is set to 1 and the task is replaced by AddResume.
 */
package com.evbeto.activity;

import android.app.Activity;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.Controller;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddEducation extends AppCompatActivity {
    /**
     * The date dialog that is open now; each showDialogDate call makes a new one and assigns it
     * here.
     */
    Dialog d;
    TextView skippText;
    AppCompatSpinner spinnertextemploy;
    AppCompatSpinner spinnercoursetype;
    EditText mInstitute;
    EditText mQualification;
    EditText mSpecialization;
    EditText mSelectFrom;
    EditText mSelectTo;
    /**
     * Snapshots of the text fields, taken at the start of saveEducation.
     */
    String institute, qualification, specialization, selectFrom, selectTo;
    ImageView checkContinue, upButton;
    AsSqlLite db;

    TextView continueText;
    CheckBox checkCurrentEdu;
    /**
     * "1" when the checkbox is ticked, otherwise "0"; sent as IsMostRelevent.
     */
    String isWorking;
    /**
     * Id returned by the qualification picker; stays empty until a qualification is picked.
     */
    String QualificationId = "";
    /**
     * Read once in onCreate and sent as both UserID and cBy.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education);
        db = new AsSqlLite(getApplicationContext());
        userId = db.getuserId();
        spinnertextemploy = findViewById(R.id.spinnertextemploy);
        spinnercoursetype = findViewById(R.id.spinnercoursetype);

        mInstitute = findViewById(R.id.institue);
        mQualification = findViewById(R.id.qualification);
        mSpecialization = findViewById(R.id.specialized);
        mSelectFrom = findViewById(R.id.selectFrom);
        mSelectTo = findViewById(R.id.selectTo);
        skippText = findViewById(R.id.skippText);
        checkCurrentEdu = findViewById(R.id.cb1);


        init();
    }

    private void init() {

        // Index 0 is a prompt, not a value; both checks compare against this exact text, so the
        // labels here and in the switch statements must stay in step.
        List<String> educationTypes = new ArrayList<String>();
        educationTypes.add("Select Education Type");
        educationTypes.add("Under Graduation");
        educationTypes.add("Graduation");
        educationTypes.add("Post Graduation");

        // "Course Type" at index 0 is the prompt that saveEducation rejects.
        List<String> courseTypee = new ArrayList<String>();
        courseTypee.add("Course Type");
        courseTypee.add("Part Time");
        courseTypee.add("Full Time");
        courseTypee.add("Correspondence");

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, educationTypes);
        spinnertextemploy.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter1;
        dataAdapter1 = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, courseTypee);
        spinnercoursetype.setAdapter(dataAdapter1);

        mSelectFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first because the to date may now fall before the new from date.
                mSelectTo.setText("");
                showDialogDate(1);
            }
        });
        mSelectTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to picker parses the from date to set its minimum, so it opens only once a
                // from date is present.
                if (mSelectFrom != null && mSelectFrom.getText() != null && !TextUtils.isEmpty(mSelectFrom.getText().toString().trim())) {
                    showDialogDate(2);
                } else {
                    CommonMethods.ShowError("Select From Date", 1, AddEducation.this);
                }
            }
        });

        spinnertextemploy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The qualification was chosen for the previous education type, so it is emptied
                // whenever the type changes.
                mQualification.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


//                type 4 - qualification
//        edutype - used only for Qualification
//        1- undergraduation
//        2- Graduation
//        3- post graduation


                if (spinnertextemploy.getSelectedItem().toString().trim().equals("Select Education Type")) {
                    // The picker needs an education type code, so it does not open while the
                    // prompt is selected.
                    CommonMethods.ShowError("Select Education Type", 1, AddEducation.this);
                    return;
                }

                // Maps the label to its code, for example "Graduation" to "2". An unmatched label
                // leaves the code empty.
                String edutype = "";
                switch (spinnertextemploy.getSelectedItem().toString().trim()) {
                    case "Under Graduation":
                        edutype = "1";
                        break;
                    case "Graduation":
                        edutype = "2";
                        break;
                    case "Post Graduation":
                        edutype = "3";
                        break;
                }

                Intent i = new Intent(AddEducation.this, SelectDesigantion.class);
                i.putExtra("type", "4");
                i.putExtra("title", "Qualification");
                i.putExtra("edutype", edutype);
                startActivityForResult(i, 201);
            }
        });

        continueText = findViewById(R.id.continueText);
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEducation();
            }
        });
        checkContinue = findViewById(R.id.checkContinue);
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check icon does the same as tapping the continue text.
                continueText.performClick();
            }
        });
        skippText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping marks the step done in the local database just as a successful save
                // does. The flags clear the task, so Back cannot return to this form.
                db.updateuserStatus(1);
                Intent i = new Intent(AddEducation.this, AddResume.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        upButton = findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stores both the id ("Sr") and the display text ("Value"); the id is sent as
        // QualificationId.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            QualificationId = data.getStringExtra("Sr");
            String localtionName = data.getStringExtra("Value");
            mQualification.setText("" + localtionName);

        }

    }

    /**
     * Stops at the first failing check and shows its message. The length checks use the untrimmed
     * text, so a field that holds only spaces counts as filled.
     */
    private void saveEducation() {
        institute = mInstitute.getText().toString();
        qualification = mQualification.getText().toString();
        specialization = mSpecialization.getText().toString();
        selectFrom = mSelectFrom.getText().toString();
        selectTo = mSelectTo.getText().toString();

        if (spinnertextemploy.getSelectedItem().toString().trim().equals("Select Education Type")) {
            CommonMethods.ShowError("Select Education Type", 1, AddEducation.this);
            return;
        }
        if (institute.length() == 0) {
            CommonMethods.ShowError("Enter Institute Name", 1, AddEducation.this);
            return;
        }
        if (qualification.length() == 0) {
            CommonMethods.ShowError("Enter Qualification", 1, AddEducation.this);
            return;
        }
        if (spinnercoursetype.getSelectedItem().toString().trim().equals("Course Type")) {
            CommonMethods.ShowError("Select Course Type", 1, AddEducation.this);
            return;
        }
        if (specialization.length() == 0) {
            CommonMethods.ShowError("Enter Specialization", 1, AddEducation.this);
            return;
        }
        if (selectFrom.length() == 0) {
            CommonMethods.ShowError("Select Starting Date", 1, AddEducation.this);
            return;
        }
        if (selectTo.length() == 0) {
            CommonMethods.ShowError("Select End Date", 1, AddEducation.this);
            return;
        }

        // The checkbox state becomes the "1"/"0" flag sent as IsMostRelevent.
        if (checkCurrentEdu.isChecked()) {
            isWorking = "1";
        } else {
            isWorking = "0";
        }


        try {
            String edutype = "";
            // Same label-to-code mapping as in the qualification click handler: "Under Graduation"
            // 1, "Graduation" 2, "Post Graduation" 3.
            switch (spinnertextemploy.getSelectedItem().toString().trim()) {
                case "Under Graduation":
                    edutype = "1";
                    break;
                case "Graduation":
                    edutype = "2";
                    break;
                case "Post Graduation":
                    edutype = "3";
                    break;
            }
            String type = "";
            // The codes do not follow list order: "Full Time" is 1, "Part Time" 2 and
            // "Correspondence" 3.
            switch (spinnercoursetype.getSelectedItem().toString().trim()) {
                case "Part Time":
                    type = "2";
                    break;
                case "Full Time":
                    type = "1";
                    break;
                case "Correspondence":
                    type = "3";
                    break;
            }


            // Each value is URL-encoded as UTF-8 and joined into one query string. The dates are
            // sent in the dd-MMM-yyyy text the date dialog writes.
            String data = "EducationType=" + URLEncoder.encode(edutype, "UTF-8") +
                    "&Institute=" + URLEncoder.encode(institute, "UTF-8") +
                    "&QualificationId=" + URLEncoder.encode(QualificationId, "UTF-8") +
                    "&Qualification=" + URLEncoder.encode(qualification, "UTF-8") +
                    "&CourseType=" + URLEncoder.encode(type, "UTF-8") +
                    "&Specialization=" + URLEncoder.encode(specialization, "UTF-8") +
                    "&FromDate=" + URLEncoder.encode(selectFrom, "UTF-8") +
                    "&ToDate=" + URLEncoder.encode(selectTo, "UTF-8") +
                    "&IsMostRelevent=" + URLEncoder.encode(isWorking, "UTF-8") +
                    "&UserID=" + URLEncoder.encode(userId, "UTF-8") +
                    "&cBy=" + URLEncoder.encode(userId, "UTF-8") +
                    "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");

            // The whole entry, token key included, travels in the URL of a GET request.
            String url = CommonMethods.BASE_URL_K + "addEducation?" + data;
            // The query carries the token key, so only the endpoint is logged
            Log.d("checkUrl", CommonMethods.BASE_URL_K + "addEducation");

            makeStringReq(url);
        } catch (Exception e) {
            // A failure while building the query is only logged, and nothing is sent.
            Log.d("CheckError", "CheckError: " + e.toString());
        }

    }

    /**
     * Cancels any pending request tagged "UpdateProfileEducation" so a second tap cannot queue a
     * duplicate save. It then shows the progress dialog, which both listeners hide.
     */
    private void makeStringReq(String url) {

        Controller.getInstance().cancelPendingRequests("UpdateProfileEducation");

        CommonMethods.showdialog(this);
        Log.d("errormsg", "errormsg1");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("errormsg", "errormsg=" + response);

                            // Only the exact body "Success" counts as saved; any other text is
                            // shown to the user as the error message.
                            if (response.equals("Success")) {

                                // Same status update and navigation as the skip link, so both
                                // paths continue to AddResume.
                                db.updateuserStatus(1);
                                Intent i = new Intent(AddEducation.this, AddResume.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();


                            } else {
                                CommonMethods.ShowError(response, 1, AddEducation.this);
                            }

                        } catch (Exception e) {
                        }
                        // Hidden after either branch, even if handling the response threw.
                        CommonMethods.hidedialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddEducation.this);
            }
        });
        int socketTimeout = 60000;
        // One retry with backoff 1.0, so the retry waits up to 120 s after a first attempt of 60
        // s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
// Adding request to volley request queue
        Controller.getInstance().addToRequestQueue(strReq, "UpdateProfileEducation");
    }

    /**
     * pos 1 edits the from date and pos 2 the to date. The picker opens on today's date and cannot
     * go past today. For pos 2 it also cannot go before the from date.
     */
    void showDialogDate(final int pos) {
        try {
            d = new Dialog(AddEducation.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_dob);
            d.setCancelable(true);
            final DatePicker dp = (DatePicker) d.findViewById(R.id.datepicker);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            dp.setMaxDate(System.currentTimeMillis());
            if (pos == 2) {
                // Parsed with the same dd-MMM-yyyy pattern the dialog writes, so the minimum is
                // midnight of the from day. If the parse throws, the catch below skips the dialog
                // entirely.
                Date date = new SimpleDateFormat("dd-MMM-yyyy").parse(mSelectFrom.getText().toString().trim());
                long mill = date.getTime();
                dp.setMinDate(mill);
            }
            // Every change of the picker writes the matching field at once, so the field follows
            // the wheel even if the dialog is later cancelled.
            dp.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                            // DatePicker months start at 0, hence the +1: month index 0 becomes
                            // "1", which is converted to the month name.
                            String d = CommonMethods.convertDatetimeFor(day + "/" + (month + 1) + "/" + year, "dd/MM/yyyy", "dd-MMM-yyyy");
                            if (pos == 1) {
                                mSelectFrom.setText(d);
                            }
                            if (pos == 2) {
                                mSelectTo.setText(d);
                            }
                        }
                    });

            TextView c = (TextView) d.findViewById(R.id.crossButton);
            c.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The cross button writes the picker's current value before closing. If the
                    // wheel was never moved, the field gets today's date.
                    String d = CommonMethods.convertDatetimeFor(dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" + dp.getYear(), "dd/MM/yyyy", "dd-MMM-yyyy");
                    if (pos == 1) {
                        mSelectFrom.setText(d);
                    }
                    if (pos == 2) {
                        mSelectTo.setText(d);
                    }
                    // Qualified with AddEducation.this because the local String d hides the Dialog
                    // field.
                    AddEducation.this.d.dismiss();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // create() builds the dialog on API 21 and above before show() displays it.
                d.create();
            }

            d.show();
        } catch (Exception e) {
            // Any failure while building the dialog, including a from date that cannot be parsed,
            // is only printed, and no dialog appears.
            e.printStackTrace();

        }
    }
}
