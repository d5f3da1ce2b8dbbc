/*
 * Lets a signed-in user edit their profile (name, date of birth, mobile, email, gender, about
 * text) and saves it to the server. onCreate fills the form from values passed in the launching
 * Intent. Tapping continue runs Valid, which checks the fields in a fixed order and only then
 * calls EditProfileData. EditProfileData builds a GET query and hands it to makeStringReq, which
 * updates the local database when the server answers "1". showDialogDate opens a date picker that
 * writes the chosen date back into the date of birth field in dd-MMM-yyyy form.
 */
package com.evbeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import java.util.regex.Pattern;

public class EditUserProfile extends AppCompatActivity {
    /**
     * Local store that supplies the user id and token for the request and receives the new name,
     * mobile and email after a successful save.
     */
    AsSqlLite db;
    EditText edtName, edtdob, edtmobile, edtemailid, aboutme;
    RadioButton btnMale, btnFemale;
    Dialog d;
    RelativeLayout continueLayout;
    ImageView checkContinue;
    /**
     * Values taken from the launching Intent; DOB is also read and rewritten by showDialogDate to
     * seed the picker.
     */
    String Name = "", Gender = "", DOB = "", aboutus = "", mobilevalue = "", emailValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);

        edtName = findViewById(R.id.edtName);
        edtdob = findViewById(R.id.edtdob);
        btnMale = findViewById(R.id.btnMale);
        btnFemale = findViewById(R.id.btnFemale);
        edtmobile = findViewById(R.id.edtmobile);
        edtemailid = findViewById(R.id.edtemailid);
        continueLayout = findViewById(R.id.continueLayout);
        checkContinue = findViewById(R.id.checkContinue);
        aboutme = findViewById(R.id.aboutme);
        db = new AsSqlLite(this);

        // The caller is expected to pass all six extras; they only prefill the form, and the
        // request always reads the current field text instead.
        Name = getIntent().getStringExtra("Name");
        Gender = getIntent().getStringExtra("Gender");
        DOB = getIntent().getStringExtra("DOB");
        aboutus = getIntent().getStringExtra("aboutus");
        mobilevalue = getIntent().getStringExtra("mobilevalue");
        emailValue = getIntent().getStringExtra("emailValue");


        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edtName.setText("" + Name);
        edtdob.setText("" + DOB);
        aboutme.setText("" + aboutus);
        edtmobile.setText("" + mobilevalue);
        edtemailid.setText("" + emailValue);

        // Gender codes match those sent by EditProfileData: "1" is male, "2" is female, anything
        // else leaves both buttons unchecked.
        if (Gender.equals("1")) {
            btnMale.setChecked(true);
        } else if (Gender.equals("2")) {
            btnFemale.setChecked(true);
        }

        edtdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialogDate();
            }
        });

        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Valid();
            }
        });
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check icon reuses the layout's click handler so both views run the same
                // validation.
                continueLayout.performClick();
            }
        });

    }

    /**
     * Checks run top to bottom and stop at the first failure, so only one error is shown per tap;
     * the request is sent only when every check passes.
     */
    private void Valid() {
        if (edtName == null || edtName.getText() == null || TextUtils.isEmpty(edtName.getText().toString().trim())) {
            CommonMethods.ShowError("Please enter name.", 1, EditUserProfile.this);
        } else if (edtmobile == null || edtmobile.getText() == null || TextUtils.isEmpty(edtmobile.getText().toString().trim())) {
            CommonMethods.ShowError("Please enter mobile Number.", 1, EditUserProfile.this);
        } else if (!isValidMobile(edtmobile.getText().toString().trim())) {
            CommonMethods.ShowError("Not Valid mobile Number.", 1, EditUserProfile.this);
         } else if (edtemailid == null || edtemailid.getText() == null || TextUtils.isEmpty(edtemailid.getText().toString().trim())) {
            CommonMethods.ShowError("Please enter email ID.", 1, EditUserProfile.this);
        } else if (!isValidEmail(edtemailid.getText().toString().trim())) {
            CommonMethods.ShowError("Not Valid email ID.", 1, EditUserProfile.this);
        } else if (!btnMale.isChecked() && !btnFemale.isChecked()) {
            CommonMethods.ShowError("Please select gender.", 1, EditUserProfile.this);
        } else {
            EditProfileData();
        }

    }

    /**
     * Accepts 6 to 10 characters whose first character is not 1 through 5; for example
     * "9876543210" passes, while "4876543210" and "98765" fail.
     */
    private boolean isValidMobile(String phone) {
        // Rejects a string made only of letters; a mix of letters and digits goes on to the length
        // and first-character test.
        if (Pattern.matches("[a-zA-Z]+", phone)) {
            return false;
        }
        if (phone.length() < 6 || phone.length() > 10 || phone.charAt(0) == '1' || phone.charAt(0) == '2' || phone.charAt(0) == '3' || phone.charAt(0) == '4' || phone.charAt(0) == '5') {
            return false;
        }
        return true;
    }



    /**
     * Empty input fails before the platform email pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void EditProfileData() {
        try {
            // Valid has already ensured one gender button is checked, so this ends as "1" or "2".
            String Gendervalue = "";
            if (btnMale.isChecked()) {
                Gendervalue = "1";
            } else if (btnFemale.isChecked()) {
                Gendervalue = "2";
            }

            String userId = db.getuserId();
            String TOken = db.getTokenKey();

            // Every value is URL-encoded as UTF-8 so spaces or symbols in the name or about text
            // cannot break the query; RoleID is always sent as "4".
            String data = "UserID" + "=" +
                    URLEncoder.encode(userId, "UTF-8") +
                    "&" + "TokenKey" + "=" +
                    URLEncoder.encode(TOken, "UTF-8") +
                    "&" + "Name" + "=" +
                    URLEncoder.encode(edtName.getText().toString().trim(), "UTF-8") +
                    "&" + "Gender" + "=" +
                    URLEncoder.encode(Gendervalue, "UTF-8") +
                    "&" + "Mobile" + "=" +
                    URLEncoder.encode(edtmobile.getText().toString().trim(), "UTF-8") +
                    "&" + "EmailID" + "=" +
                    URLEncoder.encode(edtemailid.getText().toString().trim
                            (), "UTF-8") +
                    "&" + "RoleID" + "=" +
                    URLEncoder.encode("4", "UTF-8") +
                    "&" + "DOB" + "=" +
                    URLEncoder.encode(edtdob.getText().toString().trim(),
                            "UTF-8") +

                    "&" + "Aboutus" + "=" +
                    URLEncoder.encode(aboutme.getText().toString().trim
                            (), "UTF-8") +
                    "&" + "BaseTokenKey" + "=" +
                    URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
            // The form is sent as query parameters on a GET, not as a request body.
            String URL = CommonMethods.BASE_URL_K + "UpdateProfileN?" + data;
            Log.d("CheckDashBoardData", "CheckDashBoardData: " + CommonMethods.BASE_URL_K + "UpdateProfileN");
            makeStringReq(URL);
        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());
        }
    }

    private void makeStringReq(String URL) {
        // Any earlier request still queued under the same tag is cancelled first, so repeated taps
        // leave only the latest save pending.
        Controller.getInstance().cancelPendingRequests("getProfileData");
        CommonMethods.showdialog(getApplicationContext());
        Log.d("errorMsg", "errorMsg1");
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    CommonMethods.hidedialog();
                    // The reply is a bare status code; "99" and any code not listed below close
                    // the progress dialog without a message.
                    if (response.equals("99")) {
                        // "99" is ignored
                    } else if (response.equals("1")) {
                        // On "1" the local copy is updated from the form, then this class's
                        // ShowError finishes the screen with RESULT_OK once OK is tapped.
                        db.updateUserName(edtName.getText().toString().trim());
                        db.updateuserMobile(edtmobile.getText().toString().trim());
                        db.updateuserEmail(edtemailid.getText().toString().trim());
                        ShowError("You have successfully updated!", 1, EditUserProfile.this);
                    } else if (response.equals("2")) {
                        // Codes 2, 3 and 4 report email taken, mobile taken and token rejected;
                        // these use CommonMethods.ShowError and keep the screen open for
                        // correction.
                        CommonMethods.ShowError("EMAIL ID ALREADY EXISTS", 1, EditUserProfile.this);
                    } else if (response.equals("3")) {
                        CommonMethods.ShowError("MOBIL ALREADY EXISTS.", 1, EditUserProfile.this);
                    } else if (response.equals("4")) {
                        CommonMethods.ShowError("INVALID TOKEN EKY", 1, EditUserProfile.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hides the progress dialog again after the try block, so it is also hidden if
                // handling the reply throws.
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, getApplicationContext());
            }
        });

        // Allows 60 seconds per attempt, with Volley's default retry count and backoff.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(jsonObjReq, "getProfileData");
    }

    void showDialogDate() {

        try {
            d = new Dialog(this);



            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_dob);
            d.setCancelable(true);
            final DatePicker dp = (DatePicker) d.findViewById(R.id.datepicker);

            Calendar c = Calendar.getInstance();

            // With no stored date of birth the picker opens on today.
            if (DOB == null || DOB.equals("") || DOB.length() <= 0) {
                c.setTimeInMillis(System.currentTimeMillis());
            }
            else {
                // A stored date such as "05 Mar 1990" becomes "05-Mar-1990" to match the parse
                // pattern; a string that does not parse throws and is caught below, so no dialog
                // appears.
                DOB = DOB.replace(" ", "-");
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                Date date = sdf.parse(DOB);
                c.setTime(date);
            }

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Future dates cannot be chosen.
            dp.setMaxDate(System.currentTimeMillis());

            // Every change in the picker is written straight to the field, so the field follows
            // the wheel even before the dialog is closed.
            dp.init(year, month, day,new DatePicker.OnDateChangedListener()
            {
                public void onDateChanged(DatePicker datePicker, int Year, int Month, int Day)
                {
                    // DatePicker months are zero-based; picking 5 March 1990 gives Month 2, which
                    // becomes 3 and the string "5/3/1990", then is passed to
                    // CommonMethods.convertDatetimeFor for dd-MMM-yyyy output.
                    Month = Month + 1;
                    Log.d("Date","Year="+Year+" Month="+Month+" day="+Day);
                    String dateof = "" + Day + "/" + Month + "/" + Year;
                    String date = CommonMethods.convertDatetimeFor(dateof, "dd/MM/yyyy", "dd-MMM-yyyy");
                    edtdob.setText(date);
                }
            });
            TextView crossButton = (TextView) d.findViewById(R.id.crossButton);
            crossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button also commits the picker's current date, so opening and
                    // closing without scrolling still fills the field with the date shown.
                    String dateof = "" + dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" + dp.getYear();
                    String date = CommonMethods.convertDatetimeFor(dateof, "dd/MM/yyyy", "dd-MMM-yyyy");
                    edtdob.setText(date);
                    d.dismiss();
                }
            });


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                d.create();
            }
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With type 1 the OK button ends the screen and reports RESULT_OK to the caller; any other
     * type only closes the alert.
     */
    public void ShowError(String message, final int type, Context mContext) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        //set message for alert dialog
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (type == 1) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });


        //create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        //show alert dialog
        alertDialog.show();
    }

}
