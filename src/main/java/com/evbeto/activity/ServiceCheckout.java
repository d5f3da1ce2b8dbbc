/*
 * Runs the checkout screen for a chosen service. It reads the selected product and an optional
 * cover-letter add-on from shared preferences, shows them with an 18% tax rounded up to a whole
 * number, and lets the user remove either item or pay. Paying needs the terms checkbox and then
 * offers Paytm or PayU. The Paytm path gets an order and checksum from the backend's PaytmBegin
 * endpoint and hands them to the Paytm SDK. The PayU path builds payment params, hashes them
 * locally with SHA-512, registers the transaction through PaymentBegin, and starts the PayU flow
 * only when the backend replies Success. Both paths open ThankYou with paymentGateway "0" for
 * Paytm or "1" for PayU, and both read the intTax and intTotal values that updateData computes.
 */
package com.evbeto.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evbeto.database.SharedPref;
import com.evbeto.utils.Constants;
import com.evbeto.utils.Controller;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick routes the two delete icons and the pay
 * button by view id.
 */
public class ServiceCheckout extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both product rows start hidden in initView, and updateData shows each one only when its
     * stored amount is above zero.
     */
    private LinearLayout llProductLayout1, llProductLayout2;
    private TextView tvProductTitle, tvProduct, tvProductDetails;
    private TextView tvCoverProduct, tvCoverProductDetails;
    private TextView tvProductAmount, tvCoverAmount, tvSubTotalAmount, tvTaxesCurrency, tvTaxesAmount, tvTotalAmount;
    private TextView tvName, tvMobile, tvEmail;
    private RelativeLayout btnPayNow;
    private Toolbar toolbar;
    private TextView tvTitle;
    /**
     * Shared progress dialog, shown only while the Paytm begin request runs.
     */
    ProgressDialog pg;
    private ImageView btnDelete1, btnDelete2;
    private CheckBox checkBoxConfirm;
    private TextView cbText;

    /**
     * Amounts parsed from the PRODUCT_AMOUNT and COVER_LETTER_AMOUNT preference strings;
     * coverAmount stays null until a cover amount has been read.
     */
    Double productAmount, coverAmount;
    /**
     * Whole-number tax and total that are sent as GstAmt and Amount to the backend and used as the
     * transaction amount for both gateways.
     */
    int intTax, intTotal;
    Double subTotalAmount, taxesAmount, totalAmount;
    SharedPref sharedPref;
    AsSqlLite objSql;
    /**
     * Holds the SERVICE preference once a product is shown, and is forwarded to ThankYou and to
     * the PaymentBegin request.
     */
    String productInfo = "";
    /**
     * Running double totals behind the displayed figures, written by updateData; alertDialog also
     * reads subTotal when the cover item is removed.
     */
    double subTotal = 0;
    double tax = 0;
    double total = 0;
    /**
     * Zero-padded 15-digit transaction id, set just before the PayU flow and used both as the PayU
     * txnid and as TxnID in the PaymentBegin request.
     */
    String Tid = "";
    String OrderID = "";
    /**
     * Remains empty unless the phone-state permission is granted and the device id call succeeds;
     * it is sent as DeviceID for Paytm and as CIP for PayU.
     */
    String deviceId = "";
    String userAddress = "";
    /**
     * Holds the "result" object from the last PayU response, which onActivityResult reads to fill
     * the ThankYou extras.
     */
    JSONObject payuResult = null;
    String paymentGateway="";

    /**
     * Creates the preference and SQLite helpers before initView, because initView ends by calling
     * updateData, which reads from both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_checkout);
        sharedPref = new SharedPref(this);
        objSql = new AsSqlLite(getApplicationContext());
        initView();
        pg = new ProgressDialog(this);
        pg.setMessage("Please Wait...");
        // Pressing back while the progress dialog is showing closes the whole checkout; returning
        // true consumes every key, so the dialog cannot be dismissed any other way.
        pg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pg != null) {
                        finish();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Binds views and listeners, reads the device id when permitted, sets up the toolbar, and
     * finally fills the summary through updateData.
     */
    private void initView() {

        tvTitle = findViewById(R.id.txttitle);
        tvTitle.setText("Checkout");
        checkBoxConfirm = findViewById(R.id.chbConfirm);
        cbText = findViewById(R.id.cbText);
        cbText.setMovementMethod(LinkMovementMethod.getInstance());
        // The confirm text is an HTML resource, and LinkMovementMethod makes any links inside it
        // tappable.
        cbText.setText(Html.fromHtml(getResources().getString(R.string.confirm_checkbox)));

        btnDelete1 = findViewById(R.id.btnDelete1);
        btnDelete1.setOnClickListener(this);
        btnDelete2 = findViewById(R.id.btnDelete2);
        btnDelete2.setOnClickListener(this);

        tvProductAmount = findViewById(R.id.tvProductAmount);
        tvCoverAmount = findViewById(R.id.tvCoverAmount);
        tvSubTotalAmount = findViewById(R.id.tvSubTotalAmount);
        tvTaxesAmount = findViewById(R.id.tvTaxesAmount);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTaxesCurrency = findViewById(R.id.tvTaxesCurrency);
        tvTaxesCurrency.setText("(+)   " + getResources().getString(R.string.currency));

        tvProductTitle = findViewById(R.id.tvProductTitle);
        tvProduct = findViewById(R.id.tvProduct);
        tvProductDetails = findViewById(R.id.tvProductDetails);
        tvCoverProduct = findViewById(R.id.tvCoverProduct);
        tvCoverProductDetails = findViewById(R.id.tvCoverProductDetails);

        llProductLayout1 = findViewById(R.id.llProductLayout1);
        llProductLayout1.setVisibility(View.GONE);
        llProductLayout2 = findViewById(R.id.llProductLayout2);
        llProductLayout2.setVisibility(View.GONE);

        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        tvEmail = findViewById(R.id.tvEmail);
        btnPayNow = findViewById(R.id.llPayNow);
        btnPayNow.setOnClickListener(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE granted, the method returns at this point.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // current platforms refuse it to ordinary apps; check out without it
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        updateData();
    }

    /**
     * Rebuilds the order summary from preferences. With no positive product amount it clears the
     * related keys and goes back to ServicesForCandidate, so the screen never shows only a cover
     * letter. It runs again after each delete.
     */
    private void updateData() {
        // A saved address is copied only when it is non-empty, so userAddress stays "" and still
        // encodes cleanly into the request queries.
        if (sharedPref.getString("ADDRESS")!=null && !sharedPref.getString("ADDRESS").equals("")){
            userAddress = sharedPref.getString("ADDRESS");
        }
        if (objSql.getName() != null) {
            tvName.setText(objSql.getName());
        }
        if (objSql.getUserMobileNo() != null) {
            tvMobile.setText(objSql.getUserMobileNo());
        }
        if (objSql.getLoginUserId() != null) {
            tvEmail.setText(objSql.getLoginUserId());
        }

        if (sharedPref.getString("PRODUCT_AMOUNT") != null) {
            // Double.parseDouble throws on a stored value that is not numeric, and nothing here
            // catches it.
            productAmount = Double.parseDouble(sharedPref.getString("PRODUCT_AMOUNT"));
            if (productAmount > 0) {
                llProductLayout1.setVisibility(View.VISIBLE);
                tvProductTitle.setText(sharedPref.getString("SERVICE"));
                tvProduct.setText(sharedPref.getString("PRODUCT_NAME"));
                tvProductDetails.setText(sharedPref.getString("PRODUCT_DETAILS"));
                tvProductAmount.setText(Constants.numberformat.format(productAmount));
                productInfo = sharedPref.getString("SERVICE");
            } else {
                llProductLayout1.setVisibility(View.GONE);
                sharedPref.setString("SERVICE",null);
                sharedPref.setString("PRODUCT_NAME",null);
                sharedPref.setString("PRODUCT_DETAILS",null);
                sharedPref.setString("COVER_LETTER_AMOUNT",null);
                sharedPref.setString("SUB_AMOUNT",null);
                startActivity(new Intent(this, ServicesForCandidate.class));
                finish();
            }
        } else {
            llProductLayout1.setVisibility(View.GONE);
            sharedPref.setString("SERVICE",null);
            sharedPref.setString("PRODUCT_NAME",null);
            sharedPref.setString("PRODUCT_DETAILS",null);
            sharedPref.setString("COVER_LETTER_AMOUNT",null);
            sharedPref.setString("SUB_AMOUNT",null);
            startActivity(new Intent(this, ServicesForCandidate.class));
            finish();
            // No product amount to compute totals from
            return;
        }

        if (sharedPref.getString("COVER_LETTER_AMOUNT") != null) {
            coverAmount = Double.parseDouble(sharedPref.getString("COVER_LETTER_AMOUNT"));
            if (coverAmount > 0) {
                llProductLayout2.setVisibility(View.VISIBLE);
                tvCoverProduct.setText(sharedPref.getString("COVER_LETTER"));
                // Amounts are formatted and then get a literal ".00" suffix, which suits the whole
                // rupee values the totals are rounded to.
                tvCoverAmount.setText(Constants.formatter.format(coverAmount) + ".00");
                tvCoverProductDetails.setText(sharedPref.getString("SERVICE"));
                // Example: product 499 plus cover 199 gives subTotal 698.
                subTotal = productAmount + coverAmount;
                tvSubTotalAmount.setText(Constants.formatter.format(subTotal) + ".00");
                // 18% tax on the subtotal: 698 * 18 / 100 = 125.64, and Math.ceil rounds that up
                // to intTax 126.
                tax = (subTotal * 18) / 100;
                intTax = (int) Math.ceil(tax);
                tvTaxesAmount.setText(Constants.formatter.format(intTax) + ".00");
                total = subTotal + intTax;
                // total is subTotal plus the already-rounded tax, so 698 + 126 = 824; the int cast
                // only drops a fraction left over from a fractional subtotal.
                intTotal = (int) total;
                tvTotalAmount.setText(Constants.formatter.format(intTotal) + ".00");
            } else {
                // A cover amount of zero or less clears its keys and hides the row, but leaves the
                // subtotal, tax and total as they were, since this branch sets none of them.
                llProductLayout2.setVisibility(View.GONE);
                sharedPref.setString("COVER_LETTER",null);
                sharedPref.setString("COVER_LETTER_AMOUNT",null);
            }
        } else {
            llProductLayout2.setVisibility(View.GONE);
            // Product only. Example: 499 gives tax 89.82, rounded up to 90, and a total of 589.
            subTotal = productAmount;
            if (subTotal > 0) {
                tvSubTotalAmount.setText(Constants.formatter.format(subTotal) + ".00");
                tax = (subTotal * 18) / 100;
                intTax = (int) Math.ceil(tax);
                tvTaxesAmount.setText(Constants.formatter.format(intTax) + ".00");
                total = subTotal + intTax;
                intTotal = (int) total;
                tvTotalAmount.setText(Constants.formatter.format(intTotal) + ".00");
            }
        }
    }


    /**
     * Runs the normal back handling and then also finishes, so the toolbar up arrow always closes
     * checkout.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete1:
                alertDialog(1);
                break;
            case R.id.btnDelete2:
                alertDialog(2);
                break;
            case R.id.llPayNow:
                // The terms checkbox gates payment, and the gateway chooser opens only when it is
                // ticked.
                if (checkBoxConfirm.isChecked()) {
                    ShowPaymentGateway();
                } else {
                    Toast.makeText(this, "Please confirm agree to the Terms and Conditions for continue to payment ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Asks before removing an item. 1 is the main product and 2 the cover letter. Each choice
     * clears the matching preference and re-runs updateData, which redraws the summary or leaves
     * the screen.
     */
    private void alertDialog(final int product) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Are you sure delete this product from list?");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (product == 1) {
                    // Clearing PRODUCT_AMOUNT sends updateData down its missing-amount branch,
                    // which clears the other keys and returns to ServicesForCandidate.
                    sharedPref.setString("PRODUCT_AMOUNT",null);
                    updateData();
                } else if (product == 2) {
                    // Example: subTotal 698 minus cover 199 stores SUB_AMOUNT "499.0". Clearing
                    // the cover amount then makes updateData recompute the totals from the product
                    // alone.
                    Double llCoverAmt = subTotal - coverAmount;
                    sharedPref.setString("SUB_AMOUNT",String.valueOf(llCoverAmt));
                    sharedPref.setString("COVER_LETTER_AMOUNT",null);
                    updateData();
                }
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }


    /**
     * pg is created in onCreate, so it exists for these helpers.
     */
    private void showProgressDialog() {
        pg.show();
    }

    private void hideProgressDialog() {
        if (pg.isShowing())
            pg.hide();
    }

    /**
     * Formats one key=value pair with a trailing '&' separator and no URL encoding.
     */
    protected String concatParams(String key, String value) {
        return key + "=" + value + "&";
    }

    /**
     * Shows Msg in a dialog with an OK button that only closes it. Any exception while building or
     * showing the dialog is swallowed.
     */
    public void ShowError(String Msg, final int Type) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ServiceCheckout.this);
            builder.setMessage(Msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int returnvalue = 0;
                    if (Type == 1) {
                        returnvalue = 1;

                    }
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
        }
    }
    /**
     * Shows a non-cancelable chooser built from the payment_type layout. Tapping the PayU or Paytm
     * text starts that gateway and closes the chooser, and Cancel just closes it. Any exception
     * during setup is swallowed.
     */
    private void ShowPaymentGateway() {
        try {
            View Layout = getLayoutInflater().inflate(R.layout.payment_type, null);
            AlertDialog.Builder mbuilder = new AlertDialog.Builder(ServiceCheckout.this);
            mbuilder.setTitle("Please Select Payment Gateway");
            mbuilder.setView(Layout);
            mbuilder.setCancelable(false);
            final TextView payUMoneyText = Layout.findViewById(R.id.txtpayumoney);

            final TextView paytmText = Layout.findViewById(R.id.txtpaytm);
            mbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = mbuilder.create();
            dialog.show();

            payUMoneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "%015d" left-pads the random number with zeros to 15 digits, so 4821 becomes
                    // "000000000004821". A new id is made each time PayU is chosen.
                    Tid = String.format("%015d", CommonMethods.getRamdomNumber());
                    launchPayUMoneyFlow();
                    dialog.dismiss();
                }
            });
            paytmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPayTMData();
                    dialog.dismiss();
                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * Builds the PaytmBegin query from the user record, the SERVICE preference and the computed
     * totals, then sends it. If encoding fails, for example because one of the values is null, no
     * request is made and nothing is shown.
     */
    void initPayTMData() {
        try {
            String userId = objSql.getuserId();
            // Each value is URL-encoded as UTF-8 and followed by '&' except the last, GstAmt, so
            // the query has no trailing separator.
            String auth = "UserID=" + URLEncoder.encode(userId, "UTF-8") + "&";

            auth += "Name=" + URLEncoder.encode(objSql.getName(), "UTF-8") + "&";
            auth += "MobileNo=" + URLEncoder.encode(objSql.getUserMobileNo(), "UTF-8") + "&";
            auth += "EmailID=" + URLEncoder.encode(objSql.getLoginUserId(), "UTF-8") + "&";
            auth += "ProductInfo=" + URLEncoder.encode(sharedPref.getString("SERVICE"), "UTF-8") + "&";
            auth += "Amount=" + URLEncoder.encode(String.valueOf(intTotal), "UTF-8") + "&";
            auth += "DeviceID=" + URLEncoder.encode(deviceId, "UTF-8") + "&";
            auth += "CustAddress=" + URLEncoder.encode(userAddress, "UTF-8") + "&";

            auth += "GstAmt=" + URLEncoder.encode(String.valueOf(intTax), "UTF-8");

            // The path ends in '?', so appending auth gives BASE_URL_K +
            // "PaytmBegin?UserID=...&GstAmt=...".
            String url = CommonMethods.BASE_URL_K + "PaytmBegin?" + auth;
            Log.e("Request", url);
            makeStringReqPayTM(url);


        } catch (Exception ex) {

        }
    }

    /**
     * Sends the PaytmBegin GET. From a JSON reply it builds a Paytm order and starts the SDK in
     * production mode. A short reply is shown as an error. The progress dialog stays up until the
     * response or error arrives.
     */
    private void makeStringReqPayTM(String url) {
        // Cancels any earlier request with the same tag, so repeated taps leave only one begin
        // request in the queue.
        Controller.getInstance().cancelPendingRequests("PaytmBegin?");
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Replies of four characters or fewer go to the else branch below, which shows
                    // the raw reply in ShowError.
                    if (response.length() > 4) {
                        JSONObject jsonObject = new JSONObject(response);
                        final String paytmChecksum = jsonObject.getString("paytmChecksum");
                        final String callbackUrl = jsonObject.getString("callbackUrl");
                        final String channelId = jsonObject.getString("channelId");
                        final String industryTypeId = jsonObject.getString("industryTypeId");
                        final String merchantKey = jsonObject.getString("merchantKey");
                        final String merchantMid = jsonObject.getString("merchantMid");
                        final String orderId = jsonObject.getString("orderId");
                        final String website = jsonObject.getString("website");

                        // The SDK parameters come from the server reply, except for the customer
                        // fields taken from the local user record and TXN_AMOUNT, which is
                        // intTotal.
                        PaytmPGService Service = PaytmPGService.getProductionService();
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("MID", merchantMid);
                        paramMap.put("ORDER_ID", orderId);
                        // CUST_ID is the first three characters of the trimmed name followed by
                        // the order id, so "Anita Rao" with order "ORD12" gives "AniORD12". A
                        // trimmed name shorter than three characters makes substring throw; the
                        // empty catch below absorbs it and no payment starts.
                        paramMap.put("CUST_ID", objSql.getName().trim().substring(0, 3) + orderId);
                        paramMap.put("MOBILE_NO", objSql.getUserMobileNo());
                        paramMap.put("EMAIL", objSql.getLoginUserId());
                        paramMap.put("CHANNEL_ID", channelId);
                        paramMap.put("TXN_AMOUNT", String.valueOf(intTotal));
                        paramMap.put("WEBSITE", website);
                        paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
                        paramMap.put("CALLBACK_URL", callbackUrl);
                        paramMap.put("CHECKSUMHASH", paytmChecksum);
                        PaytmOrder Order = new PaytmOrder(paramMap);
                        // Initializing with a null certificate comes before
                        // startPaymentTransaction, which uses this order.
                        Service.initialize(Order, null);

                        Service.startPaymentTransaction(ServiceCheckout.this, true, true, new PaytmPaymentTransactionCallback() {
                            @Override
                            public void onTransactionResponse(Bundle inResponse) {
                                com.paytm.pgsdk.Log.e("Response Data", inResponse.toString());
                                // TXN_SUCCESS opens ThankYou with every field of the Paytm
                                // response bundle and gateway "0".
                                if (inResponse.getString("STATUS").equals("TXN_SUCCESS")) {

                                    CommonMethods.showdialog(ServiceCheckout.this);
                                    try {
                                        paymentGateway = "0";
                                        Intent it = new Intent(ServiceCheckout.this, ThankYou.class);

                                        it.putExtra("paymentGateway", paymentGateway);
                                        it.putExtra("name", objSql.getName());
                                        it.putExtra("email", objSql.getLoginUserId());
                                        it.putExtra("mobileNo", objSql.getUserMobileNo());
                                        it.putExtra("transactionId", inResponse.getString("TXNID"));
                                        it.putExtra("amount", inResponse.getString("TXNAMOUNT"));
                                        it.putExtra("MID", inResponse.getString("MID"));
                                        it.putExtra("orderId", inResponse.getString("ORDERID"));
                                        it.putExtra("orderStatus", inResponse.getString("STATUS"));
                                        it.putExtra("bankTxnId", inResponse.getString("BANKTXNID"));
                                        it.putExtra("orderDate", inResponse.getString("TXNDATE"));
                                        it.putExtra("gatewayName", inResponse.getString("GATEWAYNAME"));
                                        it.putExtra("bankName", inResponse.getString("BANKNAME"));
                                        it.putExtra("paymentMode", inResponse.getString("PAYMENTMODE"));
                                        it.putExtra("checksum", inResponse.getString("CHECKSUMHASH"));
                                        it.putExtra("currency", inResponse.getString("CURRENCY"));
                                        it.putExtra("responseMsg", inResponse.getString("RESPMSG"));
                                        it.putExtra("product", productInfo);
                                        it.putExtra("invoiceLink", "");

                                        startActivity(it);
                                        finish();

                                    } catch (Exception e) {
                                        CommonMethods.ShowError("Something went wrong, Please Try again!", 1, ServiceCheckout.this);
                                    }
                                } else {
                                    // A failed status that still carries a bank transaction id
                                    // also goes to ThankYou with the same extras, so the failure
                                    // is recorded. With an empty bank id the user stays on
                                    // checkout.
                                    if (!inResponse.getString("BANKTXNID").equals("")) {
                                        paymentGateway = "0";
                                        Intent it = new Intent(ServiceCheckout.this, ThankYou.class);
                                        it.putExtra("paymentGateway", paymentGateway);
                                        it.putExtra("name", objSql.getName());
                                        it.putExtra("email", objSql.getLoginUserId());
                                        it.putExtra("mobileNo", objSql.getUserMobileNo());
                                        it.putExtra("transactionId", inResponse.getString("TXNID"));
                                        it.putExtra("amount", inResponse.getString("TXNAMOUNT"));
                                        it.putExtra("MID", inResponse.getString("MID"));
                                        it.putExtra("orderId", inResponse.getString("ORDERID"));
                                        it.putExtra("orderStatus", inResponse.getString("STATUS"));
                                        it.putExtra("bankTxnId", inResponse.getString("BANKTXNID"));
                                        it.putExtra("orderDate", inResponse.getString("TXNDATE"));
                                        it.putExtra("gatewayName", inResponse.getString("GATEWAYNAME"));
                                        it.putExtra("bankName", inResponse.getString("BANKNAME"));
                                        it.putExtra("paymentMode", inResponse.getString("PAYMENTMODE"));
                                        it.putExtra("checksum", inResponse.getString("CHECKSUMHASH"));
                                        it.putExtra("currency", inResponse.getString("CURRENCY"));
                                        it.putExtra("responseMsg", inResponse.getString("RESPMSG"));
                                        it.putExtra("product", productInfo);
                                        it.putExtra("invoiceLink", "");

                                        startActivity(it);
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void networkNotAvailable() {

                            }

                            @Override
                            public void clientAuthenticationFailed(String inErrorMessage) {
                                // Each SDK error callback shows its message through
                                // CommonMethods.ShowError; the network and back-press callbacks do
                                // nothing.
                                CommonMethods.ShowError(inErrorMessage, 1, ServiceCheckout.this);
                            }

                            @Override
                            public void someUIErrorOccurred(String inErrorMessage) {
                                CommonMethods.ShowError(inErrorMessage, 1, ServiceCheckout.this);
                            }

                            @Override
                            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                                CommonMethods.ShowError(inErrorMessage, 1, ServiceCheckout.this);
                            }

                            @Override
                            public void onBackPressedCancelTransaction() {

                            }

                            @Override
                            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                                CommonMethods.ShowError(inErrorMessage, 1, ServiceCheckout.this);
                            }
                        });

                    } else {
                        ShowError(response, 1);
                    }
                } catch (Exception e) {

                }
                // This runs after both success and failure inside the listener, because the
                // try/catch above swallows every exception.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection",1);
            }
        });
        // A 60-second timeout, one retry, and a backoff multiplier of 1.0, so the retry waits the
        // same 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        Controller.getInstance().addToRequestQueue(stringRequest, "PaytmBegin?");
    }

    ////     PAYU CODE HERE
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;

    /**
     * Sets up the PayU payment from the current totals and user record and stores it in
     * mPaymentParams. That field is then read by generateHashFromServer and by makeStringReqid
     * when the flow starts. Tid must already be set by the chooser.
     */
    private void launchPayUMoneyFlow() {

        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        payUmoneyConfig.setDoneButtonText("");
        payUmoneyConfig.setPayUmoneyActivityTitle("");

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        double amount = 0;
        try {
            // The PayU amount is the rounded int total widened to double, so 824 becomes 824.0.
            amount = intTotal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String txnId = Tid;
        String phone = objSql.getUserMobileNo();
        String productName = sharedPref.getString("SERVICE");
        String firstName = objSql.getName();
        String email = objSql.getLoginUserId();
        String UserID = objSql.getuserId();

        String udf1 = "1";
        // udf1 is fixed at "1", udf2 carries the user id, and udf3 to udf10 are empty. udf1 to
        // udf5 also go into the merchant hash, so changing any of them changes the hash.
        builder.setAmount(amount)
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")
                .setUdf1(udf1)
                .setUdf2(UserID)
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(false)
                .setKey("YOUR_PAYU_MERCHANT_KEY")
                .setMerchantId("YOUR_PAYU_MERCHANT_ID");

        // If build rejects the parameters, its exception message is shown as a toast and no hash
        // or request is made.
        try {
            mPaymentParams = builder.build();
            Log.e("param", "" + mPaymentParams);
            generateHashFromServer(mPaymentParams);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Computes the merchant hash and registers the transaction with the backend.
     *
     * @param paymentParam payment params of transaction
     */
    public void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam paymentParam) {
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(concatParams("key", paymentParam.getParams().get("key")));
        postParamsBuffer.append(concatParams("amount", paymentParam.getParams().get("amount")));
        postParamsBuffer.append(concatParams("txnid", paymentParam.getParams().get("txnid")));
        postParamsBuffer.append(concatParams("email", paymentParam.getParams().get("email")));
        postParamsBuffer.append(concatParams("productinfo", paymentParam.getParams().get("productInfo")));
        postParamsBuffer.append(concatParams("firstname", paymentParam.getParams().get("firstName")));
        postParamsBuffer.append(concatParams("udf1", paymentParam.getParams().get("udf1")));
        postParamsBuffer.append(concatParams("udf2", paymentParam.getParams().get("udf2")));
        postParamsBuffer.append(concatParams("udf3", paymentParam.getParams().get("udf3")));
        postParamsBuffer.append(concatParams("udf4", paymentParam.getParams().get("udf4")));
        postParamsBuffer.append(concatParams("udf5", paymentParam.getParams().get("udf5")));

        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();

        // The hash is computed on the device from the same params. It is set on mPaymentParams,
        // which is the object passed in from launchPayUMoneyFlow, and then sent to the backend as
        // HashKey.
        String merchantHash = calculateServerSideHashAndInitiatePayment1(paymentParam);
        mPaymentParams.setMerchantHash(merchantHash);
        try {
            String userId = objSql.getuserId();
            String tokenKey = objSql.getTokenkey();
            // Same encoding scheme as the Paytm query, adding TxnID, the hash and a timestamp from
            // getDateTimeMillisecond as CDATE; CustAddress is last and has no trailing '&'.
            String auth = "UserID=" + URLEncoder.encode(userId, "UTF-8") + "&";
            auth += "TxnID=" + URLEncoder.encode(Tid, "UTF-8") + "&";
            auth += "Name=" + URLEncoder.encode(objSql.getName(), "UTF-8") + "&";
            auth += "MobileNo=" + URLEncoder.encode(objSql.getUserMobileNo(), "UTF-8") + "&";
            auth += "EmailID=" + URLEncoder.encode(objSql.getLoginUserId(), "UTF-8") + "&";
            auth += "ProductInfo=" + URLEncoder.encode(productInfo, "UTF-8") + "&";
            auth += "CIP=" + URLEncoder.encode(deviceId, "UTF-8") + "&";
            auth += "CDATE=" + URLEncoder.encode(CommonMethods.getDateTimeMillisecond(), "UTF-8") + "&";
            auth += "HashKey=" + URLEncoder.encode(merchantHash, "UTF-8") + "&";
            auth += "Amount=" + URLEncoder.encode(String.valueOf(intTotal), "UTF-8") + "&";
            auth += "GstAmt=" + URLEncoder.encode(String.valueOf(intTax), "UTF-8") + "&";
            auth += "CustAddress=" + URLEncoder.encode(userAddress, "UTF-8") + "";

            String url = CommonMethods.BASE_URL_K + "PaymentBegin?" + auth;
            Log.d("Transaction", "Begin: " + url);
            // The PayU flow starts only from this request's response, never directly here.
            makeStringReqid(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins key, txnid, amount, productInfo, firstName, email and udf1 to udf5 with '|', adds six
     * more bars after udf5, appends a suffix, and returns the SHA-512 hex of the result. For
     * example "k|t|824.0|Resume|Anita|a@x|1|42||||||||||" followed by the suffix.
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
        // Along with the bar after udf5, this gives seven bars before the suffix, which keeps the
        // field order fixed for the hash.
        stringBuilder.append(params.get("udf5") + "||||||");

        String key = hashCal(stringBuilder.toString() + "YOUR_PAYU_MERCHANT_ID");

        return key;
    }

    /**
     * Returns the SHA-512 digest of str as lowercase hex, two characters per byte, so 128
     * characters in all. If the algorithm is unavailable it returns an empty string.
     */
    public static String hashCal(String str) {
        // getBytes uses the platform default charset, so non-ASCII text hashes as whatever bytes
        // that charset produces.
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();

            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();


            for (byte aMessageDigest : messageDigest) {
                // The 0xFF mask turns a signed byte into 0 to 255, so -1 becomes "ff" instead of a
                // sign-extended "ffffffff".
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // A single-digit value is padded, so 0x0A becomes "0a" and each byte keeps exactly
                // two characters.
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException nsae) {
        }
        return hexString.toString();
    }

    /**
     * Registers the PayU transaction with the backend. Only a reply equal to "Success", ignoring
     * case, launches the PayU flow, and the result comes back in onActivityResult. No progress
     * dialog is shown for this request.
     */
    private void makeStringReqid(String url) {

        // Same tag-based cancellation as the Paytm request, so only the latest PaymentBegin is
        // pending.
        Controller.getInstance().cancelPendingRequests("PaymentBegin?");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("PaymentBeginResponse", response);
                    if (response == null && response.equals("")) {
                        ShowError(response, 1);
                    } else {
                        // The reply is compared as plain text, not parsed as JSON; any other text
                        // shows a generic error.
                        if (response.equalsIgnoreCase("Success")) {
                            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, ServiceCheckout.this, AppPreference.selectedTheme, true);
                        } else {
                            ShowError("Something went wrong!", 1);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowError("Check Your Internet Connection",1);
            }
        });
        Controller.getInstance().addToRequestQueue(stringRequest, "PaymentBegin?");
    }


    /**
     * Handles the PayU flow's return. Only REQUEST_CODE_PAYMENT with RESULT_OK and non-null data
     * is processed. The response JSON is parsed into payuResult, and the user moves to ThankYou
     * with gateway "1".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("StartPaymentActivity", "request code " + requestCode + " resultcode " + resultCode);
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {

            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {

                String payuResponse = transactionResponse.getPayuResponse();

                try {
                    Log.e("PayuResponse", payuResponse);
                    JSONObject jsonObject = new JSONObject(payuResponse);
                    // A response without a "result" object throws JSONException, which is only
                    // printed, so payuResult keeps whatever value it had before.
                    payuResult = jsonObject.getJSONObject("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String merchantResponse = transactionResponse.getTransactionDetails();

                // For success, the payuResult fields txnid, amount, status, bank_ref_num, addedon
                // and mode fill the extras. The Paytm-only fields such as MID, orderId and
                // checksum are sent empty.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    Log.e("success", "success");
                    try {
                        paymentGateway = "1";
                        Intent it = new Intent(ServiceCheckout.this, ThankYou.class);
                        it.putExtra("paymentGateway", paymentGateway);
                        it.putExtra("name", objSql.getName());
                        it.putExtra("email", objSql.getLoginUserId());
                        it.putExtra("mobileNo", objSql.getUserMobileNo());
                        it.putExtra("transactionId", payuResult.getString("txnid"));
                        it.putExtra("amount", payuResult.getString("amount"));
                        it.putExtra("MID", "");
                        it.putExtra("orderId", "");
                        it.putExtra("orderStatus", payuResult.getString("status"));
                        it.putExtra("bankTxnId", payuResult.getString("bank_ref_num"));
                        it.putExtra("orderDate", payuResult.getString("addedon"));
                        it.putExtra("gatewayName", "");
                        it.putExtra("bankName", "");
                        it.putExtra("paymentMode", payuResult.getString("mode"));
                        it.putExtra("checksum", "");
                        it.putExtra("currency", "");
                        it.putExtra("responseMsg", payuResult.getString("status"));
                        it.putExtra("product", productInfo);
                        it.putExtra("invoiceLink", "");

                        startActivity(it);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //Any other transaction status
                    try {
                        // For any other status, ThankYou opens only when payuResult is non-null; a
                        // missing result field makes getString throw, and the user stays on
                        // checkout.
                        if (payuResult != null) {
                            paymentGateway = "1";
                            Intent it = new Intent(ServiceCheckout.this, ThankYou.class);
                            it.putExtra("paymentGateway", paymentGateway);
                            it.putExtra("name", objSql.getName());
                            it.putExtra("email", objSql.getLoginUserId());
                            it.putExtra("mobileNo", objSql.getUserMobileNo());
                            it.putExtra("transactionId", payuResult.getString("txnid"));
                            it.putExtra("amount", payuResult.getString("amount"));
                            it.putExtra("MID", "");
                            it.putExtra("orderId", "");
                            it.putExtra("orderStatus", payuResult.getString("status"));
                            it.putExtra("bankTxnId", payuResult.getString("bank_ref_num"));
                            it.putExtra("orderDate", payuResult.getString("addedon"));
                            it.putExtra("gatewayName", "");
                            it.putExtra("bankName", "");
                            it.putExtra("paymentMode", payuResult.getString("mode"));
                            it.putExtra("checksum", "");
                            it.putExtra("currency", "");
                            it.putExtra("responseMsg", payuResult.getString("status"));
                            it.putExtra("product", productInfo);
                            it.putExtra("invoiceLink", "");

                            startActivity(it);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.e("tran ", payuResponse + "---" + merchantResponse);

            }
        }
    }

}
