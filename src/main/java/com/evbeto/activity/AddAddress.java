/*
 * Lets the user enter an address and sends it to the server's AddBranch endpoint. Country, state
 * and city are chosen in picker screens started for result. Each picker returns a name, shown in
 * its field, and an id, kept in CoountrySr, StateSr or CitySr. The state or city picker opens only
 * after the level above has an id. Saving checks that every field is non-empty, builds a
 * URL-encoded GET query with those ids plus the stored user id and token, and sends it through the
 * shared Volley queue. A reply of "1" shows a dialog whose OK sets RESULT_OK and closes the
 * screen; any other reply is shown as the error text.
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

public class AddAddress extends AppCompatActivity {
    RelativeLayout continueLayout;
    EditText edtblogno;
    EditText edtcity;
    EditText edtcountryName;
    EditText edtlocality;
    EditText edtpincode;
    EditText edtstate;
    ImageView lnrsave;
    AddressListPL model;
    AsSqlLite mysql;
    ImageView upButton;
    /**
     * Ids returned by the pickers. An empty value means nothing has been picked yet, and the
     * values are sent exactly as held when saving.
     */
    String CoountrySr = "";
    String StateSr = "";
    String CitySr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.mysql = new AsSqlLite(this);
        this.edtcountryName = (EditText) findViewById(R.id.edtcountryName);
        this.edtblogno = (EditText) findViewById(R.id.edtblogno);
        this.edtlocality = (EditText) findViewById(R.id.edtlocality);
        this.edtcity = (EditText) findViewById(R.id.edtcity);
        this.edtstate = (EditText) findViewById(R.id.edtstate);
        this.edtpincode = (EditText) findViewById(R.id.edtpincode);
        this.upButton = (ImageView) findViewById(R.id.upButton);
        this.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.continueLayout = (RelativeLayout) findViewById(R.id.continueLayout);
        this.continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveExperience();
            }
        });
        init();
    }

    void init() {
        this.edtcountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddAddress.this, SelectCountry.class);
                startActivityForResult(intent, 201);
            }
        });
        this.edtstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state picker gets the chosen country id under the CompanySr key; until a
                // country is picked, a tap shows an error instead.
                if (!CoountrySr.equals("")) {
                    Intent intent = new Intent(AddAddress.this, SelectState.class);
                    intent.putExtra("CompanySr", CoountrySr);
                    startActivityForResult(intent, 202);
                    return;
                }
                CommonMethods.ShowError("Please select country", 1, AddAddress.this);
            }
        });
        this.edtcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city picker needs a state id the same way, so the order is country, then
                // state, then city.
                if (!StateSr.equals("")) {
                    Intent intent = new Intent(AddAddress.this, SelectCity.class);
                    intent.putExtra("StateSr", StateSr);
                    startActivityForResult(intent, 203);
                    return;
                }
                CommonMethods.ShowError("Please select state", 1, AddAddress.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 201/202/203 match the country, state and city pickers. A cancelled picker
        // leaves the field and its id unchanged.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String CountryName = data.getStringExtra("CountryName");
            // Concatenating with "" turns a missing extra into the text "null" instead of
            // throwing.
            this.edtcountryName.setText("" + CountryName);
            this.CoountrySr = data.getStringExtra("CountrySr");
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            String StateName = data.getStringExtra("StateName");
            this.edtstate.setText("" + StateName);
            this.StateSr = data.getStringExtra("StateSr");
        } else if (requestCode == 203 && resultCode == RESULT_OK) {
            String CityName = data.getStringExtra("CityName");
            this.edtcity.setText("" + CityName);
            this.CitySr = data.getStringExtra("CitySr");
        }
    }

    private void saveExperience() {
        // Fields are checked in form order, and the first empty one stops the save with its own
        // message. Text is trimmed first, so a field holding only spaces counts as empty.
        if (this.edtcountryName == null || this.edtcountryName.getText() == null || TextUtils.isEmpty(this.edtcountryName.getText().toString().trim())) {
            CommonMethods.ShowError("Enter Country Name", 1, this);
            return;
        }
        if (this.edtblogno == null || this.edtblogno.getText() == null || TextUtils.isEmpty(this.edtblogno.getText().toString().trim())) {
            CommonMethods.ShowError("Enter blogno", 1, this);
            return;
        }
        if (this.edtlocality == null || this.edtlocality.getText() == null || TextUtils.isEmpty(this.edtlocality.getText().toString().trim())) {
            CommonMethods.ShowError("Enter locality", 1, this);
            return;
        }
        if (this.edtcity == null || this.edtcity.getText() == null || TextUtils.isEmpty(this.edtcity.getText().toString().trim())) {
            CommonMethods.ShowError("Enter City", 1, this);
            return;
        }
        if (this.edtstate == null || this.edtstate.getText() == null || TextUtils.isEmpty(this.edtstate.getText().toString().trim())) {
            CommonMethods.ShowError("Enter State", 1, this);
            return;
        }
        if (this.edtpincode == null || this.edtpincode.getText() == null || TextUtils.isEmpty(this.edtpincode.getText().toString().trim())) {
            CommonMethods.ShowError("Enter Pincode", 1, this);
            return;
        }
        try {
            // The user id and token key come from the local store and go into the query next to
            // the form values.
            String UserId = this.mysql.getuserId();
            String TokenKey = this.mysql.getTokenKey();
            // Each value is URL-encoded as UTF-8, so spaces and & cannot break the query. For
            // example, locality "Main St & 5th" becomes Main+St+%26+5th. CompanySr is always sent
            // empty.
            String data = "State=" + URLEncoder.encode(this.edtstate.getText().toString().trim(), "UTF-8")
                    + "&countryId=" + URLEncoder.encode(this.CoountrySr, "UTF-8")
                    + "&stateId=" + URLEncoder.encode(this.StateSr, "UTF-8")
                    + "&cityId=" + URLEncoder.encode(this.CitySr, "UTF-8")
                    + "&CompanySr=" + URLEncoder.encode("", "UTF-8")
                    + "&City=" + URLEncoder.encode(this.edtcity.getText().toString().trim(), "UTF-8")
                    + "&Country=" + URLEncoder.encode(this.edtcountryName.getText().toString().trim(), "UTF-8")
                    + "&Locality=" + URLEncoder.encode(this.edtlocality.getText().toString().trim(), "UTF-8")
                    + "&BldgName=" + URLEncoder.encode(this.edtblogno.getText().toString().trim(), "UTF-8")
                    + "&UserID=" + URLEncoder.encode(UserId, "UTF-8")
                    + "&TokenKey=" + URLEncoder.encode(TokenKey, "UTF-8")
                    + "&PinCode=" + URLEncoder.encode(this.edtpincode.getText().toString().trim(), "UTF-8")
                    + "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
            makeStringReq(CommonMethods.BASE_URL_K + "AddBranch?" + data);
        } catch (Exception e) {
            // Any exception while building the query, such as a null id or token reaching
            // URLEncoder.encode, is logged, and then no request is sent.
            Log.d("CheckError", "CheckError: " + e.toString());
        }
    }

    private void makeStringReq(String url) {
        // Cancels any earlier save still queued under the same tag before this one is added, so
        // repeated taps leave only the newest request.
        Controller.getInstance().cancelPendingRequests("addLocation");
        // The progress dialog shown here is hidden in both the response listener and the error
        // listener.
        CommonMethods.showdialog(this);
        Log.d("errormsg", "errormsg1");
        // A GET request, so the whole address travels in the URL.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("errormsg", "errormsg=" + response);
                    // The server signals success with the exact body "1"; any other body is shown
                    // as the error message.
                    if (response.equals("1")) {
                        ShowError("You have successfully added this address!", 1, AddAddress.this);
                    } else {
                        CommonMethods.ShowError(response, 1, AddAddress.this);
                    }
                } catch (Exception e) {
                }
                // Placed after the try, so the dialog is hidden even when showing the message
                // throws.
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, AddAddress.this);
            }
        });
        // A 60 s timeout with one retry. Volley grows the timeout by 60000 × 1.0, so the retry
        // waits 120 s, about 180 s in all before the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        Controller.getInstance().addToRequestQueue(strReq, "addLocation");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow closes the screen with its transition.
        if (id == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With flag 1, OK sets RESULT_OK and finishes, so the screen that started this one gets a
     * success result; any other flag only closes the dialog.
     */
    public void ShowError(String ErrorMsg, final int flag, Context context) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setMessage(ErrorMsg);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        adb.create();
        adb.show();
    }
}
