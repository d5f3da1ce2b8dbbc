/*
 * Runs the sign-in screen, where the user picks a country dialing code and enters a mobile number
 * that is checked with the server. onCreate fills the country fields from a local lookup of the
 * device's country, wires the listeners and asks for five permissions. The login button runs
 * Registration, which validates the input and, after the user confirms, starts RegisterMobile in
 * the background. RegisterMobile posts device and number details, stores the server's answer
 * through the local database object, and opens the main, create-profile or call-verification
 * screen depending on the reply. The fields Country, Code and mobile are shared by the listeners,
 * the validation and the background task.
 */
package com.evbeto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.LoadingDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class SplashSignIn extends AppCompatActivity {
    /**
     * Error label for validation messages from Registration; it stays hidden until a check fails.
     */
    TextView txt_error, txtermandcondition;
    AsSqlLite obj;
    ProgressDialog pg;
    private LoadingDialog loadingDialog;
    EditText txtmobile, txtcountry, txtcountcode;

    /**
     * Request code for the batch permission request; onRequestPermissionsResult compares against
     * it.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    String mobile;
    String Country;
    String Code;
    /**
     * Starts as "0", meaning no device country is known; onCreate then replaces it with the lookup
     * result, and the server request sends its current value as deviceCountry.
     */
    String CountryIsoCode = "0";
    String FCMId = "";


    ImageView imgFlag;
    FloatingActionButton loginFloatBtn;

    /**
     * Filled by RegisterMobile from the SIM; when that lookup gives null, the typed mobile number
     * is used instead.
     */
    String SimNumber = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 is the request code used when the country list is opened from the country field;
        // other results are ignored.
        if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Country = bundle.getString("Country");
                    Code = bundle.getString("Code");
                    txtcountry.setText(Country);
                    // Setting the code field also fires its text watcher, which looks the code up
                    // again and may replace Country.
                    txtcountcode.setText(Code);
                    txtmobile.requestFocus();

                    // Flag assets are named after the country, so choosing India loads
                    // "India.png"; a missing asset leaves the old image.
                    openImageInAssets(Country+".png", imgFlag);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_sign_in);

        // Local database helper used for the FCM id, the country lookups and for storing the
        // registration reply.
        obj = new AsSqlLite(getApplicationContext());

        txtmobile = findViewById(R.id.txtmobile);
        txtcountry = findViewById(R.id.txtcountry);
        txtcountcode = findViewById(R.id.txtcountcode);

        imgFlag = findViewById(R.id.imgflage);

        txt_error = findViewById(R.id.txt_error);
        txtermandcondition = findViewById(R.id.txtermandcondition);

        txtmobile.requestFocus();
        // India and 91 are the starting values; the code field is cleared here before its watcher
        // is attached below, so this clearing does not trigger a lookup.
        txtcountry.setText("India");
        txtcountcode.setText("");
        Country = "India";
        Code = "91";
        // Read once at startup; RegisterMobile reads the id again when it runs.
        FCMId = obj.GetFCMId();

        loginFloatBtn = findViewById(R.id.loginFloatBtn);

        loginFloatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sign-in is blocked until all five permissions are granted; otherwise the
                    // request is shown again.
                    if (!checkPermissionAll()) {
                        requestPermissionAll();
                    } else {
                        // Quick checks before Registration: an empty field, or a first digit of
                        // zero, shows an error and stops.
                        if (txtmobile.getText().toString().trim().equals("")) {
                            CommonMethods.ShowError("Please enter mobile number.", 1, SplashSignIn.this);
                        } else if (txtmobile.getText().toString().trim().charAt(0) == '0') {
                            CommonMethods.ShowError("First digit is not zero.", 1, SplashSignIn.this);
                        } else {
                            Registration();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the country list; the pick comes back through onActivityResult with
                // request code 2000.
                Intent intent = new Intent(SplashSignIn.this, CountryCode.class);
                startActivityForResult(intent, 2000);
            }
        });

        txtcountcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit to the code looks up the country name; "0" from the lookup marks an
                // unknown code and sets Country and Code to "0", which Registration rejects as an
                // invalid country code.
                String countryName = obj.getCountryName(s.toString());
                if (countryName.equals("0")) {
                    Country = "0";
                    Code = "0";
                    txtcountry.setText("Invalid country code");
                } else {
                    Country = countryName;
                    txtcountry.setText(countryName);
                    Code = s.toString();
                    txtmobile.requestFocus();
                }
                // An empty code field always ends with the "Select Country" prompt, even after the
                // lookup branch set its own text.
                if (s.toString().length() == 0) {
                    txtcountry.setText("Select Country");
                }
            }
        });

        txtmobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 6) {
                    if (s.length() == 10) {
                    }
                }
            }
        });

        // Tries to set the country from the device: the lookup returns "0" when none is known, and
        // the ISO-to-code lookup returns "NA" when no entry matches.
        CountryIsoCode = AsSqlLite.getUserCountry(getApplicationContext());
        if (!CountryIsoCode.equals("0")) {
            CountryIsoCode = obj.getcountrycodeusingisocode(CountryIsoCode);
            if (!CountryIsoCode.equals("NA")) {
                Code = obj.getcountrycode(CountryIsoCode);
                Country = obj.getCountryName(Code);
                txtcountry.setText(Country);
                // Writing the code here fires the code watcher, so Country and Code are resolved
                // once more from this value.
                txtcountcode.setText(Code);
                txtmobile.requestFocus();
                openImageInAssets(Country+".png", imgFlag);
            }
        } else {
            // No device country: the flag for the default India is shown. In the "NA" case nothing
            // is loaded and the defaults stay.
            openImageInAssets(Country+".png", imgFlag);
        }

        txtermandcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri webpage = Uri.parse("https://www.careers-app.example/Home/termsNCondition");
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    // The browser is only started when some app can handle the link, so devices
                    // without one do nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Asks for the missing permissions as soon as the screen opens; the login button repeats
        // this check.
        if (!checkPermissionAll()) {
            requestPermissionAll();
        }
    }

    /**
     * Loads an image from the app assets into the given view and returns it as a data URI string;
     * callers in this file ignore the return value.
     */
    public String openImageInAssets(String path, ImageView image)
    {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        String base64 = "";
        try {
            istr = assetManager.open(path);
            if (istr !=null)
            {
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();


                // The extension after the last dot chooses the format: "India.png" gives "png".
                // Other extensions leave the view unchanged and the stream empty.
                String extension = path.substring(path.lastIndexOf('.')+1);
                if (extension.equalsIgnoreCase("png"))
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    image.setImageBitmap(bitmap);
                }
                else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg"))
                {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    image.setImageBitmap(bitmap);
                }


                byte[] imgbyte = stream.toByteArray();
                // The prefix names PNG whatever format was used for compression.
                base64 = "data:image/png;base64,"+Base64.encodeToString(imgbyte, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset returns an empty string; the finally block still
            // closes the stream.
            return "";
        }
        finally {
            if (istr!=null)
            {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * Validates the chosen country and typed number in order, showing the first failure in the
     * error label, and asks the user to confirm before starting the server check. Any exception is
     * only printed.
     */
    public void Registration() {
        try {
            // The loading dialog is built here but shown only when the user confirms;
            // RegisterMobile and onPostExecute dismiss it.
            loadingDialog = new LoadingDialog(SplashSignIn.this, "Please wait...");
            loadingDialog.setCancelable(false);
            ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            boolean isWifiConn = false;
            // Counts any active network that is connected or connecting, whatever its type,
            // despite the Wi-Fi name.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isWifiConn = true;
            }

            if (isWifiConn) {
                // Rejects the "0" values that the code watcher sets for an unknown dialing code.
                if (Country.equals("0") || Code == "" || Code == "0") {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText("Invalid country code");
                } else {
                    mobile = txtmobile.getEditableText().toString();
                    if (mobile != "") {
                        // Accepts an optional minus sign, digits and an optional decimal part;
                        // "9876543210" passes, "98a76" does not.
                        if (isNumeric(mobile)) {
                            if (!mobile.substring(0, 1).equals("0")) {
                                // Indian numbers must have exactly 10 digits; other countries are not length-checked
                                boolean isvalid = false;
                                // For example code 91 with "9876543210" is valid, while 91 with
                                // "98765" shows "Enter valid mobile number"; code 44 with "98765"
                                // is accepted.
                                if(Code.equals("91")) {
                                    if(mobile.length() == 10)
                                        isvalid = true;
                                }
                                else {
                                    isvalid = true;
                                }
                                if(isvalid) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setMessage("We will be verifying the phone number +" + Code + " " + mobile + "," +
                                            " Is this OK, or would like to edit the number?");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            loadingDialog.show();
                                            // The number is passed as the task parameter; the task
                                            // also writes it back into the shared mobile field.
                                            new RegisterMobile().execute(mobile);
                                        }
                                    });
                                    builder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    builder.show();
                                } else {
                                    txt_error.setVisibility(View.VISIBLE);
                                    txt_error.setText("Enter valid mobile number");
                                }
                            } else {
                                txt_error.setVisibility(View.VISIBLE);
                                txt_error.setText("Don't start  mobile number with 0.");
                            }
                        } else {
                            txt_error.setVisibility(View.VISIBLE);
                            txt_error.setText("Enter valid mobile number");
                        }
                    } else {
                        txt_error.setVisibility(View.VISIBLE);
                        txt_error.setText("Enter mobile number");
                    }
                }
            } else {
                // Without a network, only a notice is shown and no request is made.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Check your internet connection!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                AlertDialog dialog = builder.create();
                builder.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Regular-expression check used by Registration: digits, optionally signed and with one
     * decimal part.
     */
    public boolean isNumeric(String value) {
        return value.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Asks for all five permissions in one request, with the code that onRequestPermissionsResult
     * checks.
     */
    private void requestPermissionAll() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean Call_Permission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    /**
     * True only when every one of the five permissions is granted; one refusal makes the login
     * button ask again.
     */
    private boolean checkPermissionAll() {
        Boolean READ_PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        Boolean INTERNET = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        Boolean ACCESS_NETWORK_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        Boolean ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Boolean ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return READ_PHONE_STATE && INTERNET && ACCESS_NETWORK_STATE &&
                ACCESS_COARSE_LOCATION && ACCESS_FINE_LOCATION;
    }

    /**
     * Background check of the mobile number with the server; doInBackground builds and sends the
     * request and collects the reply, and onPostExecute stores it and picks the next screen.
     */
    private class RegisterMobile extends AsyncTask<String, Void, String> {
        /**
         * Holds the concatenated reply lines; onPostExecute parses this builder rather than its
         * result argument, which carries the same text.
         */
        StringBuilder stringBuilder = new StringBuilder();

        protected String doInBackground(String... params) {
            try {
                String fcmId = obj.GetFCMId();
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String DeviceId = "";
                try {
                    // The device id stays an empty string when the platform refuses it, and is
                    // then sent empty as both imei and DeviceId.
                    DeviceId = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // current platforms refuse it to ordinary apps; sign in without it
                }
                CommonMethods c = new CommonMethods();
                String DeviceName = c.getDeviceName();
                String Versions = c.getAndroidVersion();

                PackageManager manager = SplashSignIn.this.getPackageManager();
                PackageInfo info = manager.getPackageInfo(SplashSignIn.this.getPackageName(), 0);
                // The numeric version code is sent twice, as appVersion and installedAppVersion.
                String appversion = String.valueOf(info.versionCode);

                mobile = params[0];

                // The SIM number lookup may give null, in which case the typed mobile stands in
                // and is later stored with the reply.
                SimNumber = CommonMethods.GetSimNumber(getApplicationContext());
                if (SimNumber == null) {
                    SimNumber = mobile;
                }

                String strURL = CommonMethods.BASE_URL_K + "checkMobileUser";
                URL url = new URL(strURL);
                // Every value is URL-encoded as UTF-8 and joined into a form body; RoleID is
                // always "4", and Code, Country and CountryIsoCode are read from the activity
                // fields at this moment.
                String strParams = "Mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8") +
                        "&imei=" + URLEncoder.encode(DeviceId, "UTF-8") + "&DeviceId=" + URLEncoder.encode(DeviceId, "UTF-8") +
                        "&countryCode=" + URLEncoder.encode(Code, "UTF-8") + "&DeviceName=" + URLEncoder.encode(DeviceName, "UTF-8") +
                        "&DeviceOS=" + URLEncoder.encode(Versions, "UTF-8") + "&appVersion=" + URLEncoder.encode(appversion, "UTF-8") +
                        "&installedAppVersion=" + URLEncoder.encode(appversion, "UTF-8") + "&deviceCountry=" + URLEncoder.encode(CountryIsoCode, "UTF-8") +
                        "&FCMID=" + URLEncoder.encode(fcmId, "UTF-8") + "&RoleID=" + URLEncoder.encode("4", "UTF-8") + "&countryName=" + URLEncoder.encode(Country, "UTF-8");

                Log.e("Register", strURL);
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("GET");

                // The body length is fixed from the string's bytes before writing, so the written
                // text must not change after this line.
                con.setFixedLengthStreamingMode(strParams.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(strParams);
                out.close();

                // Reads the reply line by line and joins the lines without separators.
                Scanner in = new Scanner(con.getInputStream());

                while (in.hasNextLine()) {
                    String line = in.nextLine();
                    stringBuilder.append(line);
                }
            } catch (SecurityException ex) {

            } catch (Exception e) {
                // On a failure the dialog is dismissed and whatever was read so far, often an
                // empty string, is returned.
                CommonMethods.showlog("CheckregisterMobile", "CheckregisterMobile:error " + e.toString());
                e.printStackTrace();
                loadingDialog.dismiss();
            }
            return stringBuilder.toString();
        }

        protected void onPostExecute(String result) {
            try {
                CommonMethods.showlog("checkRegisterUrl", "checkRegisterUrl: in " + result);
                // An empty reply ends here without parsing or moving to another screen.
                if (result == "") {
                    return;
                }
                loadingDialog.dismiss();
                try {
                    String userID = "";
                    String Name = "";
                    String EmailID = "";
                    String voipNumber = "";
                    String tokenKey = "";

                    // A missing key in the reply throws from getString and lands in the catch
                    // below, so nothing is stored and the screen stays.
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    if (jsonObject.length() <= 0) {

                    } else {
                        userID = jsonObject.getString("userID");
                        String otp = jsonObject.getString("otp");
                        Name = jsonObject.getString("Name");
                        EmailID = jsonObject.getString("EmailID");
                        String status = jsonObject.getString("status");
                        voipNumber = jsonObject.getString("voipCallBackNumber");

                        tokenKey = jsonObject.getString("tokenKey");
                        // Token keys shorter than six characters are stored and passed on as empty
                        // strings.
                        if (tokenKey.length() < 6) {
                            tokenKey = "";
                        }

                        // Server status "2" is stored as 1 and every other value as 0, except
                        // "INVALIDROLE", which shows an error and stops before storing.
                        if (status.equals("2")) {
                            status = "1";
                        } else {
                            if (status.equals("INVALIDROLE")) {
                                CommonMethods.ShowError("This mobile number is already registered as recruiter", 1, SplashSignIn.this);
                                return;
                            }
                            status = "0";
                        }
                        // Timestamp in month/day/year with 24-hour time, saved with the
                        // registration row.
                        String datatime = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
                        obj.RegisterMobile(datatime, userID, SplashSignIn.this.mobile, Name, Integer.parseInt(status), otp, SimNumber, "",
                                Integer.parseInt(status), "", "", "", Code, tokenKey, EmailID, "", voipNumber, "");

                        // Status "2" with a real user id and a name means a known user, so the
                        // main screen opens and the back stack is cleared.
                        if (jsonObject.getString("status").equals("2") && !userID.equals("0") && !Name.equals("")) {
                            Intent intent = new Intent(SplashSignIn.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else if (jsonObject.getString("status").equals("2") && userID.equals("0") && Name.equals("")) {
                            // Status "2" with user id "0" and an empty name means no profile yet;
                            // the row is stored again with status 0 before the profile screen
                            // opens.
                            obj.RegisterMobile(datatime, userID, SplashSignIn.this.mobile, Name, Integer.parseInt("0"), otp, SimNumber, "",
                                    Integer.parseInt("0"), "", "", "", Code, tokenKey, EmailID, "", voipNumber, "");

                            // The code is passed under two keys, and the number under two keys as
                            // well, for the profile screen to read.
                            Intent intent = new Intent(SplashSignIn.this, CreateProfile.class);
                            intent.putExtra("tokenKey", tokenKey);
                            intent.putExtra("contryCode", Code);
                            intent.putExtra("CountryCode", Code);
                            intent.putExtra("Mobile", SplashSignIn.this.mobile);
                            intent.putExtra("parentID", "");
                            intent.putExtra(CommonMethods.MOBILE, SplashSignIn.this.mobile);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Log.d("CheckResgistration", "CheckResgistration Start");
                            // Every other reply, including status "2" with only one of the user id
                            // or name present, goes to call verification with the number, code and
                            // shown country name.
                            Intent intent = new Intent(SplashSignIn.this, CallVerification.class);
                            intent.putExtra("Mobile", SplashSignIn.this.mobile);
                            intent.putExtra("contryCode", Code);
                            intent.putExtra("countryname", txtcountry.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
