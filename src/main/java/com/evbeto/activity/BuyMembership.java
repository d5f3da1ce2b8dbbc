/*
 * Sells a membership through two payment gateways and reports each payment to a backend. onCreate
 * asks the backend whether the user has already paid and shows or hides the buy button to match.
 * The buy button opens a chooser for PayUmoney or Paytm. In the PayUmoney path,
 * launchPayUMoneyFlow fills mPaymentParams and Tid, generateHashFromServer hashes them and
 * registers the pending payment, and onActivityResult reports the result through makeStringReq. In
 * the Paytm path, initPayTMData fetches a signed order, and makeStringReqPayTM runs the Paytm SDK
 * and forwards a successful response. Every request goes through Controller's Volley queue under a
 * tag, and the helpers share the single progress dialog pg.
 */
package com.evbeto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds the state for one purchase at a time. Tid and mPaymentParams are overwritten
 * each time the PayUmoney flow starts, so a result that comes back later is matched against the
 * most recent attempt only.
 */
public class BuyMembership extends AppCompatActivity  {

    /**
     * Local store that supplies the user id, token key, name, mobile number and login id for every
     * query string built here. It must be created before CheckUserCoins runs.
     */
    AsSqlLite objSql;
    TextView txtbuynow,textamount,txttotalcredit,txtpaymentmessage;
    AppCompatSpinner spnrplan;
    /**
     * Backs the plan spinner. onCreate adds a single entry, so the spinner never offers more than
     * one choice.
     */
    ArrayList<String> objplan=new ArrayList<String>();
    /**
     * One dialog is shared by every request helper. Each helper shows it before queuing its
     * request and hides it in both its success and error listeners, so the callbacks of
     * overlapping requests hide it for each other.
     */
    ProgressDialog pg;
    /**
     * PayUmoney transaction id, taken from the millisecond clock in launchPayUMoneyFlow. It is
     * sent as TID when the pending payment is registered and again in onActivityResult, so both
     * backend calls refer to the same transaction.
     */
    String Tid="";
    /**
     * Also taken from the millisecond clock. It travels to PayUmoney as udf1, which makes it part
     * of the hashed string.
     */
    String OrderID="";
    /**
     * Built in launchPayUMoneyFlow and given its hash in generateHashFromServer. makeStringReqid
     * passes it to the SDK only after the backend accepts the registration, so it must be filled
     * before that response arrives.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    CommonMethods objcm=new CommonMethods();
    String razorpayorderID="";
    /**
     * Purchase amount in whole units. The buy button sets it to 200, and launchPayUMoneyFlow turns
     * it into the double the SDK builder takes.
     */
    int Amount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_plan);
        // Opened on the application context before any request is built, because CheckUserCoins at
        // the end of onCreate reads the user id and token from it straight away.
        objSql=new AsSqlLite(getApplicationContext());
        txtbuynow=findViewById(R.id.txtbuynow);
        textamount=findViewById(R.id.textamount);
        txttotalcredit=findViewById(R.id.txttotalcredit);
        txtpaymentmessage=findViewById(R.id.txtpaymentmessage);
        objplan.add("10");
        spnrplan=findViewById(R.id.spnrplan);
        // The toolbar's up button just closes the screen. No request is cancelled here, so a
        // listener that is still pending can fire after finish.
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // spinner_item styles the closed spinner, and the platform's dropdown layout styles the
        // open list.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, objplan);
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrplan.setAdapter(listAdapter);
        // pg is created before CheckUserCoins is called, because that method shows it right away.
        pg= new ProgressDialog(this);
        pg.setMessage("Please Wait...");
        // While the progress dialog is up, Back closes the whole activity rather than only the
        // dialog. Any request still in flight keeps running in the queue.
        pg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pg!=null) {
                        finish();
                    }
                }
                // Returning true for every key, not only Back, means the dialog never handles keys
                // itself. The key listener is therefore the only way a key affects it.
                return true;
            }
        });

        txtbuynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The amount is set just before the chooser opens. Only the PayUmoney path
                    // reads this field. The Paytm path sends its own fixed "200" strings for the
                    // order and the transaction amount.
                    Amount=200;
                    ShowPaymentGateway();
                }catch (Exception er){
                    Log.d("CheckbuyMembnership","CheckbuyMembnership:error"+er.toString());
                }
            }
        });

        // Runs once per creation. Its reply decides whether txtbuynow is visible, so until it
        // arrives the button keeps whatever visibility the layout gives it.
        CheckUserCoins();
    }

    /**
     * Shows the gateway chooser. Each option starts its own flow directly, and a failure while
     * inflating or showing the dialog is swallowed, so no chooser appears.
     */
    private void ShowPaymentGateway()
    {
        try
        {
            // The view is inflated with a null parent because the AlertDialog supplies its own
            // container through setView.
            View promptView = getLayoutInflater().inflate(R.layout.payment_type, null);
            TextView txtpayumoney = (TextView)promptView.findViewById(R.id.txtpayumoney);
            TextView txtpaytm = (TextView)promptView.findViewById(R.id.txtpaytm);
            txtpayumoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchPayUMoneyFlow();
                }
            });
            txtpaytm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initPayTMData();
                }
            });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Please Select Payment Gateway");
            alertDialogBuilder.setView(promptView);
            // A non-cancelable dialog ignores Back and taps outside it, so it closes only through
            // the Cancel button.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Final PayUmoney step. It sends the UpdateBuyTicket URL, and a JSON reply whose "result" is
     * "0" opens the thank-you screen with a fixed totalBalance of "19" and the raw gateway
     * response. A reply of four characters or fewer, such as "99", is shown as the error text
     * itself. Any other result shows "Failed!".
     */
    private void makeStringReq(String url, final String payuResponse) {
        String tag_json_PostRequest = "BuyMembership";
        // Cancelling by tag drops an unanswered earlier request with the same tag, so only the
        // newest reply is handled. The Razer helpers use this same tag, so these requests also
        // cancel one another.
        Controller.getInstance().cancelPendingRequests(tag_json_PostRequest);
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response.length() > 4) {
                                // A reply longer than four characters that is not valid JSON, or
                                // has no "result" key, throws here. The catch skips every dialog,
                                // and the user sees only the progress dialog close.
                                JSONObject objJson = new JSONObject(response);
                                String errormessage = objJson.getString("result");
                                if (errormessage.equals("0")) {
                                    Intent intentvendor = new Intent(getApplicationContext(), BuyMembershipthankyou.class);
                                    intentvendor.putExtra("totalBalance", "19");
                                    intentvendor.putExtra("payuResponse", payuResponse);
                                    startActivity(intentvendor);
                                } else {
                                    ShowError("Failed!", 1);
                                }
                            } else {
                                ShowError(response, 1);
                            }
                        } catch (Exception e) {
                        }
                        // Placed after the try block so that the dialog closes even when parsing
                        // throws.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);
            }
        });
        Controller.getInstance().addToRequestQueue(strReq, tag_json_PostRequest);
    }

    /**
     * Registers the pending PayUmoney payment and, if the backend accepts it, starts the SDK flow.
     * Only replies longer than ten characters are parsed. A shorter reply, such as "99", is shown
     * as an error. The SDK reports its outcome to onActivityResult under
     * PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
     */
    private void makeStringReqid(String URL) {
        String tag_json_PostRequest = "BuyMembershipHasHKey";
        Controller.getInstance().cancelPendingRequests(tag_json_PostRequest);
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response.length() > 10) {
                                JSONObject objJson = new JSONObject(response);
                                String errormessage = objJson.getString("result");
                                if (errormessage.equals("0")) {
                                    // mPaymentParams must already carry the merchant hash. The
                                    // theme comes from AppPreference.selectedTheme, and the last
                                    // argument is passed as false.
                                    PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams,BuyMembership.this,AppPreference.selectedTheme,false);
                                } else {
                                    ShowError("Failed!", 1);
                                }
                            } else {
                                ShowError(response, 1);
                            }
                        } catch (Exception e) {
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);
            }
        });
        // The request is queued under "BuyMembership", the tag that makeStringReq and the Razer
        // helpers cancel, not the "BuyMembershipHasHKey" tag cancelled above.
        Controller.getInstance().addToRequestQueue(strReq, "BuyMembership");
    }

    /*  this method use for show progress bar*/
    private void showProgressDialog() {
        pg.show();
    }
    /* this method use To hide progress bar*/
    private void hideProgressDialog() {
        if (pg.isShowing()) {
            // The dialog is hidden rather than dismissed, so the same instance can be shown again
            // by the next request. The isShowing check makes a second call do nothing.
            pg.hide();
        }
    }

    /**
     * Shows err in a plain dialog whose OK button only closes it. The type argument does not
     * change anything here. Any exception while building or showing the dialog is swallowed, so no
     * message appears.
     */
    public void ShowError(String err, final int type) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(err);
            alertDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * This method concatenates hash parameters
     */
    protected String concatParams(String key, String value) {
        // Formats one form pair with a trailing separator. For example, ("amount", "200.0") gives
        // "amount=200.0&". A null value becomes the text "null" through string concatenation.
        return key + "=" + value + "&";
    }

    /**
     * Asks the backend whether this user has already paid for the membership and sets the buy
     * button to match.
     */
    private void CheckUserCoins() {
        String URL ="";
        try {
            String userid=objSql.getuserId();
            String Tokenkey=objSql.getTokenkey();
            StringBuilder sb = new StringBuilder();
            // Each value is URL-encoded on its own so that characters such as & or = in the user
            // id or token cannot split the query. If a stored value is null, encode throws, the
            // catch swallows it, and URL stays "".
            sb.append("Userid=").append(URLEncoder.encode(userid, "UTF-8"))
                    .append("&BaseTokenKey=").append(URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8"))
                    .append("&EventID=").append(URLEncoder.encode("546897", "UTF-8"))
                    .append("&tokenkey=").append(URLEncoder.encode(Tokenkey, "UTF-8"));
            String data=sb.toString();
            URL = CommonMethods.BASE_URL_K +"CheckUserPayments?"+ data;
            // Only the endpoint is logged, not the query string that carries the user id and
            // tokens.
            Log.d("checkpaymentgatway","checkpaymentgatway: "+CommonMethods.BASE_URL_K +"CheckUserPayments");
        }catch (Exception e){}
        String tag_json_PostRequest = "CheckBalanceCredit";
        Controller.getInstance().cancelPendingRequests(tag_json_PostRequest);
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is plain text, not JSON. "99" is shown as an error. "1"
                            // means the user has already applied, so the buy button is hidden and
                            // a message is shown. Any other text shows the button and clears the
                            // message.
                            if (!response.equals("99")) {
                                if(response.equals("1")) {
                                    txtbuynow.setVisibility(TextView.GONE);
                                    txtpaymentmessage.setText("You have Applied successfully.");
                                } else {
                                    txtbuynow.setVisibility(TextView.VISIBLE);
                                    txtpaymentmessage.setText("");
                                }
                            } else {
                                ShowError(response, 1);
                            }
                        } catch (Exception e) {
                            Log.d("checkpaymentgatway","checkpaymentgatway: "+e.toString());
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);
            }
        });
        Controller.getInstance().addToRequestQueue(strReq, tag_json_PostRequest);
    }

    /**
     * Prepares the PayUmoney payment and hands it on for hashing. Every field set here is read
     * back from the SDK's parameter map in generateHashFromServer and
     * calculateServerSideHashAndInitiatePayment1, so a change here changes the hash.
     */
    private void launchPayUMoneyFlow() {
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        // Empty strings are passed for the done-button text and the title of the SDK's screen.
        payUmoneyConfig.setDoneButtonText("");
        payUmoneyConfig.setPayUmoneyActivityTitle("");
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        double amount = 0;
        try {
            // The int goes through a string into a double. For example, 200 becomes "200" and then
            // 200.0. If parsing ever failed, amount would stay 0.
            amount = Double.parseDouble(Amount+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tid and OrderID come from two separate clock reads, so they can differ by a millisecond.
        // Tid must stay the same until onActivityResult reports the payment.
        Tid=  System.currentTimeMillis()+"";
        OrderID= System.currentTimeMillis()+"";
        String txnId = Tid;
        String phone = objSql.getUserMobileNo();
        String productName = "ExampleApp";
        String firstName = objSql.getName();
        String email = objSql.getLoginUserId();
        // udf1 carries the order id and udf2 the user id. udf3 to udf10 stay empty, and udf1 to
        // udf5 take part in the hash in this order.
        String udf1 = OrderID;
        String udf2 = objSql.getuserId();
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String udf6 = "";
        String udf7 = "";
        String udf8 = "";
        String udf9 = "";
        String udf10 = "";
        String surl = "http://app.example/MobApi/SuccesResponse";
        String furl = "http://app.example/MobApi/SuccesResponse";
        // With debug off, the SDK works against its live environment.
        boolean isDebug = false;
        String key = "YOUR_PAYU_MERCHANT_KEY";
        String merchantId = "YOUR_PAYU_MERCHANT_ID";
        builder.setAmount(amount)
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl(surl)
                .setfUrl(furl)
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setUdf6(udf6)
                .setUdf7(udf7)
                .setUdf8(udf8)
                .setUdf9(udf9)
                .setUdf10(udf10)
                .setIsDebug(isDebug)
                .setKey(key)
                .setMerchantId(merchantId);

        try {
            // The builder may throw if a field is unacceptable. That exception, like any failure
            // in the hashing or registration that follows, ends up in the toast below.
            mPaymentParams = builder.build();

            generateHashFromServer(mPaymentParams);

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Computes the merchant hash on the device, attaches it to mPaymentParams, and then registers
     * the pending payment with the backend with PAYMENTSTATUS 0. The SDK starts only after the
     * backend replies.
     */
    public void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam paymentParam) {

        // The SDK's parameter map is read with the keys productInfo and firstName, but the pairs
        // are written as productinfo and firstname.
        HashMap<String, String> params = paymentParam.getParams();
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(concatParams("key", params.get("key")));
        postParamsBuffer.append(concatParams("amount", params.get("amount")));
        postParamsBuffer.append(concatParams("txnid", params.get("txnid")));
        postParamsBuffer.append(concatParams("email", params.get("email")));
        postParamsBuffer.append(concatParams("productinfo", params.get("productInfo")));
        postParamsBuffer.append(concatParams("firstname", params.get("firstName")));
        postParamsBuffer.append(concatParams("udf1", params.get("udf1")));
        postParamsBuffer.append(concatParams("udf2", params.get("udf2")));
        postParamsBuffer.append(concatParams("udf3", params.get("udf3")));
        postParamsBuffer.append(concatParams("udf4", params.get("udf4")));
        postParamsBuffer.append(concatParams("udf5", params.get("udf5")));

        // Drops the final separator that concatParams leaves behind. For example,
        // "key=k&amount=200.0&" becomes "key=k&amount=200.0".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();
        // Called with the same object that launchPayUMoneyFlow stored in mPaymentParams, so the
        // hash set on the field below belongs to this payment.
        String merchantHash = calculateServerSideHashAndInitiatePayment1(paymentParam);
        mPaymentParams.setMerchantHash(merchantHash);
        try {
            String Userid=objSql.getuserId();
            String Tokenkey=objSql.getTokenkey();
            StringBuilder sb = new StringBuilder();
            // AMOUNT is taken from the text shown in textamount, not from the Amount field. Status
            // 0 marks a started payment, while onActivityResult later sends 1 for success or 2
            // otherwise for the same TID.
            sb.append("Userid=").append(URLEncoder.encode(Userid, "UTF-8"))
                    .append("&EventID=").append(URLEncoder.encode("546897", "UTF-8"))
                    .append("&AMOUNT=").append(URLEncoder.encode(textamount.getText().toString().trim(), "UTF-8"))
                    .append("&TID=").append(URLEncoder.encode(Tid, "UTF-8"))
                    .append("&PAYMENTSTATUS=").append(URLEncoder.encode("0", "UTF-8"))
                    .append("&Tokenkey=").append(URLEncoder.encode(Tokenkey, "UTF-8"))
                    .append("&hashkey=").append(URLEncoder.encode(merchantHash, "UTF-8"));
            String data=sb.toString();
            String URL = CommonMethods.BASE_URL_K +"BuyTicketGatway?"+ data;
            // As with the other requests, only the endpoint is logged, so the query with tokens
            // and hash stays out of the log.
            Log.d("CheckbuyMembnership","CheckbuyMembnership: "+CommonMethods.BASE_URL_K +"BuyTicketGatway");
            makeStringReqid(URL);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sends URL and reads a plain-text reply. "99" is shown as the error itself. "0" passes
     * orderid to startPayment, and any other reply shows "Failed!".
     */
    private void makeStringReqRazerPayRequest(String URL,final String orderid){
        String tag_json_PostRequest = "BuyMembership";
        Controller.getInstance().cancelPendingRequests(tag_json_PostRequest);
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!response.equals("99")) {
                                if(response.equals("0")){
                                    startPayment(orderid);
                                } else {
                                    ShowError("Failed!", 1);
                                }
                            } else {
                                ShowError(response, 1);
                            }
                        } catch (Exception e) {
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);
            }
        });
        Controller.getInstance().addToRequestQueue(strReq, tag_json_PostRequest);
    }

    /**
     * Sends URL and, unless the reply is "99", parses it as JSON. A "result" of "0" opens the
     * thank-you screen with totalBalance "11" and reponseData. A reply that is not JSON throws and
     * is swallowed, so only the progress dialog closes.
     */
    private void makeStringReqRazerPayReponse(String URL,final String orderid,final String reponseData){
        String tag_json_PostRequest = "BuyMembership";
        Controller.getInstance().cancelPendingRequests(tag_json_PostRequest);
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!response.equals("99")) {
                                JSONObject objJson = new JSONObject(response);
                                String errormessage = objJson.getString("result");
                                if(errormessage.equals("0")){
                                    Intent intentvendor = new Intent(getApplicationContext(), BuyMembershipthankyou.class);
                                    intentvendor.putExtra("totalBalance","11");
                                    intentvendor.putExtra("payuResponse",reponseData);
                                    startActivity(intentvendor);
                                }else {
                                    ShowError("Failed!", 1);
                                }
                            } else {
                                ShowError(response, 1);
                            }
                        } catch (Exception e) {
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);
            }
        });
        Controller.getInstance().addToRequestQueue(strReq, tag_json_PostRequest);
    }

    /**
     * Only builds and returns the hash. It starts nothing itself. The fields are joined with pipes
     * in a fixed order, the salt is appended, and the whole string goes to hashCal.
     */
    private String calculateServerSideHashAndInitiatePayment1(final PayUmoneySdkInitializer.PaymentParam paymentParam) {

        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, String> params = paymentParam.getParams();
        stringBuilder.append(params.get("key") + "|");
        stringBuilder.append(params.get("txnid") + "|");
        stringBuilder.append(params.get("amount") + "|");
        stringBuilder.append(params.get("productInfo") + "|");
        stringBuilder.append(params.get("firstName") + "|");
        stringBuilder.append(params.get("email") + "|");
        stringBuilder.append(params.get("udf1") + "|");
        stringBuilder.append(params.get("udf2") + "|");
        stringBuilder.append(params.get("udf3") + "|");
        stringBuilder.append(params.get("udf4") + "|");
        // The six pipes after udf5 end that field and leave five empty fields for udf6 to udf10
        // before the salt. With udf3 to udf5 empty, for example, the string runs
        // "...|<udf2>|||||||||" followed by the salt: nine pipes in a row.
        stringBuilder.append(params.get("udf5") + "||||||");

        return hashCal(stringBuilder.toString() + "YOUR_PAYU_SALT");
    }

    /**
     * Returns the SHA-512 digest of str as lowercase hex, which is always 128 characters for the
     * 64-byte digest. If SHA-512 were unavailable, the catch would leave the builder empty and ""
     * would be returned.
     */
    public static String hashCal(String str) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. Non-ASCII names
        // or emails are therefore hashed as UTF-8 bytes.
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // The mask stops sign extension. For example, byte -1 would otherwise print as
                // "ffffffff", but after masking it is 255, which prints as "ff".
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit bytes, so 0x0a prints as "0a" rather than "a". This keeps
                // every byte at two characters and the result at a fixed length.
                if (hex.length() == 1)
                    hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return hexString.toString();
    }

    /**
     * Handles the PayUmoney SDK's result. Only REQUEST_CODE_PAYMENT with RESULT_OK and non-null
     * data is processed. A cancelled flow or any other request code falls through with nothing
     * sent to the backend.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            String payumoneyResponse = transactionResponse != null ? transactionResponse.getPayuResponse() : null;
            String tres = transactionResponse != null ? transactionResponse.getTransactionDetails() : null;
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // A SUCCESSFUL status is reported with PAYMENTSTATUS 1. Every other status takes
                // the else branch below and is reported with 2. Both branches send the same TID
                // that was registered earlier with 0.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    String paymentId="";
                    String errormessage="";
                    try {
                        try {
                            // paymentId and error_Message are read from the "result" object of the
                            // gateway's JSON. If parsing stops partway, for example because
                            // error_Message is missing, paymentId keeps its value, the message
                            // stays "", and the request is still sent.
                            JSONObject objjson=new JSONObject(payumoneyResponse);
                            JSONObject objjson2=objjson.getJSONObject("result");
                            paymentId = objjson2.getString("paymentId");
                            errormessage= objjson2.getString("error_Message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String Userid = objSql.getuserId();
                        String Tokenkey = objSql.getTokenkey();
                        StringBuilder sb = new StringBuilder();
                        sb.append("Userid=").append(URLEncoder.encode(Userid, "UTF-8"))
                                .append("&EventID=").append(URLEncoder.encode("546897", "UTF-8"))
                                .append("&AMOUNT=").append(URLEncoder.encode(textamount.getText().toString().trim(), "UTF-8"))
                                .append("&TID=").append(URLEncoder.encode(Tid, "UTF-8"))
                                .append("&PAYMENTSTATUS=").append(URLEncoder.encode("1", "UTF-8"))
                                .append("&Tokenkey=").append(URLEncoder.encode(Tokenkey, "UTF-8"))
                                .append("&PaymentId=").append(URLEncoder.encode(paymentId, "UTF-8"))
                                .append("&PaymentMsg=").append(URLEncoder.encode(errormessage, "UTF-8"));

                        String data1 = sb.toString();
                        String URL = CommonMethods.BASE_URL_K +"UpdateBuyTicket?" + data1;
                        Log.d("CheckbuyMembnership","CheckbuyMembnership: "+CommonMethods.BASE_URL_K +"UpdateBuyTicket");
                        // The raw gateway response is passed along so that makeStringReq can hand
                        // it to the thank-you screen.
                        makeStringReq(URL,payumoneyResponse);
                    }catch (Exception e){e.printStackTrace();}
                } else {
                    String paymentId="";
                    String errormessage="";
                    try {
                        try {
                            JSONObject objjson=new JSONObject(payumoneyResponse);
                            JSONObject objjson2=objjson.getJSONObject("result");
                            paymentId = objjson2.getString("paymentId");
                            errormessage= objjson2.getString("error_Message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String Userid = objSql.getuserId();
                        String Tokenkey = objSql.getTokenkey();

                        StringBuilder sb = new StringBuilder();
                        sb.append("Userid=").append(URLEncoder.encode(Userid, "UTF-8"))
                                .append("&EventID=").append(URLEncoder.encode("546897", "UTF-8"))
                                .append("&AMOUNT=").append(URLEncoder.encode(textamount.getText().toString().trim(), "UTF-8"))
                                .append("&TID=").append(URLEncoder.encode(Tid, "UTF-8"))
                                .append("&PAYMENTSTATUS=").append(URLEncoder.encode("2", "UTF-8"))
                                .append("&Tokenkey=").append(URLEncoder.encode(Tokenkey, "UTF-8"))
                                .append("&PaymentId=").append(URLEncoder.encode(paymentId, "UTF-8"))
                                .append("&PaymentMsg=").append(URLEncoder.encode(errormessage, "UTF-8"));

                        String data1 = sb.toString();
                        String URL = CommonMethods.BASE_URL_K +"UpdateBuyTicket?" + data1;
                        Log.d("CheckbuyMembnership","CheckbuyMembnership: "+CommonMethods.BASE_URL_K +"UpdateBuyTicket");
                        makeStringReq(URL,payumoneyResponse);
                    }catch (Exception e){e.printStackTrace();}
               }
            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d("PayUmoneyResult", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d("PayUmoneyResult", "Both objects are null!");
            }
        }
    }

    /**
     * Builds the query for the Paytm order request from stored user details, a fixed country code
     * of 91, quantity 1 and amounts of 200. If any stored value is null, encode throws, the catch
     * swallows it, and no request is made.
     */
    void initPayTMData(){
        String  data="";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("UserID=").append(URLEncoder.encode(objSql.getuserId(), "UTF-8"))
                    .append("&BaseTokenKey=").append(URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8"))
                    .append("&name=").append(URLEncoder.encode(objSql.getName(),"UTF-8"))
                    .append("&mobileCountryCode=").append(URLEncoder.encode("91", "UTF-8"))
                    .append("&mobile=").append(URLEncoder.encode(objSql.getUserMobileNo(),"UTF-8"))
                    .append("&quantity=").append(URLEncoder.encode("1", "UTF-8"))
                    .append("&grossAmount=").append(URLEncoder.encode("200","UTF-8"))
                    .append("&netRate=").append(URLEncoder.encode("200", "UTF-8"))
                    .append("&email=").append(URLEncoder.encode(objSql.getLoginUserId(),"UTF-8"))
                    .append("&productid=").append(URLEncoder.encode("178762","UTF-8"));

            data=sb.toString();
            String URL = "https://crm.example/appapi/SocialsGenerateOrderApi?" + data;
            makeStringReqPayTM(URL);
        }catch (Exception e){}
    }

    /**
     * Fetches the signed Paytm order and starts the Paytm transaction from it. A reply of four
     * characters or fewer is shown as an error. A reply that is missing any of the eight keys read
     * below throws, and the catch leaves the user with only the progress dialog closing.
     */
    private void makeStringReqPayTM(String URL){
        String tag_json_PostRequest = "SocialsGenerateOrderApi";
        Controller.getInstance().cancelPendingRequests(tag_json_PostRequest);
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response.length() > 4) {
                                JSONObject objJson = new JSONObject(response);

                                String CHECKSUMHASH = objJson.getString("paytmChecksum");
                                String CallBackURL = objJson.getString("callbackUrl");
                                String CHANNEL_ID=objJson.getString("channelId");
                                String INDUSTRY_TYPE_ID=objJson.getString("industryTypeId");
                                String MID=objJson.getString("merchantKey");
                                String mids=objJson.getString("merchantMid");
                                String Orderid=objJson.getString("orderId");
                                String website=objJson.getString("website");

                                // The production service is used. MID comes from merchantMid, and
                                // CHANNEL_ID is fixed to "WAP" rather than taken from the reply.
                                // TXN_AMOUNT must match the "200" amount that the order was
                                // requested with.
                                PaytmPGService Service = PaytmPGService.getProductionService();
                                Map<String, String> paramMap = new HashMap<String,String>();
                                paramMap.put( "MID" , mids);
                                paramMap.put( "ORDER_ID" , Orderid);
                                paramMap.put( "CUST_ID" , objSql.getuserId());
                                paramMap.put( "MOBILE_NO" , objSql.getUserMobileNo());
                                paramMap.put( "EMAIL" , objSql.getLoginUserId());
                                paramMap.put( "CHANNEL_ID" , "WAP");
                                paramMap.put( "TXN_AMOUNT" ,"200");
                                paramMap.put( "WEBSITE" , website);
                                paramMap.put( "INDUSTRY_TYPE_ID" , INDUSTRY_TYPE_ID);
                                paramMap.put( "CALLBACK_URL" , CallBackURL);
                                paramMap.put( "CHECKSUMHASH" , CHECKSUMHASH);
                                PaytmOrder Order = new PaytmOrder(paramMap);
                                // The order is initialized with a null second argument before the
                                // transaction starts, and the SDK then reports back through the
                                // callback below.
                                Service.initialize(Order, null);
                                Service.startPaymentTransaction(BuyMembership.this, true, true, new PaytmPaymentTransactionCallback() {
                                    @Override
                                    public void onTransactionResponse(Bundle inResponse) {
                                        com.paytm.pgsdk.Log.e( "Response Data", inResponse.toString());
                                        String Status = inResponse.getString("STATUS");
                                        // Only TXN_SUCCESS is acted on. Other statuses reach this
                                        // callback and end without any message or backend update.
                                        if (Status.equals("TXN_SUCCESS")) {
                                            // This dialog belongs to CommonMethods, not pg. It is
                                            // hidden only in the success listener of the handler
                                            // request below.
                                            CommonMethods.showdialog(BuyMembership.this);
                                            try {
                                                StringBuilder sb = new StringBuilder();
                                                // Forwards the gateway's fields unchanged so that
                                                // the backend can check them. BIN_NUMBER and
                                                // CARD_LAST_NUMS are sent empty.
                                                sb.append("CUST_ID=").append(URLEncoder.encode(objSql.getuserId(), "UTF-8"))
                                                        .append("&TXNID=").append(URLEncoder.encode(inResponse.getString("TXNID"), "UTF-8"))
                                                        .append("&TXNAMOUNT=").append(URLEncoder.encode(inResponse.getString("TXNAMOUNT"), "UTF-8"))
                                                        .append("&MID=").append(URLEncoder.encode(inResponse.getString("MID"), "UTF-8"))
                                                        .append("&ORDERID=").append(URLEncoder.encode(inResponse.getString("ORDERID"), "UTF-8"))
                                                        .append("&STATUS=").append(URLEncoder.encode(inResponse.getString("STATUS"), "UTF-8"))
                                                        .append("&RESPCODE=").append(URLEncoder.encode(inResponse.getString("RESPCODE"), "UTF-8"))
                                                        .append("&BANKTXNID=").append(URLEncoder.encode(inResponse.getString("BANKTXNID"), "UTF-8"))
                                                        .append("&TXNDATE=").append(URLEncoder.encode(inResponse.getString("TXNDATE"), "UTF-8"))
                                                        .append("&GATEWAYNAME=").append(URLEncoder.encode(inResponse.getString("GATEWAYNAME"), "UTF-8"))
                                                        .append("&BANKNAME=").append(URLEncoder.encode(inResponse.getString("BANKNAME"), "UTF-8"))
                                                        .append("&PAYMENTMODE=").append(URLEncoder.encode(inResponse.getString("PAYMENTMODE"), "UTF-8"))
                                                        .append("&BIN_NUMBER=").append(URLEncoder.encode("", "UTF-8"))
                                                        .append("&CARD_LAST_NUMS=").append(URLEncoder.encode("", "UTF-8"))
                                                        .append("&CHECKSUMHASH=").append(URLEncoder.encode(inResponse.getString("CHECKSUMHASH"), "UTF-8"))
                                                        .append("&CURRENCY=").append(URLEncoder.encode(inResponse.getString("CURRENCY"), "UTF-8"))
                                                        .append("&RESPMSG=").append(URLEncoder.encode(inResponse.getString("RESPMSG"), "UTF-8"));
                                                String data = sb.toString();
                                                String URL = "https://crm.example/AppApi/PaytmResponseHandler?" + data;
                                                String tag_json_PostRequest = "PaytmResponseHandler";
                                                Controller.getInstance().cancelPendingRequests(tag_json_PostRequest);
                                                StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                try {
                                                                    Log.d("responseresult", response);
                                                                    CommonMethods.hidedialog();
                                                                    if (!response.equals("99")) {
                                                                        // The handler replies in plain text. "1" opens the
                                                                        // Paytm thank-you screen with the order id, amount,
                                                                        // bank reference and status taken from the gateway's
                                                                        // bundle. "99" is shown as the error text, and
                                                                        // anything else shows "Failed!".
                                                                        if (response.equals("1")) {
                                                                            Intent intentvendor = new Intent(getApplicationContext(), BuyMembershipthankyouPayTM.class);
                                                                            intentvendor.putExtra("totalBalance","19");
                                                                            intentvendor.putExtra("ORDERID", inResponse.getString("ORDERID"));
                                                                            intentvendor.putExtra("TXNAMOUNT", inResponse.getString("TXNAMOUNT"));
                                                                            intentvendor.putExtra("BANKTXNID", inResponse.getString("BANKTXNID"));
                                                                            intentvendor.putExtra("STATUS", inResponse.getString("STATUS"));
                                                                            startActivity(intentvendor);
                                                                        } else
                                                                        {
                                                                            ShowError("Failed!", 1);
                                                                        }
                                                                    }else {
                                                                        ShowError(response, 1);
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {
                                                        ShowError("Check Your Internet Connection", 1);
                                                    }
                                                });
                                                // Allows a 60-second timeout with one retry. With
                                                // the default backoff multiplier of 1, the retry's
                                                // timeout grows to 60 + 60 × 1 = 120 seconds, and a
                                                // retry sends the same GET again.
                                                strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                                Controller.getInstance().addToRequestQueue(strReq, tag_json_PostRequest);
                                            } catch (Exception e) {}
                                        }
                                    }

                                    @Override
                                    public void networkNotAvailable() {
                                    }
                                    @Override
                                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage,  String inFailingUrl) {
                                        // The error callbacks below pass the SDK's message to
                                        // CommonMethods.ShowError. networkNotAvailable and
                                        // onBackPressedCancelTransaction show nothing.
                                        CommonMethods.ShowError(inErrorMessage, 1, BuyMembership.this);
                                    }

                                    @Override
                                    public void someUIErrorOccurred(String inErrorMessage) {
                                        CommonMethods.ShowError(inErrorMessage, 1, BuyMembership.this);
                                    }

                                    @Override
                                    public void clientAuthenticationFailed(String inErrorMessage) {
                                        CommonMethods.ShowError(inErrorMessage, 1, BuyMembership.this);
                                    }

                                    @Override
                                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                                        CommonMethods.ShowError(inErrorMessage, 1, BuyMembership.this);
                                    }

                                    @Override
                                    public void onBackPressedCancelTransaction() {
                                    }
                                });
                            } else {
                                ShowError(response, 1);
                            }
                        } catch (Exception e) {
                        }
                        // pg is hidden as soon as the Paytm screen has been launched, or after any
                        // failure above. Its closing does not mean the payment has finished.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);
            }
        });
        // Uses the same policy as the handler request: a 60-second timeout and one retry, with the
        // retry waiting up to 120 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(strReq, tag_json_PostRequest);
    }

    public void startPayment(String URL) {

    }

}
