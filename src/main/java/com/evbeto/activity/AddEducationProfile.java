/*
 * Collects one education entry for the signed-in user and sends it to the server as a single GET
 * request. onCreate binds the views and reads the user id from the local database, then init fills
 * the two spinners and wires the listeners. The qualification comes from SelectDesigantion,
 * started for result 201; onActivityResult copies its id and text back. From and To dates are
 * chosen in a dialog DatePicker and written as dd-MMM-yyyy. Picking From clears To, and To can
 * only be picked after From, which also bounds it. saveEducation validates the form, maps spinner
 * labels to codes and builds the URL; makeStringReq sends it, and a "Success" body sets RESULT_OK
 * and finishes.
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
import android.widget.RelativeLayout;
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
import com.evbeto.utils.Controller;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddEducationProfile extends AppCompatActivity {
    CheckBox checkCurrentEdu;
    AppCompatSpinner spinnertextemploy, spinnercoursetype;
    EditText mInstitute, mQualification, mSpecialization, mSelectFrom, mSelectTo;
    /**
     * Holds "1" or "0" from the checkbox and is sent as IsMostRelevent.
     */
    String isWorking;
    /**
     * QualificationId stays empty until the picker returns a result, and it is encoded into the
     * request either way.
     */
    String userId, institute, qualification, specialization, selectFrom, selectTo, QualificationId = "";
    RelativeLayout continueLayout;
    ImageView checkContinue, upButton;
    TextView continueText;
    /**
     * Replaced on every showDialogDate call; the Done listener dismisses whichever dialog is
     * current.
     */
    Dialog dialog;
    AsSqlLite db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education_profile);
        db = new AsSqlLite(getApplicationContext());
        // Read once at creation and sent twice in the request, as UserID and as cBy.
        userId = db.getuserId();
        spinnertextemploy = findViewById(R.id.spinnertextemploy);
        spinnercoursetype = findViewById(R.id.spinnercoursetype);
        mInstitute = findViewById(R.id.institue);
        mQualification = findViewById(R.id.qualification);
        mSpecialization = findViewById(R.id.specialized);
        mSelectFrom = findViewById(R.id.selectFrom);
        mSelectTo = findViewById(R.id.selectTo);
        checkCurrentEdu = findViewById(R.id.cb1);
        init();
    }

    private void init(){
        // The first entry of each list is a placeholder label. The qualification listener and
        // saveEducation compare the selected text against these exact strings, so a label edit
        // here must be copied there.
        ArrayList <String> listEducationType = new ArrayList<>();
        listEducationType.add("Select Education Type");
        listEducationType.add("Under Graduation");
        listEducationType.add("Graduation");
        listEducationType.add("Post Graduation");

        ArrayList <String> listCourseType = new ArrayList<>();
        listCourseType.add("Course Type");
        listCourseType.add("Part Time");
        listCourseType.add("Full Time");
        listCourseType.add("Correspondence");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddEducationProfile.this,R.layout.support_simple_spinner_dropdown_item, listEducationType);
        spinnertextemploy.setAdapter(adapter);

        ArrayAdapter<String> adapterSpinnerCourse = new ArrayAdapter<String>(AddEducationProfile.this,R.layout.support_simple_spinner_dropdown_item, listCourseType);
        spinnercoursetype.setAdapter(adapterSpinnerCourse);

        mSelectFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing To whenever From is picked again stops an older To from staying earlier
                // than the new From.
                mSelectTo.setText("");
                showDialogDate(1);
            }
        });

        mSelectTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A From date is required first because showDialogDate(2) parses it to set the
                // picker's minimum.
                if(mSelectFrom != null && mSelectFrom.getText() != null && !TextUtils.isEmpty(mSelectFrom.getText().toString().trim())){
                    showDialogDate(2);
                }else{
                    CommonMethods.ShowError("Select From Date", 1, AddEducationProfile.this);
                }
            }
        });

        spinnertextemploy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The qualification list depends on the education type, so a new type empties the
                // chosen qualification text.
                mQualification.setText("");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = "";
                // The placeholder is still selected, so there is no edutype code to send to the
                // picker.
                if(spinnertextemploy.getSelectedItem().toString().trim().equals("Select Education Type")){
                    CommonMethods.ShowError("Select Education Type", 1, AddEducationProfile.this);
                    return;
                }
                // Maps the label to the code the picker receives, e.g. "Graduation" gives "2".
                // saveEducation repeats this mapping, so both must stay in step.
                switch (spinnertextemploy.getSelectedItem().toString().trim()){
                    case "Under Graduation":
                        type = "1";
                        break;
                    case "Graduation":
                        type = "2";
                        break;
                    case "Post Graduation":
                        type = "3";
                        break;
                        default:  break;
                }
                Intent intent = new Intent(AddEducationProfile.this, SelectDesigantion.class);
                // The "type" extra is fixed at "4" for this screen. "edutype" carries the 1–3 code
                // from the switch above.
                intent.putExtra("type", "4");
                intent.putExtra("edutype", type);
                intent.putExtra("title", "Qualification");
                // 201 must match the request code checked in onActivityResult, or the pick is
                // ignored.
                startActivityForResult(intent, 201);
            }
        });

        continueLayout = findViewById(R.id.continueLayout);
        // The layout and the checkContinue image both run the same save.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEducation();
            }
        });

        upButton = findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkContinue = findViewById(R.id.checkContinue);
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

        // 201 matches the request code used for the qualification picker.
        // Cancelled picks leave the field and QualificationId as they were.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            // "Sr" carries the id sent as QualificationId, and "Value" the text shown in the
            // field.
            QualificationId = data.getStringExtra("Sr");
            String qualification = data.getStringExtra("Value");
            mQualification.setText("" + qualification);
        }
    }

    private void saveEducation() {
        // Values are read into fields and then checked in screen order. The first failed check
        // shows its message and returns, so each tap reports at most one error.
        institute = mInstitute.getText().toString();
        qualification = mQualification.getText().toString();
        specialization = mSpecialization.getText().toString();
        selectFrom = mSelectFrom.getText().toString();
        selectTo = mSelectTo.getText().toString();

        if (spinnertextemploy.getSelectedItem().toString().trim().equals("Select Education Type")) {
            CommonMethods.ShowError("Select Education Type", 1, this);
            return;
        }
        if (institute.length() == 0) {
            CommonMethods.ShowError("Enter Institute Name", 1, this);
            return;
        }
        if (qualification.length() == 0) {
            CommonMethods.ShowError("Enter Qualification", 1, this);
            return;
        }
        if (spinnercoursetype.getSelectedItem().toString().trim().equals("Course Type")) {
            CommonMethods.ShowError("Select Course Type", 1, this);
            return;
        }
        if (specialization.length() == 0) {
            CommonMethods.ShowError("Enter Specialization", 1, this);
            return;
        }
        if (selectFrom.length() == 0) {
            CommonMethods.ShowError("Select Starting Date", 1, this);
            return;
        }
        if (selectTo.length() == 0) {
            CommonMethods.ShowError("Select End Date", 1, this);
            return;
        }

        if (checkCurrentEdu.isChecked()) {
            isWorking = "1";
        }else {
            isWorking = "0";
        }

        try {
            String type = "";
            // Same label-to-code mapping as the qualification click listener.
            switch (spinnertextemploy.getSelectedItem().toString().trim()){
                case "Under Graduation":
                    type = "1";
                    break;
                case "Graduation":
                    type = "2";
                    break;
                case "Post Graduation":
                    type = "3";
                    break;
                default:  break;
            }

            String courseType = "";
            // Course codes do not follow list order: Full Time is "1", Part Time "2" and
            // Correspondence "3".
            switch (spinnercoursetype.getSelectedItem().toString().trim()){
                case "Part Time":
                    courseType = "2";
                    break;
                case "Full Time":
                    courseType = "1";
                    break;
                case "Correspondence":
                    courseType = "3";
                    break;
                default:  break;
            }

            // Each value is URL-encoded as UTF-8 so spaces and symbols survive in the query. For
            // example, an institute typed as "St. Mary's College" becomes "St.+Mary%27s+College",
            // while the dd-MMM-yyyy dates pass through unchanged.
            String url = CommonMethods.BASE_URL_K + "addEducation?EducationType=" + URLEncoder.encode(type, "UTF-8") + "&Institute=" +
                    URLEncoder.encode(institute, "UTF-8") + "&QualificationId=" + URLEncoder.encode(QualificationId, "UTF-8") + "&Qualification=" +
                    URLEncoder.encode(qualification, "UTF-8") + "&CourseType=" + URLEncoder.encode(courseType, "UTF-8") + "&Specialization=" +
                    URLEncoder.encode(specialization, "UTF-8") + "&FromDate=" + URLEncoder.encode(selectFrom, "UTF-8") + "&ToDate=" +
                    URLEncoder.encode(selectTo, "UTF-8")+ "&IsMostRelevent=" + URLEncoder.encode(isWorking, "UTF-8") + "&UserID=" +
                    URLEncoder.encode(userId, "UTF-8") + "&cBy=" + URLEncoder.encode(userId, "UTF-8") + "&BaseTokenkey=" +
                    URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");

            Log.d("checkUrl", url);

            makeStringReq(url);

        }catch (Exception e){
            Log.d("CheckError", "CheckError: "+e.toString());
        }

    }

    private void makeStringReq(final String url) {

        // Uses the same tag the new request is queued under below, so the cancel targets earlier
        // saves from this screen.
        Controller.getInstance().cancelPendingRequests("UpdateProfileEducation");
        CommonMethods.showdialog(AddEducationProfile.this);
        Log.d("errormsg", "errormsg1");

        StringRequest stringreq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("errormsg", "errormsg=" + response);
                    // Only the exact body "Success" counts as saved; any other body is shown to
                    // the user as the error text.
                    if(response.equals("Success")){
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        CommonMethods.ShowError(response, 1, AddEducationProfile.this);
                    }
                } catch (Exception e) {
                }
                // Runs after both branches, including after finish() on success.
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddEducationProfile.this);
            }
        });

        // The first attempt waits 60000 ms and one retry is allowed. Volley adds timeout ×
        // multiplier before a retry, so with 1.0 the retry waits 120000 ms.
        stringreq.setRetryPolicy(new DefaultRetryPolicy(20 * 3000, 1, 1.0f));

        Controller.getInstance().addToRequestQueue(stringreq, "UpdateProfileEducation");
    }

    /**
     * pos 1 writes the From field and pos 2 writes the To field; no other value writes anything.
     */
    void showDialogDate(final int pos) {
        try {
            dialog = new Dialog(AddEducationProfile.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_dob);
            dialog.setCancelable(true);
            final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datepicker);

            // The picker opens on today's date.
            Calendar c = Calendar.getInstance();
            long now = System.currentTimeMillis();
            c.setTimeInMillis(now);


            // The To picker cannot go earlier than the From date, parsed in the dd-MMM-yyyy form
            // the picker writes. If that parse fails, the catch below swallows it and no dialog
            // appears.
            if (pos == 2) {
                String myDate = mSelectFrom.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                Date date = sdf.parse(myDate);
                long millis = date.getTime();
                dp.setMinDate(millis);
            }

            // Both pickers stop at today, so neither date can lie in the future. For To, the
            // allowed range runs from the From date to today.
            dp.setMaxDate(System.currentTimeMillis());

            // Each change writes the field at once, so closing the cancelable dialog with back
            // keeps the last date scrolled to. The month is zero-based, hence mm + 1 before the
            // d/M/yyyy string is reformatted to dd-MMM-yyyy.
            dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int yy, int mm, int dd) {

                            String dobc = dd + "/" + (mm + 1) + "/" + yy;
                            dobc = CommonMethods.convertDatetimeFor(dobc, "dd/MM/yyyy", "dd-MMM-yyyy");
                            if (pos == 1) {
                                mSelectFrom.setText(dobc);
                            }
                            if (pos == 2) {
                                mSelectTo.setText(dobc);
                            }

                        }
                    });

            final TextView done = (TextView) dialog.findViewById(R.id.crossButton);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the date the picker currently shows, so Done still fills the field
                    // when the user never moved it and onDateChanged never fired.
                    String dobc =dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" +dp.getYear();
                    dobc = CommonMethods.convertDatetimeFor(dobc, "dd/MM/yyyy", "dd-MMM-yyyy");
                    if (pos == 1) {
                        mSelectFrom.setText(dobc);
                    }
                    if (pos == 2) {
                        mSelectTo.setText(dobc);
                    }

                    dialog.dismiss();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.create();
            }

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
