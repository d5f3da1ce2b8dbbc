/*
 * Collects a country, building, locality, city, state and pincode for a company branch address,
 * then submits them as a GET query to the addCompanyBranchAddress endpoint. Country and state come
 * from picker screens started for a result. onActivityResult puts the picked names into the fields
 * and keeps the returned ids in CompanySr and StateSr, which go out as CountryId and StateID. The
 * state picker opens only once a country id is stored, and picking a different country clears
 * state and city. A "Success" body closes the screen with RESULT_OK, and any other body is shown
 * as an error.
 */
package com.evbeto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

/**
 * Holds the picked ids in string fields across picker round trips, so the ids sent on save are
 * those of the last pick.
 */
public class AddCompanyWithAddressProfileAdd extends AppCompatActivity {

    ImageView lnrsave;
    AsSqlLite db;

    ImageView upButton;
    RelativeLayout continueLayout;

    EditText edtcountryName;
    EditText edtblogno;
    EditText edtlocality;
    EditText edtcity;
    EditText edtstate;
    EditText edtpincode;

    /**
     * Country id from the country picker, empty until a country is chosen; an empty value blocks
     * the state picker.
     */
    String CompanySr = "";
    /**
     * State id from the state picker, sent as StateID; cleared when the country changes.
     */
    String StateSr = "";
    /**
     * City id from a 203 result; cleared together with the state when the country changes.
     */
    String CitySr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_with_address_profile);
        // The second call replaces the first layout, so every findViewById below resolves against
        // activity_company_addrs.
        setContentView(R.layout.activity_company_addrs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Local database used by saveExperience to read the user id that is sent with the address.
        db = new AsSqlLite(this);

        edtcountryName = findViewById(R.id.edtcountryName);
        edtblogno = findViewById(R.id.edtblogno);
        edtlocality = findViewById(R.id.edtlocality);
        edtcity = findViewById(R.id.edtcity);
        edtstate = findViewById(R.id.edtstate);
        edtpincode = findViewById(R.id.edtpincode);

        upButton = findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        continueLayout = findViewById(R.id.continueLayout);
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });


        // Runs after the fields are bound, because it attaches listeners to them.
        init();
    }

    void init() {
        edtcountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(AddCompanyWithAddressProfileAdd.this, SelectCountry.class);
                // Request code 201 is the one onActivityResult treats as a country pick.
                startActivityForResult(i, 201);
            }
        });
        edtstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The state picker is given the stored country id, so without a country the user
                // sees an error instead.
                if (!CompanySr.equals("")) {
                    Intent i = new Intent(AddCompanyWithAddressProfileAdd.this, SelectState.class);
                    i.putExtra("CompanySr", CompanySr);
                    startActivityForResult(i, 202);
                } else {
                    CommonMethods.ShowError("Please select country", 1, AddCompanyWithAddressProfileAdd.this);
                }

            }
        });
        edtcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Checks the fields in screen order and shows the message for the first one that is empty
     * after trimming. For example, with both state and pincode blank the user sees "Enter State",
     * because state is checked first. Only when all six are filled is the request built and sent.
     */
    private void saveExperience() {

        if (edtcountryName != null && edtcountryName.getText() != null && !TextUtils.isEmpty(edtcountryName.getText().toString().trim())) {
            if (edtblogno != null && edtblogno.getText() != null && !TextUtils.isEmpty(edtblogno.getText().toString().trim())) {
                if (edtlocality != null && edtlocality.getText() != null && !TextUtils.isEmpty(edtlocality.getText().toString().trim())) {
                    if (edtcity != null && edtcity.getText() != null && !TextUtils.isEmpty(edtcity.getText().toString().trim())) {
                        if (edtstate != null && edtstate.getText() != null && !TextUtils.isEmpty(edtstate.getText().toString().trim())) {
                            if (edtpincode != null && edtpincode.getText() != null && !TextUtils.isEmpty(edtpincode.getText().toString().trim())) {
                                try {
                                    // The same user id goes out as both UserID and cBy.
                                    String userId = db.getuserId();
                                    db.getTokenKey();
                                    // Each value is URL-encoded as UTF-8 so spaces or '&' in a
                                    // name cannot split the query; "New Delhi" becomes
                                    // "New+Delhi". CityId is always sent as "0", and the picked
                                    // ids go in CountryId and StateID.
                                    String data = "CompanyName=" + URLEncoder.encode("", "UTF-8") +
                                            "&State=" + URLEncoder.encode(edtstate.getText().toString().trim(), "UTF-8") +
                                            "&CityId=" + URLEncoder.encode("0", "UTF-8") +
                                            "&City=" + URLEncoder.encode(edtcity.getText().toString().trim(), "UTF-8") +
                                            "&StateID=" + URLEncoder.encode(StateSr, "UTF-8") +
                                            "&Locality=" + URLEncoder.encode(edtlocality.getText().toString().trim(), "UTF-8") +
                                            "&BldgName=" + URLEncoder.encode(edtblogno.getText().toString().trim(), "UTF-8") +
                                            "&Country=" + URLEncoder.encode(edtcountryName.getText().toString().trim(), "UTF-8") +
                                            "&CountryId=" + URLEncoder.encode(CompanySr, "UTF-8") +
                                            "&UserID=" + URLEncoder.encode(userId, "UTF-8") +
                                            "&cBy=" + URLEncoder.encode(userId, "UTF-8") +
                                            "&PinCode=" + URLEncoder.encode(edtpincode.getText().toString().trim(), "UTF-8") +
                                            "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");

                                    // The encoded pairs are appended after '?', so the whole
                                    // address travels in the URL of a GET request.
                                    String url = CommonMethods.BASE_URL_K + "addCompanyBranchAddress?" + data;
                                    // The query carries the token key, so only the endpoint is logged
                                    Log.d("AddCompanyWithAddress", "Reguest: " + CommonMethods.BASE_URL_K + "addCompanyBranchAddress");
                                    makeStringReq(url);
                                } catch (Exception e) {
                                    // A failure while building the query is only logged; no
                                    // request is sent and no message is shown.
                                    Log.d("CheckError", "CheckError: " + e.toString());
                                }
                            } else {
                                CommonMethods.ShowError("Enter Pincode", 1, AddCompanyWithAddressProfileAdd.this);
                            }
                        } else {
                            CommonMethods.ShowError("Enter State", 1, AddCompanyWithAddressProfileAdd.this);
                        }
                    } else {
                        CommonMethods.ShowError("Enter City", 1, AddCompanyWithAddressProfileAdd.this);
                    }
                } else {
                    CommonMethods.ShowError("Enter locality", 1, AddCompanyWithAddressProfileAdd.this);
                }
            } else {
                CommonMethods.ShowError("Enter blogno", 1, AddCompanyWithAddressProfileAdd.this);
            }
        } else {
            CommonMethods.ShowError("Enter Country Name", 1, AddCompanyWithAddressProfileAdd.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker, leave the fields and ids
        // unchanged.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            String localtionName = data.getStringExtra("CountryName");
            edtcountryName.setText("" + localtionName);
            // A state and city picked for another country are dropped with it.
            if (!data.getStringExtra("CountrySr").equals(CompanySr)) {
                edtstate.setText("");
                edtcity.setText("");
                StateSr = "";
                CitySr = "";
            }
            // Stored after the comparison above, so the comparison sees the previous country id.
            CompanySr = data.getStringExtra("CountrySr");

        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            // A state pick fills the visible name and the id that is sent as StateID.
            String localtionName = data.getStringExtra("StateName");
            edtstate.setText("" + localtionName);
            StateSr = data.getStringExtra("StateSr");

        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            // A 203 result fills the city name and CitySr.
            String localtionName = data.getStringExtra("CityName");
            edtcity.setText("" + localtionName);
            CitySr = data.getStringExtra("CitySr");


        }

    }

    /**
     * Cancels any request still queued under the "addLocation" tag, so at most one save is in
     * flight. It then shows the progress dialog, which both listeners hide.
     */
    private void makeStringReq(String url) {

        Controller.getInstance().cancelPendingRequests("addLocation");

        CommonMethods.showdialog(this);
        Log.d("errormsg", "errormsg1");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("errormsg", "errormsg=" + response);

                            // The body must be exactly "Success", compared case-sensitively; any
                            // other text is shown to the user as the error message.
                            if (response.equals("Success")) {
                                // Set before finish so the calling screen receives RESULT_OK and
                                // can refresh.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                CommonMethods.ShowError(response, 1, AddCompanyWithAddressProfileAdd.this);
                            }

                        } catch (Exception e) {
                        }
                        // Reached after either branch and after a swallowed exception, so the
                        // dialog never stays open after a response.
                        CommonMethods.hidedialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddCompanyWithAddressProfileAdd.this);
            }
        });
        int socketTimeout = 60000;
        // One retry with backoff 1.0: Volley adds timeout × 1.0 before retrying, so the first
        // attempt waits up to 60 s and the retry up to 120 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
// Adding request to volley request queue
        Controller.getInstance().addToRequestQueue(strReq, "addLocation");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home arrow closes the screen with its exit transition.
        if (itemId == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
