/*
 * Collects name, email, password, confirmation and gender for a new account and posts them, with
 * the mobile number, country code and token passed in by the starting intent, to the apiAddDetails
 * endpoint. The continue layout and its check icon both lead to UpdateDetails, which validates
 * fields in a fixed order and stops at the first failure with a message. makeStringReq then sends
 * the form-encoded body through the shared Volley queue under one tag. A JSON reply stores the
 * returned user id and profile locally and replaces the task with AddCompanyWithAddress.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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
import com.google.android.material.textfield.TextInputEditText;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CreateProfile extends AppCompatActivity {

    EditText txtName, txtEmail;
    TextInputEditText txtPassword, txtRePassword;
    ImageView upButton, checkContinue;
    RelativeLayout continueLayout;
    AsSqlLite db;
    RadioGroup radiogroup;
    RadioButton rBtnFirst, rBtnSecond;
    /**
     * Values copied in UpdateDetails; name, selectGender and email are read again when the reply
     * arrives, so they hold what was sent.
     */
    String countryCode = "", mobile = "", name = "", email = "", password = "", rePassword = "", selectGender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
        db = new AsSqlLite(getApplicationContext());
        txtName = (EditText) findViewById(R.id.txtName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (TextInputEditText) findViewById(R.id.txtPassword);
        txtRePassword = (TextInputEditText) findViewById(R.id.txtRePassword);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        radiogroup = (RadioGroup) findViewById(R.id.checkGender);

        rBtnFirst = (RadioButton) findViewById(R.id.btnMale);
        rBtnSecond = (RadioButton) findViewById(R.id.btnFemale);

        continueLayout = (RelativeLayout) findViewById(R.id.continueLayout);
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDetails();
            }
        });
        checkContinue = (ImageView) findViewById(R.id.checkContinue);
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the layout's click so both controls run the same path.
                continueLayout.performClick();
            }
        });
        upButton = (ImageView) findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Reads the four text fields, then checks in order: name, email presence and format, password,
     * confirmation, their trimmed equality and a chosen gender. The first failure shows an error
     * and returns with nothing sent.
     */
    public void UpdateDetails() {
        name = txtName.getText().toString();
        email = txtEmail.getText().toString();
        password = txtPassword.getText().toString();
        rePassword = txtRePassword.getText().toString();


        if (name.length() == 0) {
            CommonMethods.ShowError("Enter Your Name", 1, CreateProfile.this);
            return;
        }

        // This block only marks the field with an inline error and does not return; the checks
        // below are what stop the submit.
        if (TextUtils.isEmpty(email)) {
            txtEmail.setError(getString(R.string.error_field_required));
            EditText focusView = txtEmail;
        } else if (!isEmailValid(email)) {
            txtEmail.setError(getString(R.string.error_invalid_email));
            EditText focusView = txtEmail;
        }

        if (email.length() == 0) {
            CommonMethods.ShowError("Enter Your Email address", 1, CreateProfile.this);
            return;
        } else if (!isValidEmail(email)) {
            CommonMethods.ShowError("Not Valid email ID.", 1, CreateProfile.this);
            return;
        }
        if (password.length() == 0) {
            CommonMethods.ShowError("Enter Your Password", 1, CreateProfile.this);
            return;
        }
        if (rePassword.length() == 0) {
            CommonMethods.ShowError("Enter Confirm  Password", 1, CreateProfile.this);
            return;
        }

        // Leading and trailing spaces are ignored here, e.g. "abc " matches "abc".
        if (!password.trim().equals(rePassword.trim())) {
            CommonMethods.ShowError("Confirm  Password is incorrect.", 1, CreateProfile.this);
            return;
        }
        if (!rBtnFirst.isChecked() && !rBtnSecond.isChecked()) {
            CommonMethods.ShowError("Please Select Gender", 1, CreateProfile.this);
            return;
        }
        if (rBtnFirst.isChecked()) {
            selectGender = "male";
        } else if (rBtnSecond.isChecked()) {
            selectGender = "female";
        }

        try {


            // Expected from the starting intent along with "Mobile" and a country code read from
            // "Countrycode" if present, else "CountryCode". If any of these is missing,
            // URLEncoder.encode throws on the null, the catch below logs it and no request is
            // made.
            String tokenKey = getIntent().getStringExtra("tokenKey");
            //update Function
            String Val = "NAME=" + URLEncoder.encode(name, "UTF-8")
                    + "&Gender=" + URLEncoder.encode(selectGender, "UTF-8")
                    + "&EMAILID=" + URLEncoder.encode(email, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&countryCodeMobile=" + URLEncoder.encode(getIntent().hasExtra("Countrycode") ? getIntent().getStringExtra("Countrycode") : getIntent().getStringExtra("CountryCode"), "UTF-8")
                    + "&mobile=" + URLEncoder.encode(getIntent().getStringExtra("Mobile"), "UTF-8")
                    + "&loginTokenKey=" + URLEncoder.encode(tokenKey, "UTF-8")
                    + "&typeProfession=" + URLEncoder.encode("4", "UTF-8")
                    + "&isFromWeb=" + URLEncoder.encode("", "UTF-8")
                    + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");

            String CallUrl = CommonMethods.BASE_URL_K + "apiAddDetails";
            // the body carries the password and tokens, so only the endpoint is logged
            Log.e("CreateProfile", CommonMethods.BASE_URL_K + "apiAddDetails");
            makeStringReq(CallUrl, Val);


        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());

        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void makeStringReq(String CallUrl, final String body) {
        // Cancels any earlier request under the same tag so only the latest submit can answer.
        Controller.getInstance().cancelPendingRequests("UpdateProfileName");
        // The progress dialog is hidden again in both the success and error listeners.
        CommonMethods.showdialog(CreateProfile.this);
        Log.d("errormsg", "errormsg1");

        StringRequest strReq = new StringRequest(Request.Method.POST, CallUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    // A reply of exactly "99" is passed over: nothing is stored or shown and only
                    // the dialog is hidden.
                    if (!response.equals("99")) {
                        Log.d("errormsg", "errormsg=" + response);
                        if (CommonMethods.isJSONValid(response)) {
                            JSONObject jsonObj = new JSONObject(response);
                            // Stores the server's userID before the local profile; a reply without
                            // that key throws, the catch drops it and the user stays on this
                            // screen.
                            db.updateUserId(jsonObj.getString("userID"));
                            db.RegisterMobileProfile(name, selectGender, email, 3);
                            Intent intent = new Intent(CreateProfile.this, AddCompanyWithAddress.class);
                            // Clearing the task means back from the next screen does not return
                            // here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any non-JSON reply is shown to the user as the error text.
                            CommonMethods.ShowError(response,1, CreateProfile.this);
                        }
                    }
                } catch (Exception e) {

                }
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection",1, CreateProfile.this);
            }
        }) {
            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        // 60-second first timeout and one retry; with a multiplier of 1.0 the retry's timeout
        // grows to 120 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        Controller.getInstance().addToRequestQueue(strReq, "UpdateProfileName");
    }

    /**
     * Looser than isValidEmail: any text containing '@' passes, even "@" alone.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // Passes from five characters up: "abcd" fails, "abcde" passes.
        return password.length() > 4;
    }
}
