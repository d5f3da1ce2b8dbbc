/*
 * Shows the same branch address form for the profile flow and submits it the same way as
 * AddCompanyWithAddress. Here a successful save stores user status 1 and opens MainActivity, and
 * the screen has no skip action. Country, state and city come from pickers started with request
 * codes 201, 202 and 203. Their ids are kept in CompanySr, StateSr and CitySr, and the three must
 * be chosen in that order. saveExperience validates the fields and builds a GET query that sends
 * the picked city id as CityId, then makeStringReq sends it through the shared Volley queue.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.Controller;

import java.net.URLEncoder;

public class AddCompanyWithAddressProfile extends AppCompatActivity {
    ImageView upButton, lnrsave;
    EditText edtblogno, edtlocality, edtcity, edtstate, edtpincode, edtcountryName;
    /**
     * Id from the country picker; it gates the state picker and is sent as CountryId.
     */
    String CompanySr = "";
    RelativeLayout continueLayout;
    /**
     * Id from the state picker; it gates the city picker and is sent as StateID.
     */
    String StateSr = "";
    /**
     * Id from the city picker, sent as CityId and cleared when the country changes.
     */
    String CitySr = "";
    /**
     * Local database, used for the user id in the query and for the status update after a
     * successful save.
     */
    AsSqlLite db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_with_address_profile);
        // The later setContentView decides the layout in use, so the findViewById calls below look
        // up their ids in activity_company_addrs.
        setContentView(R.layout.activity_company_addrs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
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
        // The whole continue layout is the tap target on this screen; it starts validation and, if
        // that passes, the request.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });
        // Must follow the findViewById calls, since init attaches listeners to the fields found
        // above.
        init();
    }

    /**
     * Attaches click handlers that open the country, state and city pickers; each picker's result
     * returns through onActivityResult under its request code.
     */
    void init() {
        edtcountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCompanyWithAddressProfile.this, SelectCountry.class);
                startActivityForResult(intent, 201);
            }
        });
        edtstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state picker opens only after a country id is stored, and that id is handed
                // to it as the CompanySr extra.
                if (!CompanySr.equals("")) {
                    Intent intent = new Intent(AddCompanyWithAddressProfile.this, SelectState.class);
                    intent.putExtra("CompanySr", CompanySr);
                    startActivityForResult(intent, 202);
                } else {
                    CommonMethods.ShowError("Please select country", 1, AddCompanyWithAddressProfile.this);
                }
            }
        });
        edtcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city picker opens only after a state id is stored, and that id is handed to
                // it as the StateSr extra.
                if (!StateSr.equals("")) {
                    Intent intent = new Intent(AddCompanyWithAddressProfile.this, SelectCity.class);
                    intent.putExtra("StateSr", StateSr);
                    startActivityForResult(intent, 203);
                } else {
                    CommonMethods.ShowError("Please select state", 1, AddCompanyWithAddressProfile.this);
                }
            }
        });
    }


    /**
     * Checks the fields in form order and reports only the first missing one. For example, with
     * every field filled except pincode, the user sees "Enter Pincode" and nothing is sent.
     * Trimmed text is checked, so blanks count as empty.
     */
    private void saveExperience() {
        if (edtcountryName == null || edtcountryName.getText() == null || TextUtils.isEmpty(edtcountryName.getText().toString().trim())) {
            CommonMethods.ShowError("Enter Country Name", 1, AddCompanyWithAddressProfile.this);
        } else if (edtblogno == null || edtblogno.getText() == null || TextUtils.isEmpty(edtblogno.getText().toString().trim())) {
            CommonMethods.ShowError("Enter blogno", 1, AddCompanyWithAddressProfile.this);
        } else if (edtlocality == null || edtlocality.getText() == null || TextUtils.isEmpty(edtlocality.getText().toString().trim())) {
            CommonMethods.ShowError("Enter locality", 1, AddCompanyWithAddressProfile.this);
        } else if (edtcity == null || edtcity.getText() == null || TextUtils.isEmpty(edtcity.getText().toString().trim())) {
            CommonMethods.ShowError("Enter City", 1, AddCompanyWithAddressProfile.this);
        } else if (edtstate == null || edtstate.getText() == null || TextUtils.isEmpty(edtstate.getText().toString().trim())) {
            CommonMethods.ShowError("Enter State", 1, AddCompanyWithAddressProfile.this);
        } else if (edtpincode == null || edtpincode.getText() == null || TextUtils.isEmpty(edtpincode.getText().toString().trim())) {
            CommonMethods.ShowError("Enter Pincode", 1, AddCompanyWithAddressProfile.this);
        } else {
            // Any exception while building the query is only logged; the user gets no message and
            // stays on the form.
            try {
                String userId = db.getuserId();
                db.getTokenKey();
                // Values are URL-encoded as UTF-8 so typed characters cannot break the query.
                // CompanyName is sent empty, CityId comes from CitySr, and the user id fills both
                // UserID and cBy.
                String data = "CompanyName=" + URLEncoder.encode(""
                        , "UTF-8")
                        + "&State=" + URLEncoder.encode(edtstate.getText().toString().trim(), "UTF-8")
                        + "&CityId=" + URLEncoder.encode(CitySr, "UTF-8")
                        + "&City=" + URLEncoder.encode(edtcity.getText().toString().trim(), "UTF-8")
                        + "&StateID=" + URLEncoder.encode(StateSr, "UTF-8")
                        + "&Locality=" + URLEncoder.encode(edtlocality.getText().toString().trim()
                        , "UTF-8")
                        + "&BldgName=" + URLEncoder.encode(edtblogno.getText().toString().trim()
                        , "UTF-8")
                        + "&Country=" + URLEncoder.encode(edtcountryName.getText().toString().trim()
                        , "UTF-8")
                        + "&CountryId=" + URLEncoder.encode(CompanySr, "UTF-8")
                        + "&UserID=" + URLEncoder.encode(userId, "UTF-8")
                        + "&cBy=" + URLEncoder.encode(userId, "UTF-8")
                        + "&PinCode=" + URLEncoder.encode(edtpincode.getText().toString().trim(), "UTF-8")
                        + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
                // The form data travels in the URL of a GET request to the addCompanyBranchAddress
                // endpoint.
                String url = CommonMethods.BASE_URL_K + "addCompanyBranchAddress?" +
                        data + "";
                makeStringReq(url);

            } catch (Exception e) {
                Log.d("CheckError", "CheckError: " + e.toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 201, 202 and 203 pair with the pickers started in init. A result other than
        // RESULT_OK leaves every field and id as it was.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String CountryName = data.getStringExtra("CountryName");
            edtcountryName.setText("" + CountryName);
            // A state and city picked for another country are dropped with it.
            if (!data.getStringExtra("CountrySr").equals(CompanySr)) {
                edtstate.setText("");
                edtcity.setText("");
                StateSr = "";
                CitySr = "";
            }
            // Assigned after the comparison, so re-picking the same country keeps the chosen state
            // and city, while a different country clears them.
            CompanySr = data.getStringExtra("CountrySr");
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            String CountryName = data.getStringExtra("StateName");
            edtstate.setText("" + CountryName);
            StateSr = data.getStringExtra("StateSr");
        } else if (requestCode == 203 && resultCode == RESULT_OK) {
            String CountryName = data.getStringExtra("CityName");
            edtcity.setText("" + CountryName);
            CitySr = data.getStringExtra("CitySr");
        }
    }

    private void makeStringReq(String url) {
        // Cancelling pending requests with the addLocation tag means repeated taps leave only the
        // newest request waiting for a reply.
        Controller.getInstance().cancelPendingRequests("addLocation");
        CommonMethods.showdialog(this);
        Log.d("errormsg", "errormsg1");
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        try {
                            Log.d("errormsg", "errormsg=" + response1);
                            String status = response1;
                            // Only a body that is exactly "Success" is accepted; any other text is
                            // shown to the user as the error.
                            if (status.equals("Success")) {
                                // Stores status 1, then clears the back stack before opening
                                // MainActivity so Back does not return to this form.
                                db.updateuserStatus(1);
                                Intent intent = new Intent(AddCompanyWithAddressProfile.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                CommonMethods.ShowError(status, 1, AddCompanyWithAddressProfile.this);
                            }
                        } catch (Exception e) {

                        }

                        // Runs after the try, so the dialog is hidden for accepted, rejected and
                        // failing responses alike.
                        CommonMethods.hidedialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures of any kind, including timeouts and server error codes, all
                // produce the same connection message.
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddCompanyWithAddressProfile.this);
            }
        });

        // Sets a one-minute (60000 ms) initial timeout, with Volley's default retries and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(strReq, "addLocation");
    }

    /**
     * The toolbar home item finishes with supportFinishAfterTransition; any other item is passed
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
