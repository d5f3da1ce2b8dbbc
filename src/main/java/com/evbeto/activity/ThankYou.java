/*
 * Shows the result of a finished payment and, the first time the screen is created, reports the
 * payment to the server and mails the buyer. onCreate wipes SharedPref, binds the views, then
 * getData reads the payment details from the launching intent's extras and shows them. A
 * paymentGateway extra of "0" or "1" picks sendPayTMDetails or sendPayUMoneyDetails. Each enqueues
 * a Retrofit call. On a Success reply its callback overwrites the shared invoiceLink field and
 * calls sendMail with the fields getData filled. The home button leaves for MainActivity.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.ApiConfig;
import com.evbeto.model.PayTMDetailResponse;
import com.evbeto.service.AppConfig;
import com.evbeto.utils.SendMail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThankYou extends AppCompatActivity {


    TextView tvMessage,tvProduct,tvOrderDate,tvStatus,tvTransactionId,tvPaymentMode,tvTotalAmount;

    SharedPref sharedPref;

    /**
     * Each is filled from an intent extra of the same name in getData. paymentGateway starts as an
     * empty string, but getStringExtra sets it to null when that extra is absent. invoiceLink is
     * replaced by the server-built link before any mail is sent.
     */
    String amount, email, product, name, mobileNo, transactionId, invoiceLink, paymentGateway = "", bankName, orderStatus,
           gatewayName, bankTxnId, MID, orderId, orderDate,paymentMode,checksum,currency,responseMsg;

    /** Set when the screen is recreated (e.g. after a rotation): the payment was reported already. */
    boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.thank_you);

        // Must exist before clearData runs on the next line, which calls into it.
        sharedPref= new SharedPref(ThankYou.this);
        reported = savedInstanceState != null;
        // Stored preferences are wiped on every creation, including a recreation where reported is
        // already true and no report is sent.
        clearData();

        // intView binds the TextViews before calling getData, so every view exists before any text
        // is set on it.
        intView();

        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The home button opens MainActivity and finishes this screen so it is not left in
                // the back stack.
                Intent thanks= new Intent(ThankYou.this, MainActivity.class);
                startActivity(thanks);
                finish();
            }
        });


    }

    /**
     * Back keeps the default behaviour and returns to whatever screen is below, unlike the home
     * button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void intView() {

        tvMessage=(TextView) findViewById(R.id.tvMessage);
        tvTransactionId=(TextView) findViewById(R.id.tvTransactionId);
        tvOrderDate=(TextView) findViewById(R.id.tvOrderDate);
        tvStatus=(TextView) findViewById(R.id.tvStatus);
        tvPaymentMode=(TextView) findViewById(R.id.tvPaymentMode);
        tvProduct=(TextView) findViewById(R.id.tvProduct);
        tvTotalAmount=(TextView) findViewById(R.id.tvTotalAmount);

        getData();

    }

    private void getData() {

        Intent intent=getIntent();

        if(intent!=null)
        {
            // Any extra missing from the intent comes back as null here.
            paymentGateway = intent.getStringExtra("paymentGateway");
            name = intent.getStringExtra("name");
            email = intent.getStringExtra("email");
            mobileNo = intent.getStringExtra("mobileNo");
            transactionId = intent.getStringExtra("transactionId");
            amount = intent.getStringExtra("amount");
            MID = intent.getStringExtra("MID");
            orderId = intent.getStringExtra("orderId");
            orderStatus = intent.getStringExtra("orderStatus");
            bankTxnId = intent.getStringExtra("bankTxnId");
            orderDate = intent.getStringExtra("orderDate");
            gatewayName = intent.getStringExtra("gatewayName");
            bankName = intent.getStringExtra("bankName");
            paymentMode = intent.getStringExtra("paymentMode");
            checksum = intent.getStringExtra("checksum");
            currency = intent.getStringExtra("currency");
            responseMsg = intent.getStringExtra("responseMsg");
            product = intent.getStringExtra("product");
            invoiceLink = intent.getStringExtra("invoiceLink");


            tvMessage.setText(orderStatus);
            // String concatenation turns a null extra into the text "null", so a missing
            // transactionId shows ": null".
            tvTransactionId.setText(": "+transactionId);
            tvOrderDate.setText(": "+orderDate);
            tvStatus.setText(": "+orderStatus);
            tvPaymentMode.setText(": "+paymentMode);
            tvProduct.setText(": "+product);
            // The amount is shown exactly as passed, with no number formatting, after the currency
            // string resource.
            tvTotalAmount.setText(": "+getResources().getString(R.string.currency) + amount);


            // Only "0" and "1" trigger a server report and email, once: a recreated screen, a null
            // or any other value just displays the details.
            if(paymentGateway!=null && !reported)
            {
                if(paymentGateway.equals("0"))
                {
                    sendPayTMDetails();
                }
                else  if(paymentGateway.equals("1"))
                {
                    sendPayUMoneyDetails();

                }
            }

        }

    }

    /**
     * Builds a subject and an HTML body from the arguments, flattens the body to plain text and
     * hands the three to SendMail. It is called only from the two server callbacks, after the
     * invoice link is known.
     */
    public void sendMail(String email, String amount, String name, String transactionId,
                         String orderDate, String link, String status, String paymentMethod,
                         String productName)
    {

        // Example: transactionId "T42" and amount "499" give "Order No:-T42/499 INR Evbeto".
        String mailSubject = "Order No:-"+transactionId+"/"+ amount +" INR"+" Evbeto" ;


        // name, transactionId, orderDate and link are inserted directly between the HTML tags.
        String mailBody = ("Dear "+ name +",<p>" +
                "Greetings..!!</p>" +
                "<p>" +
                "We acknowledge the receipt of your purchase order number " +
                "<b>"+
                transactionId+
                "</b>."+
                "</p>"+
                "We are pleased to accept your request of service. As per the terms outlined in our quote, delivery as per the TAT and the date of "+
                "<b>purchase is ("+orderDate+")"+
                "</b>"+
                ". Our customer care and contact details are listed at the end of this letter. You may also get in touch with our service department for any issues. Should you have any queries regarding your order, please call our customer support number or get in touch with me directly."+
                "</p>"+

                " <br><br><br>" +

                "<p>" +
                "Kindly click on below mentioned link to recieved the invoice:-"+
                "</p>"+

                "<b>Link: "+
                link+
                " </b>"+

                "<br><br><br><br>" +

                "<p>" +
                "Any query or issue, you may mail us at info@jobportal.example " +
                "or customercare@jobportal.example"+" or you may also call us at 5550100100." +
                "</p>" +

                "<br><br><br><br>" +
                "<p>"+
                "Regards," +
                "</p>" +
                "<b>" +
                "Evbeto Team"+
                "</b>"


        );


        String msgHTML = null;
        // The HTML is flattened to plain text before sending, so tags like <b> and <p> are dropped
        // rather than rendered. This overload needs API 24.
        msgHTML = Html.fromHtml(mailBody, Html.FROM_HTML_MODE_LEGACY).toString();
        // SendMail gets this activity, the recipient, the subject and the flattened body;
        // execute() starts it.
        SendMail sm = new SendMail(this, email, mailSubject, msgHTML);
        sm.execute();
    }

    /**
     * Reports a gateway "0" payment with seven values, including checksum and orderId. enqueue
     * runs the request in the background, so the reply reaches the callback after getData has
     * already returned.
     */
    private void sendPayTMDetails() {

        Call<PayTMDetailResponse> call = AppConfig.getRetrofit().create(ApiConfig.class).payTMDetails(
                transactionId, mobileNo, orderStatus, bankTxnId, paymentMode, checksum, orderId);


        call.enqueue(new Callback<PayTMDetailResponse>() {
            @Override
            public void onResponse(Call<PayTMDetailResponse> call, Response<PayTMDetailResponse> response) {

                try {
                    // A null body or any result other than Success (case ignored) ends without
                    // mail. A null result makes equalsIgnoreCase throw, and the catch below logs
                    // it.
                    if (response.body() != null && response.body().getResult().equalsIgnoreCase("Success")) {

                        // Overwrites the invoiceLink extra, appending the server's invoice number
                        // as the SNo value; invoice number 17 ends the link with SNo=17.
                        invoiceLink = "https://jobportal.example/Invoice.aspx?SNo=" + response.body().getInvoiceNo();

                        sendMail(email, amount, name, transactionId, orderDate, invoiceLink, orderStatus,
                                paymentMode, product);

                    }
                } catch (NullPointerException e) {
                    Log.e("PayTmDetails", "Error: " + e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<PayTMDetailResponse> call, Throwable t) {
                // Network or conversion failures are only logged: no mail is sent and nothing
                // changes on screen.
                Log.e("PayTmDetails", "Failure: " + t.getMessage());
            }
        });
    }

    /**
     * Same flow for gateway "1", but the request goes to paymentDetail and carries five values,
     * without checksum and orderId.
     */
    private void sendPayUMoneyDetails() {

        Call<PayTMDetailResponse> call = AppConfig.getRetrofit().create(ApiConfig.class).paymentDetail(
                transactionId, mobileNo, orderStatus, bankTxnId, paymentMode);


        call.enqueue(new Callback<PayTMDetailResponse>() {
            @Override
            public void onResponse(Call<PayTMDetailResponse> call, Response<PayTMDetailResponse> response) {

                try {
                    // Same rule as the other callback: only a non-null body whose result equals
                    // Success, ignoring case, leads to a mail.
                    if (response.body() != null && response.body().getResult().equalsIgnoreCase("Success")) {

                        invoiceLink = "https://jobportal.example/Invoice.aspx?SNo=" + response.body().getInvoiceNo();

                        sendMail(email, amount, name, transactionId, orderDate, invoiceLink, orderStatus,
                                paymentMode, product);

                    }
                } catch (NullPointerException e) {
                    Log.e("PayTmDetails", "Error: " + e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<PayTMDetailResponse> call, Throwable t) {
                // Only logged, like the other failure path; the screen keeps showing the intent's
                // details.
                Log.e("PayTmDetails", "Failure: " + t.getMessage());
            }
        });
    }

    /**
     * Clears everything SharedPref holds through clearPref; called once per onCreate, before the
     * views are bound.
     */
    private void clearData() {
        sharedPref.clearPref();
    }
}
