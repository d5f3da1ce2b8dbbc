/*
 * An activity that edits an existing address. It fills six text fields from an AddressListPL
 * passed in the launching intent. Country, state and city are chosen through picker activities
 * whose results update both the shown names and the kept ids. On save it checks the fields and
 * sends them, with the stored user id and token, as one GET request. The three id fields are
 * shared by the pickers and the request, and the state picker needs a country id first, as the
 * city picker needs a state id.
 */
package com.evbeto.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.AddressListPL;
import com.evbeto.utils.Controller;

import java.net.URLEncoder;

public class EditAddress extends AppCompatActivity {
    EditText edtcity, edtstate, edtpincode, edtcountryName, edtblogno, edtlocality;
    /**
     * CoountrySr, StateSr and CitySr hold the ids of the chosen country, state and city. They
     * start from the model's ids and are sent as countryId, stateId and cityId. An empty string
     * means nothing is chosen and blocks the next picker.
     */
    String CompanySr = "",CoountrySr="",StateSr="",CitySr="";
    AsSqlLite db;
    ImageView upButton, lnrsave,checkContinue;
    /**
     * The address being edited, read in init; its SrNo is sent as BranchSr, so a save depends on
     * init having run.
     */
    AddressListPL model;
    RelativeLayout continueLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        db = new AsSqlLite(this);
        edtcountryName = (EditText) findViewById(R.id.edtcountryName);
        edtblogno = (EditText) findViewById(R.id.edtblogno);
        edtlocality = (EditText) findViewById(R.id.edtlocality);
        edtcity = (EditText) findViewById(R.id.edtcity);
        edtstate = (EditText) findViewById(R.id.edtstate);
        edtpincode = (EditText) findViewById(R.id.edtpincode);
        upButton = (ImageView) findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        continueLayout=(RelativeLayout)findViewById(R.id.continueLayout);
        // The layout and the check image both call saveExperience, so a tap on either checks the
        // fields and sends them.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });
        checkContinue=(ImageView)findViewById(R.id.checkContinue);
        checkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExperience();
            }
        });

        // init reads the intent and writes into the fields, so it must come after every
        // findViewById above.
        init();
    }

    void init() {
        model = (AddressListPL) getIntent().getSerializableExtra("model");
        String BldgName = model.BldgName;
        String Locality = model.Locality;
        String Country = model.Country;
        String City = model.City;
        String State = model.State;
        String Pincode = model.PinCode;
        CoountrySr = model.CountryId;
        StateSr=model.StateId;
        CitySr=model.CityId;
        // The "" + prefix turns each value into text; a null value is shown as the word null.
        edtcity.setText("" + City);
        edtstate.setText("" + State);
        edtpincode.setText("" + Pincode);
        edtcountryName.setText("" + Country);
        edtblogno.setText("" + BldgName);
        edtlocality.setText("" +Locality);

        // Request codes 201, 202 and 203 tie each picker to its own branch in onActivityResult.
        edtcountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EditAddress.this, SelectCountry.class);
                startActivityForResult(i, 201);
            }
        });

        edtstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country id goes to the state picker under the extra key CompanySr; with no
                // country id an error is shown and no picker opens.
                if (!CoountrySr.equals("")) {
                    Intent i = new Intent(EditAddress.this, SelectState.class);
                    i.putExtra("CompanySr",CoountrySr);
                    startActivityForResult(i, 202);
                }else {
                    CommonMethods.ShowError("Please select country", 1, EditAddress.this);
                }
            }
        });
        edtcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city picker needs a state id, which is empty after a country change until a
                // new state is picked.
                if (!StateSr.equals("")) {
                    Intent i=new Intent(EditAddress.this, SelectCity.class);
                    i.putExtra("StateSr",StateSr);
                    startActivityForResult(i,203);
                }else {
                    CommonMethods.ShowError("Please select state", 1, EditAddress.this);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result updates its own name and id, and a different country also clears the state
        // and city. A cancelled picker leaves them unchanged.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String CountryName = data.getStringExtra("CountryName");
            edtcountryName.setText("" + CountryName);
            // A state and city picked for another country are dropped with it.
            if (!data.getStringExtra("CountrySr").equals(CoountrySr)) {
                edtstate.setText("");
                edtcity.setText("");
                StateSr = "";
                CitySr = "";
            }
            // The id is stored only after the comparison above, so that comparison sees the
            // previous country.
            CoountrySr = data.getStringExtra("CountrySr");
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            String StateName = data.getStringExtra("StateName");
            edtstate.setText("" + StateName);
            // A new state does not clear the city, so the old city name and CitySr stay until a
            // city is picked again.
            StateSr = data.getStringExtra("StateSr");

        } else if (requestCode == 203 && resultCode == RESULT_OK) {
            String CityName = data.getStringExtra("CityName");
            edtcity.setText("" + CityName);
            CitySr = data.getStringExtra("CitySr");
        }
    }
    /**
     * The checks run in the order country, blogno, locality, city, state, pincode, and each trims
     * the text first. The first empty field shows its message and stops the save. For example, a
     * locality of only spaces plus an empty city shows only the locality message.
     */
    private void saveExperience() {
        if (!(edtcountryName != null && edtcountryName.getText() != null && !TextUtils.isEmpty(edtcountryName.getText().toString().trim()))) {
            CommonMethods.ShowError("Enter Country Name", 1, EditAddress.this);
            return;
        }
        if (!(edtblogno != null && edtblogno.getText() != null && !TextUtils.isEmpty(edtblogno.getText().toString().trim()))) {
            CommonMethods.ShowError("Enter blogno", 1, EditAddress.this);
            return;
        }
        if (!(edtlocality != null && edtlocality.getText() != null && !TextUtils.isEmpty(edtlocality.getText().toString().trim()))) {
            CommonMethods.ShowError("Enter locality", 1, EditAddress.this);
            return;
        }
        if (!(edtcity != null && edtcity.getText() != null && !TextUtils.isEmpty(edtcity.getText().toString().trim()))) {
            CommonMethods.ShowError("Enter City", 1, EditAddress.this);
            return;
        }
        if (!(edtstate != null && edtstate.getText() != null && !TextUtils.isEmpty(edtstate.getText().toString().trim()))) {
            CommonMethods.ShowError("Enter State", 1, EditAddress.this);
            return;
        }
        if (!(edtpincode != null && edtpincode.getText() != null && !TextUtils.isEmpty(edtpincode.getText().toString().trim()))) {
            CommonMethods.ShowError("Enter Pincode", 1, EditAddress.this);
            return;
        }
        try {
            String userId = db.getuserId();
            String tokenKey = db.getTokenKey();
            // Each value is URL-encoded as UTF-8 so spaces and ampersands cannot split the query;
            // "A & B" becomes "A+%26+B". Both the typed country name and the kept country id are
            // sent.
            String query = CommonMethods.BASE_URL_K + "EditBranch?" + "State=" + URLEncoder.encode(edtstate.getText().toString().trim(),"UTF-8")
                    + "&City=" + URLEncoder.encode(edtcity.getText().toString().trim(),"UTF-8")
                    + "&Locality=" + URLEncoder.encode(edtlocality.getText().toString().trim(),"UTF-8") +
                    "&BldgName=" + URLEncoder.encode(edtblogno.getText().toString().trim(),"UTF-8") + "&UserID=" + URLEncoder.encode(userId,"UTF-8") + "&TokenKey=" + URLEncoder.encode(tokenKey,"UTF-8") +
                    "&Country=" + URLEncoder.encode(edtcountryName.getText().toString().trim(),"UTF-8") + "&countryId=" + URLEncoder.encode(CoountrySr,"UTF-8") + "&stateId=" +
                    URLEncoder.encode( StateSr,"UTF-8") + "&cityId=" + URLEncoder.encode(CitySr,"UTF-8") + "&BranchSr=" + URLEncoder.encode(model.SrNo,"UTF-8") + "&PinCode=" + URLEncoder.encode(edtpincode.getText().toString().trim(),"UTF-8")
                    +"&BaseTokenKey="+URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY,"UTF-8");
            makeStringReq(query);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("CheckError","CheckError: "+e.toString());
        }

    }

    private void makeStringReq(String url) {
        // Cancelling by the same tag that the request is queued under leaves only the newest save
        // in flight when the user taps again.
        Controller.getInstance().cancelPendingRequests("addLocation");
        // The progress dialog opened here is closed in both the success and the error listener.
        CommonMethods.showdialog(EditAddress.this);
        Log.d("errormsg", "errormsg1");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    Log.d("errormsg", "errormsg=" + response);
                    // Only the exact body "1" counts as success; it goes to this class's ShowError
                    // with type 1, which finishes with RESULT_OK. Any other body is shown as an
                    // error message and the screen stays open.
                    if (response.equals("1"))
                        ShowError("You have successfully added this address!", 1, EditAddress.this);
                    else
                        CommonMethods.ShowError(response, 1, EditAddress.this);

                } catch (Exception ex) {

                }
                // Hiding the dialog after the try keeps it from staying open if showing the
                // message throws.
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                // Every Volley error, whether a timeout or a server status, gives this same
                // message.
                CommonMethods.ShowError("Check Your Internet Connection", 1, EditAddress.this);

            }
        });
        // 60-second timeout, Volley's default retry count, and a backoff multiplier of 1.0, so
        // each retry waits the same 60 seconds instead of a growing time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Adding request to request queue
        Controller.getInstance().addToRequestQueue(strReq, "addLocation");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button closes the screen without setting a result.
                supportFinishAfterTransition();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a message with a single OK button. Only Type 1 sets RESULT_OK and finishes the
     * activity, so the caller can tell a saved edit from a closed screen. Other types just dismiss
     * the dialog.
     */
    public void ShowError(String Message, final int Type, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        if (Type == 1) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

        builder.create();
        builder.show();
    }
}
