/*
 * Collects a company branch address (country, building, locality, city, state, pincode), sends it
 * to the server as a GET query, and then moves on to AddExperience. Country, state and city are
 * chosen in picker activities started with request codes 201, 202 and 203. onActivityResult writes
 * each chosen name into its field and keeps the picker's id in CompanySr, StateSr or CitySr. The
 * pickers must be used in that order, and picking a different country clears state and city.
 * saveExperience checks the fields, builds the query and hands it to makeStringReq, whose Volley
 * listeners decide where the user goes next.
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
import android.widget.TextView;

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

public class AddCompanyWithAddress extends AppCompatActivity{
    /**
     * Local database, used to read the user id when saving and to update the stored user status
     * before leaving this screen.
     */
    AsSqlLite db;
    TextView continueText,skippText;
    ImageView upButton;
    EditText edtblogno,edtlocality,edtcity,edtstate,edtpincode,edtcountryName;
    String TAG = this.getClass().getName();
    /**
     * Id returned by the country picker; while it is empty the state picker will not open, and it
     * is sent as CountryId.
     */
    String CompanySr = "";
    /**
     * Id returned by the state picker; while it is empty the city picker will not open, and it is
     * sent as StateID.
     */
    String StateSr = "";
    /**
     * Id returned by the city picker, cleared together with the state when the country changes.
     */
    String CitySr = "";
    ImageView checkContinue;
    ImageView lnrsave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        checkContinue = findViewById(R.id.checkContinue);

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        continueText = findViewById(R.id.continueText);
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               saveExperience();
            }
        });

        // The check icon fires the continue text's listener, so both start the same validation and
        // request.
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueText.performClick();
            }
        });

        skippText = findViewById(R.id.skippText);
        skippText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stores the same status value, 4, as a successful save and opens
                // AddExperience without sending anything to the server.
                db.updateuserStatus(4);
                Intent int_suc = new Intent(AddCompanyWithAddress.this, AddExperience.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                // AddExperience cannot return to this form.
                int_suc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(int_suc);
                finish();
            }
        });

        // init must run after the findViewById calls above, because it attaches listeners to
        // fields that would otherwise still be null.
        init();
    }
    /**
     * Attaches click handlers that open the country, state and city pickers; each picker's result
     * returns through onActivityResult under its request code.
     */
    void init()
    {
        edtcountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddCompanyWithAddress.this,SelectCountry.class);
                startActivityForResult(intent,201);
            }
        });
        edtstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state list depends on the chosen country, so the picker opens only once
                // CompanySr holds an id, which is passed as the CompanySr extra.
                if(!CompanySr.equals("")) {
                    Intent intent = new Intent(AddCompanyWithAddress.this, SelectState.class);
                    intent.putExtra("CompanySr", CompanySr);
                    startActivityForResult(intent, 202);
                }
                else
                {
                    CommonMethods.ShowError("Please select country",1,AddCompanyWithAddress.this);
                }
            }
        });
        edtcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list depends on the chosen state, so the picker opens only once StateSr
                // is set; otherwise the user is asked to pick a state first.
                if(!StateSr.equals("")) {
                    Intent intent = new Intent(AddCompanyWithAddress.this, SelectCity.class);
                    intent.putExtra("StateSr", StateSr);
                    startActivityForResult(intent, 203);
                }
                else
                {
                    CommonMethods.ShowError("Please select state",1,AddCompanyWithAddress.this);
                }
            }
        });
    }


    /**
     * Checks the fields in form order and reports only the first one that is missing. For example,
     * with country and building filled but locality blank, only "Enter locality" appears and no
     * request is sent. Text is trimmed before the check, so a field holding only spaces counts as
     * empty.
     */
    private void saveExperience() {
        if (edtcountryName == null || edtcountryName.getText() == null || TextUtils.isEmpty(edtcountryName.getText().toString().trim())) {
            CommonMethods.ShowError("Enter Country Name",1,AddCompanyWithAddress.this);
        } else if (edtblogno == null || edtblogno.getText() == null || TextUtils.isEmpty(edtblogno.getText().toString().trim())) {
            CommonMethods.ShowError("Enter blogno",1,AddCompanyWithAddress.this);
        } else if (edtlocality == null || edtlocality.getText() == null || TextUtils.isEmpty(edtlocality.getText().toString().trim())) {
            CommonMethods.ShowError("Enter locality",1,AddCompanyWithAddress.this);
        } else if (edtcity == null || edtcity.getText() == null || TextUtils.isEmpty(edtcity.getText().toString().trim())) {
            CommonMethods.ShowError("Enter City",1,AddCompanyWithAddress.this);
        } else if (edtstate == null || edtstate.getText() == null || TextUtils.isEmpty(edtstate.getText().toString().trim())) {
            CommonMethods.ShowError("Enter State",1,AddCompanyWithAddress.this);
        } else if (edtpincode == null || edtpincode.getText() == null || TextUtils.isEmpty(edtpincode.getText().toString().trim())) {
            CommonMethods.ShowError("Enter Pincode",1,AddCompanyWithAddress.this);
        } else {
            // If building the query throws, for example on an encoding failure, the exception is
            // only logged and the screen stays as it was, with no dialog shown.
            try {
                String userId = db.getuserId();
                db.getTokenKey();
                // Every value is URL-encoded as UTF-8 so that spaces, & or = in typed text stay
                // inside their own parameter. CompanyName is sent empty and CityId as 0. The text
                // fields supply the names, the picker ids supply StateID and CountryId, and the
                // user id fills both UserID and cBy.
                String data = "CompanyName=" + URLEncoder.encode(""
                        , "UTF-8")
                        + "&State=" + URLEncoder.encode(edtstate.getText().toString().trim(), "UTF-8")
                        + "&CityId=" + URLEncoder.encode("0", "UTF-8")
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
                // The whole form travels in the URL of a GET request to the
                // addCompanyBranchAddress endpoint.
                String url = CommonMethods.BASE_URL_K + "addCompanyBranchAddress?" +
                        data + "";
                // the query carries the token key, so only the endpoint is logged
                Log.e(TAG, "Request:" + CommonMethods.BASE_URL_K + "addCompanyBranchAddress");
                makeStringReq(url);

            } catch (Exception e) {
                Log.d("CheckError","CheckError: "+e.toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those set in init: 201 is country, 202 is state, 203 is city. A
        // cancelled picker does not return RESULT_OK, so fields and ids stay unchanged.
        if (requestCode == 201 && resultCode == RESULT_OK ) {
            String CountryName = data.getStringExtra("CountryName");
            edtcountryName.setText(""+CountryName);
            // A state and city picked for another country are dropped with it.
            if (!data.getStringExtra("CountrySr").equals(CompanySr)) {
                edtstate.setText("");
                edtcity.setText("");
                StateSr = "";
                CitySr = "";
            }
            // CompanySr is updated only after the comparison above, so that check still sees the
            // previous country's id. Choosing the same country again therefore keeps the state and
            // city.
            CompanySr =data.getStringExtra("CountrySr");
        }
        else if (requestCode == 202 && resultCode == RESULT_OK ) {
            String CountryName = data.getStringExtra("StateName");
            edtstate.setText(""+CountryName);
            // Storing StateSr here is what lets the city picker open.
            StateSr =data.getStringExtra("StateSr");
        }
        else if (requestCode == 203 && resultCode == RESULT_OK ) {
            String CountryName = data.getStringExtra("CityName");
            edtcity.setText(""+CountryName);
            CitySr =data.getStringExtra("CitySr");
        }
    }

    /**
     * Sends the prepared URL through the shared Volley queue under the tag addLocation, with a
     * progress dialog shown until a response or an error arrives.
     */
    private void makeStringReq(String url) {
        // Cancelling by the same tag first means a second tap on continue drops the earlier
        // pending request, so only the latest one reaches the listeners.
        Controller.getInstance().cancelPendingRequests("addLocation");
        CommonMethods.showdialog(this);
        Log.d("errormsg","errormsg1");
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        try {
                            Log.e(TAG, "Response:" + response1);
                            String status = response1;
                            // The server replies with plain text. Only the exact body "Success"
                            // counts, and any other body is shown to the user as the error
                            // message.
                            if(status.equals("Success")) {
                                // Stores the same status value as the skip path, then clears the
                                // back stack and opens AddExperience.
                                db.updateuserStatus(4);
                                Intent int_suc = new Intent(AddCompanyWithAddress.this, AddExperience.class);
                                int_suc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(int_suc);
                                finish();
                            }
                            else
                            {
                                CommonMethods.ShowError(status,1,AddCompanyWithAddress.this);
                            }
                        } catch (Exception e) {

                        }

                        // Placed after the try, so the dialog is hidden whether the response was
                        // accepted, rejected or threw.
                        CommonMethods.hidedialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including timeouts and server error codes, ends here with
                // the same connection message.
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddCompanyWithAddress.this);
            }
        });

        // Sets an initial timeout of 60000 ms (one minute), with Volley's default retry count and
        // backoff multiplier applied on top.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag is the one cancelled at the start of the method.
        Controller.getInstance().addToRequestQueue(strReq, "addLocation");
    }

    /**
     * The toolbar's home item finishes through supportFinishAfterTransition so an exit transition
     * can play; any other item goes to the superclass.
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
