/*
 * Drives the service checkout, its receipt and the membership purchase under Robolectric, then
 * reads the backend's store to check the rows, logs and mails each payment leaves. Tests build a
 * screen and click through it with the pay and remove helpers. They then poll with
 * TestSupport.waitUntil until the expected row, started screen or logged answer exists, and only
 * then assert. Both gateway SDKs read a static testGateway hook: with it null the payment ends not
 * paid, with it set the test supplies a paid answer, and tearDown clears both. Every finished
 * request URL lands in asked, which membership() uses to wait for a fresh status check.
 */
package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evbeto.activity.BuyMembership;
import com.evbeto.activity.BuyMembershipthankyou;
import com.evbeto.activity.BuyMembershipthankyouPayTM;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.ServiceCheckout;
import com.evbeto.activity.ServicesForCandidate;
import com.evbeto.activity.ThankYou;
import com.evbeto.database.SharedPref;
import com.evbeto.utils.Controller;
import com.paytm.pgsdk.PaytmPGService;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Checkout and payments: the service checkout with both gateways answering not paid, the
 * receipt of a paid order (test gateway) with its invoice mail, and the membership purchase.
 */
@RunWith(TestSupport.Runner.class)
public class CheckoutTest {

    /**
     * Product title the cart carries; the checkout, the order's ProductInfo column, the receipt
     * and the PayUmoney hash all expect exactly this text.
     */
    private static final String SERVICE = "Resume Writing (Professional Resume)";

    private Backend b;
    private Map<String, Object> user;
    private Application app;
    private SharedPref cart;
    /**
     * URLs of every request the shared queue finishes, appended by the listener set up in setUp
     * and streamed by waitUntil polls; the copy-on-write list lets those streams iterate a
     * snapshot while new URLs are added.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        b = TestSupport.backend();
        user = TestSupport.signIn(b, "9876500082", "meera nair");
        app = RuntimeEnvironment.getApplication();
        // The checkout reads a device id, which needs READ_PHONE_STATE; the Paytm test later
        // expects this same id in the order's DeviceID column.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        // The listener sits on the singleton queue, so URLs from screens built earlier in the same
        // test keep accumulating in asked.
        Controller.getInstance().getRequestQueue().addRequestFinishedListener(r -> asked.add(r.getUrl()));
        cart = new SharedPref(app);
        // a professional resume with a cover letter, as its page puts it in the cart
        cart.setString("SERVICE", SERVICE);
        // Cart keys as a service page writes them; SUB_AMOUNT is the sum 1695 + 500 = 2195, the
        // figure the checkout's tax and total are checked against.
        cart.setString("PRODUCT_NAME", "Entry Level (0 - 3 Years)");
        cart.setString("PRODUCT_AMOUNT", "1695");
        cart.setString("COVER_LETTER", "Cover Letter");
        cart.setString("COVER_LETTER_AMOUNT", "500");
        cart.setString("SUB_AMOUNT", "2195");
        cart.setString("ADDRESS", "12 Park Street, Kolkata");
    }

    @After
    public void tearDown() {
        // The hooks are static, so a paid answer set by one test would otherwise carry into the
        // next one, which expects the not-paid path.
        PaytmPGService.testGateway = null;
        PayUmoneyFlowManager.testGateway = null;
    }

    // ---- helpers ----

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of simulated time, so tasks posted
        // with a short delay run too, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reaches the checkout the way a user does: the services screen's checkout button builds the
     * intent, which then starts ServiceCheckout, so the test sees whatever extras that screen
     * adds.
     */
    private ServiceCheckout checkout() {
        ServicesForCandidate services = Robolectric.buildActivity(ServicesForCandidate.class).setup().get();
        services.findViewById(R.id.llCheckout).performClick();
        Intent next = shadowOf(services).getNextStartedActivity();
        ServiceCheckout c = Robolectric.buildActivity(ServiceCheckout.class, next).setup().get();
        idle();
        return c;
    }

    /** Pay now with the terms ticked, then the gateway's entry in the dialog. */
    private void pay(Activity a, int payNow, int gateway) {
        // A payNow of 0 means the gateway dialog is already open, as after the membership buy
        // button; otherwise the terms box must be ticked first, because without it pay now only
        // shows a toast and no dialog.
        if (payNow != 0) {
            ((CheckBox) a.findViewById(R.id.chbConfirm)).setChecked(true);
            a.findViewById(payNow).performClick();
        }
        idle();
        // dialogWith returns null when no showing dialog holds the gateway entry, so a missing
        // dialog fails here with a NullPointerException instead of passing silently.
        dialogWith(gateway).findViewById(gateway).performClick();
        idle();
    }

    private static void remove(Activity c, int button) {
        // Delete asks for confirmation; the latest dialog must be an androidx AlertDialog for the
        // cast, and its positive button confirms the removal.
        c.findViewById(button).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Dialog dialogWith(int id) {
        // Scans every dialog shown so far and accepts only one still showing that contains the
        // view, so dismissed dialogs with the same layout are skipped; the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Runs the PayUmoney payment screen the activity opened and hands its result back, as Android would. */
    private void payUmoneyScreen(Activity host) {
        // One-element array so the waitUntil lambda, which may only capture effectively final
        // locals, can hand the found request out.
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        TestSupport.waitUntil("PayUmoney screen", () -> {
            // Each poll drains the for-result queue, discarding requests aimed at other
            // activities, until one targets PayUmoneyActivity.
            for (ShadowActivity.IntentForResult f; (f = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
                if (f.intent.getComponent().getClassName().equals(PayUmoneyActivity.class.getName())) {
                    opened[0] = f;
                    return true;
                }
            }
            return false;
        });
        ShadowActivity.IntentForResult flow = opened[0];
        // The same intent also sits in the application's started-activity queue; taking it here
        // keeps a later started() call from mistaking it for the next screen.
        assertEquals(flow.intent, shadowOf(app).getNextStartedActivity());
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, flow.requestCode);
        // Only create() runs: the assertion below expects the PayUmoney screen to finish itself
        // during onCreate, leaving a result code and intent that are then delivered to the host as
        // onActivityResult would receive them.
        Activity screen = Robolectric.buildActivity(PayUmoneyActivity.class, flow.intent).create().get();
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(flow.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private Intent started(Class<?> screen) {
        // Peeks first so the wait does not consume the intent, then takes it and checks its target
        // class; the intent is returned for building the next screen.
        TestSupport.waitUntil(screen.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits for the Paytm stand-in's answer (the code logs it) and returns it. */
    private static String paytmAnswer() {
        // The payment code logs the gateway's answer under the tag "Response Data"; the first
        // entry is returned, so a test reads the answer to its first Paytm payment.
        TestSupport.waitUntil("Paytm answer", () -> !ShadowLog.getLogsForTag("Response Data").isEmpty());
        return ShadowLog.getLogsForTag("Response Data").get(0).msg;
    }

    private Map<String, Object> row(String table, String col, String val) {
        // Waits for the first row whose column equals the value, then reads it again; later
        // Store.str reads on the returned map see updates such as Paid turning "1", which the paid
        // tests rely on.
        TestSupport.waitUntil(table + " row", () -> b.store.first(table, col, val) != null);
        return b.store.first(table, col, val);
    }

    /**
     * Hex-encodes the SHA-512 digest: 64 bytes at two lowercase hex digits each give 128
     * characters; %02x keeps leading zeros, so byte 0x0a gives "0a", and a negative byte such as
     * -1 formats as its unsigned value, "ff".
     */
    private static String sha512(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /**
     * Builds a successful Paytm answer for the order the app sends: order id, merchant id, amount
     * and checksum are echoed from that request, while the transaction id, bank transaction id and
     * payment mode are fixed values the receipts and tickets are checked against.
     */
    private static Bundle paytmPaid(Map<String, String> order) {
        Bundle r = new Bundle();
        r.putString("STATUS", "TXN_SUCCESS");
        r.putString("ORDERID", order.get("ORDER_ID"));
        r.putString("MID", order.get("MID"));
        r.putString("TXNAMOUNT", order.get("TXN_AMOUNT"));
        r.putString("CHECKSUMHASH", order.get("CHECKSUMHASH"));
        r.putString("TXNID", "PTM7001");
        r.putString("BANKTXNID", "BNK7001");
        r.putString("TXNDATE", "2026-01-02 10:00:00.0");
        r.putString("PAYMENTMODE", "UPI");
        // These keys are present with empty strings rather than absent, so Bundle.getString on
        // them returns "" instead of null.
        for (String k : new String[]{"RESPCODE", "RESPMSG", "GATEWAYNAME", "BANKNAME", "CURRENCY"}) {
            r.putString(k, "");
        }
        return r;
    }

    // ---- service checkout ----

    @Test
    public void checkoutShowsTheCartAndRemovesItsItems() {
        ServiceCheckout c = checkout();
        assertEquals("Checkout", text(c, R.id.txttitle));
        assertEquals(SERVICE, text(c, R.id.tvProductTitle));
        assertEquals("1,695.00", text(c, R.id.tvProductAmount));
        assertEquals("Cover Letter", text(c, R.id.tvCoverProduct));
        assertEquals("500.00", text(c, R.id.tvCoverAmount));
        assertEquals("2,195.00", text(c, R.id.tvSubTotalAmount));
        assertEquals("396.00", text(c, R.id.tvTaxesAmount)); // 18% of 2195 = 395.1, rounded up
        assertEquals("2,591.00", text(c, R.id.tvTotalAmount));
        assertEquals("meera nair", text(c, R.id.tvName));
        assertEquals("9876500082", text(c, R.id.tvMobile));
        assertEquals("meera.nair@mail.example", text(c, R.id.tvEmail));

        // Removing the cover letter: the tax becomes 18% of 1695 = 305.1, rounded up to 306, and
        // the total becomes 1695 + 306 = 2001.
        remove(c, R.id.btnDelete2);
        assertEquals(View.GONE, c.findViewById(R.id.llProductLayout2).getVisibility());
        assertEquals("1,695.00", text(c, R.id.tvSubTotalAmount));
        assertEquals("306.00", text(c, R.id.tvTaxesAmount));
        assertEquals("2,001.00", text(c, R.id.tvTotalAmount));
        // The new subtotal is written back as a double's text, "1695.0", not the "1695" the cart
        // started with, and the cover letter keys are cleared.
        assertEquals("1695.0", cart.getString("SUB_AMOUNT"));
        assertNull(cart.getString("COVER_LETTER_AMOUNT"));

        // Removing the last item clears the product keys and the subtotal, closes the checkout and
        // returns to the services list.
        remove(c, R.id.btnDelete1);
        assertNull(cart.getString("PRODUCT_AMOUNT"));
        assertNull(cart.getString("SERVICE"));
        assertNull(cart.getString("SUB_AMOUNT"));
        assertTrue(c.isFinishing());
        started(ServicesForCandidate.class);
    }

    @Test
    public void checkoutOpensWhenTheDeviceIdIsRefused() {
        // Refuses the device id at the telephony level while the permission stays granted; the
        // checkout must still show its totals and contact details.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        ServiceCheckout c = checkout();
        assertEquals("2,591.00", text(c, R.id.tvTotalAmount));
        assertEquals("meera nair", text(c, R.id.tvName));
    }

    @Test
    public void paytmMakesTheOrderAndEndsNotPaid() {
        ServiceCheckout c = checkout();
        // Pay now before ticking the terms only shows a toast and opens no gateway dialog.
        c.findViewById(R.id.llPayNow).performClick();
        assertEquals("Please confirm agree to the Terms and Conditions for continue to payment ", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.txtpaytm));

        pay(c, R.id.llPayNow, R.id.txtpaytm);
        // The order row is written before any payment: Amount holds the total 2591 and GstAmt the
        // rounded-up tax 396, both without decimals.
        Map<String, Object> order = row("orders", "Gateway", "Paytm");
        assertEquals(Store.str(user, "UserID"), Store.str(order, "UserID"));
        assertEquals("2591", Store.str(order, "Amount"));
        assertEquals("396", Store.str(order, "GstAmt"));
        assertEquals(SERVICE, Store.str(order, "ProductInfo"));
        assertEquals("12 Park Street, Kolkata", Store.str(order, "CustAddress"));
        assertEquals("358240051111110", Store.str(order, "DeviceID"));

        String answer = paytmAnswer();
        // With no paid hook the Paytm answer is a failure for this order id; after it no screen
        // starts, the checkout stays open, the order keeps Paid "0" and the cart stays intact for
        // another try.
        assertTrue(answer, answer.contains("STATUS=TXN_FAILURE"));
        assertTrue(answer, answer.contains("ORDERID=" + Store.str(order, "OrderID")));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(c.isFinishing());
        assertEquals("0", Store.str(order, "Paid"));
        assertEquals("1695", cart.getString("PRODUCT_AMOUNT"));
    }

    @Test
    public void payUmoneyRecordsTheHashedPaymentAndEndsNotPaid() throws Exception {
        ServiceCheckout c = checkout();
        // The expected hash joins the fields with pipes, with the amount as "2591.0" while the
        // Amount column holds "2591", and the signed-in user's id among the trailing fields.
        pay(c, R.id.llPayNow, R.id.txtpayumoney);
        Map<String, Object> order = row("orders", "Gateway", "PayUmoney");
        String txn = Store.str(order, "TxnID");
        assertEquals("2591", Store.str(order, "Amount"));
        assertEquals("396", Store.str(order, "GstAmt"));
        assertEquals(sha512("YOUR_PAYU_MERCHANT_KEY|" + txn + "|2591.0|" + SERVICE + "|meera nair|meera.nair@mail.example|1|"
                + Store.str(user, "UserID") + "|||||||||YOUR_PAYU_MERCHANT_ID"), Store.str(order, "HashKey"));

        // The PayUmoney screen comes back unpaid: nothing starts, the order stays unpaid and no
        // invoice row is written.
        payUmoneyScreen(c);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(c.isFinishing());
        assertEquals("0", Store.str(order, "Paid"));
        assertTrue(b.store.table("invoices").isEmpty());
    }

    // ---- receipt (only after a paid checkout: the tests' own gateways) ----

    @Test
    public void paidPaytmOrderGivesTheReceiptAnInvoiceAndItsMail() {
        // A method reference fits the hook: it takes the order's parameter map and returns the
        // answer bundle.
        PaytmPGService.testGateway = CheckoutTest::paytmPaid;
        ServiceCheckout c = checkout();
        pay(c, R.id.llPayNow, R.id.txtpaytm);
        Map<String, Object> order = row("orders", "Gateway", "Paytm");
        Intent receipt = started(ThankYou.class);
        // The receipt intent tags its gateway: "0" for Paytm here, "1" for PayUmoney in the
        // PayUmoney test.
        assertEquals("0", receipt.getStringExtra("paymentGateway"));
        assertTrue(c.isFinishing());

        ThankYou t = Robolectric.buildActivity(ThankYou.class, receipt).setup().get();
        assertEquals("TXN_SUCCESS", text(t, R.id.tvMessage));
        assertEquals(": PTM7001", text(t, R.id.tvTransactionId));
        assertEquals(": UPI", text(t, R.id.tvPaymentMode));
        assertEquals(": " + SERVICE, text(t, R.id.tvProduct));
        // Paytm echoes the amount as "2591", while the PayUmoney receipt shows "2591.0", so the
        // two receipts format the total differently.
        assertEquals(": ₹2591", text(t, R.id.tvTotalAmount));
        // By the time the receipt is shown, the cart is empty.
        assertNull(cart.getString("PRODUCT_AMOUNT"));

        // The invoice and its mail come from later requests, so the test waits for the mail before
        // checking Paid, BankID and the invoice row.
        TestSupport.waitUntil("invoice mail", () -> !b.store.table("mails").isEmpty());
        assertEquals("1", Store.str(order, "Paid"));
        assertEquals("BNK7001", Store.str(order, "BankID"));
        Map<String, Object> invoice = b.store.first("invoices", "OrderID", Store.str(order, "OrderID"));
        Map<String, Object> mail = b.store.table("mails").get(0);
        assertEquals("invoice@jobsite.example", Store.str(mail, "From"));
        assertEquals("meera.nair@mail.example", Store.str(mail, "To"));
        // The subject joins the Paytm transaction id and the amount; the body links to the invoice
        // by the number the backend gave it.
        assertEquals("Order No:-PTM7001/2591 INR Evbeto", Store.str(mail, "Subject"));
        String body = Store.str(mail, "Body");
        assertTrue(body, body.startsWith("Dear meera nair,"));
        assertTrue(body, body.contains("Link: https://jobportal.example/Invoice.aspx?SNo=" + Store.str(invoice, "InvoiceNo")));
        // The toast confirming the mail can come after the mail is stored, so it is awaited rather
        // than read at once.
        TestSupport.waitUntil("sent notice", () -> "Invoice sent to meera.nair@mail.example".equals(ShadowToast.getTextOfLatestToast()));

        // Home closes the receipt and opens the main screen.
        t.findViewById(R.id.btnHome).performClick();
        assertTrue(t.isFinishing());
        started(MainActivity.class);
    }

    @Test
    public void rotatedReceiptIsNotReportedOrMailedAgain() throws Exception {
        PaytmPGService.testGateway = CheckoutTest::paytmPaid;
        pay(checkout(), R.id.llPayNow, R.id.txtpaytm);
        ActivityController<ThankYou> t = Robolectric.buildActivity(ThankYou.class, started(ThankYou.class)).setup();
        TestSupport.waitUntil("invoice mail", () -> !b.store.table("mails").isEmpty());

        // Rotation rebuilds the receipt from its saved state; five seconds of wall-clock time with
        // the looper idled every 50 ms gives a second mail time to reach the backend before the
        // count is checked.
        t.recreate();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertEquals(": PTM7001", text(t.get(), R.id.tvTransactionId));
        // Exactly one mail: the recreated receipt shows the same transaction without the invoice
        // being mailed again.
        assertEquals(1, b.store.table("mails").size());
    }

    @Test
    public void paidPayUmoneyPaymentIsReportedAndInvoiced() {
        // The paid PayUmoney hook answers with the txnid and amount the app sent, so the stored
        // order and the receipt must match the app's own values; the bank reference and mode are
        // fixed and checked on the order row.
        PayUmoneyFlowManager.testGateway = params -> new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL,
                "{\"result\":{\"txnid\":\"" + params.get("txnid") + "\",\"amount\":\"" + params.get("amount") + "\",\"status\":\"success\","
                        + "\"bank_ref_num\":\"BR7002\",\"addedon\":\"2026-01-02 11:00:00\",\"mode\":\"CC\",\"paymentId\":\"P7002\"}}", "");
        ServiceCheckout c = checkout();
        pay(c, R.id.llPayNow, R.id.txtpayumoney);
        Map<String, Object> order = row("orders", "Gateway", "PayUmoney");
        payUmoneyScreen(c);
        Intent receipt = started(ThankYou.class);
        assertEquals("1", receipt.getStringExtra("paymentGateway"));
        ThankYou t = Robolectric.buildActivity(ThankYou.class, receipt).setup().get();
        assertEquals("success", text(t, R.id.tvMessage));
        assertEquals(": " + Store.str(order, "TxnID"), text(t, R.id.tvTransactionId));
        // PayUmoney's amount parameter has the "2591.0" form, and it appears that way on the
        // receipt and in the mail subject.
        assertEquals(": ₹2591.0", text(t, R.id.tvTotalAmount));

        TestSupport.waitUntil("invoice mail", () -> !b.store.table("mails").isEmpty());
        assertEquals("1", Store.str(order, "Paid"));
        assertEquals("BR7002", Store.str(order, "BankID"));
        assertEquals("CC", Store.str(order, "PaymentMode"));
        assertNotNull(b.store.first("invoices", "OrderID", Store.str(order, "OrderID")));
        assertEquals("Order No:-" + Store.str(order, "TxnID") + "/2591.0 INR Evbeto", Store.str(b.store.table("mails").get(0), "Subject"));
    }

    // ---- membership ----

    private BuyMembership membership() {
        // Counts the status checks already in asked before building the screen, so the wait below
        // needs a new one; otherwise a second membership() call in the same test would return at
        // once on the first call's request.
        long before = asked.stream().filter(u -> u.contains("/CheckUserPayments?")).count();
        BuyMembership m = Robolectric.buildActivity(BuyMembership.class).setup().get();
        TestSupport.waitUntil("CheckUserPayments", () -> asked.stream().filter(u -> u.contains("/CheckUserPayments?")).count() > before);
        idle();
        return m;
    }

    @Test
    public void membershipUnpaidOffersBothGatewaysAndStaysUnpaid() {
        BuyMembership m = membership();
        assertEquals(View.VISIBLE, m.findViewById(R.id.txtbuynow).getVisibility());
        assertEquals("", text(m, R.id.txtpaymentmessage));
        m.findViewById(R.id.txtbuynow).performClick();

        // The buy button opened the gateway dialog, so payNow 0 skips the terms box and picks
        // PayUmoney straight away.
        pay(m, 0, R.id.txtpayumoney);
        Map<String, Object> ticket = row("tickets", "Gateway", "PayUmoney");
        assertEquals(Store.str(user, "UserID"), Store.str(ticket, "UserID"));
        assertEquals("546897", Store.str(ticket, "EventID"));
        assertEquals("200", Store.str(ticket, "Amount"));
        // The ticket stores a 128-character hash, the length of a hex SHA-512 digest.
        assertEquals(128, Store.str(ticket, "HashKey").length());
        payUmoneyScreen(m);
        assertEquals("0", Store.str(ticket, "PaymentStatus"));

        pay(m, 0, R.id.txtpaytm); // the gateway dialog stays open
        Map<String, Object> paytm = row("tickets", "Gateway", "Paytm");
        assertEquals("200", Store.str(paytm, "Amount"));
        assertTrue(paytmAnswer().contains("STATUS=TXN_FAILURE"));
        idle();
        // A failed Paytm payment sends neither the Paytm answer handler request nor the ticket
        // update; the ticket stays at PaymentStatus "0", and a reopened membership screen still
        // offers buy.
        assertFalse(asked.stream().anyMatch(u -> u.contains("PaytmResponseHandler") || u.contains("UpdateBuyTicket")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("0", Store.str(paytm, "PaymentStatus"));
        assertEquals(View.VISIBLE, membership().findViewById(R.id.txtbuynow).getVisibility());
    }

    @Test
    public void membershipPaidReachesTheThankYouScreensAndHidesBuy() {
        // Both hooks answer paid, so each gateway leads to its own thank-you screen:
        // BuyMembershipthankyouPayTM after Paytm, BuyMembershipthankyou after PayUmoney.
        PaytmPGService.testGateway = CheckoutTest::paytmPaid;
        PayUmoneyFlowManager.testGateway = params -> new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL,
                "{\"result\":{\"paymentId\":\"P7003\",\"error_Message\":\"No Error\",\"status\":\"success\",\"txnid\":\""
                        + params.get("txnid") + "\",\"amount\":\"" + params.get("amount") + "\"}}", "");
        BuyMembership m = membership();
        m.findViewById(R.id.txtbuynow).performClick();

        // started() has already waited for the thank-you screen, so the ticket is read without a
        // wait and must already be marked paid.
        pay(m, 0, R.id.txtpaytm);
        Intent paytm = started(BuyMembershipthankyouPayTM.class);
        Map<String, Object> order = b.store.first("tickets", "Gateway", "Paytm");
        assertEquals("1", Store.str(order, "PaymentStatus"));
        Activity t = Robolectric.buildActivity(BuyMembershipthankyouPayTM.class, paytm).setup().get();
        assertEquals("TXN_SUCCESS", text(t, R.id.tvThanksStatus));
        assertEquals(Store.str(order, "OrderID"), text(t, R.id.tvThanksOrderId));
        // This screen shows the bank transaction id in its transaction field and the ticket's
        // order id as the order id.
        assertEquals("BNK7001", text(t, R.id.tvThanksTxnId));
        assertEquals("₹200", text(t, R.id.tvThanksAmount));
        assertEquals("19", text(t, R.id.tvThanksBalance));

        // The gateway dialog is still open after the Paytm payment, so PayUmoney is picked next
        // from it.
        pay(m, 0, R.id.txtpayumoney);
        Map<String, Object> ticket = row("tickets", "Gateway", "PayUmoney");
        payUmoneyScreen(m);
        Intent payu = started(BuyMembershipthankyou.class);
        assertEquals("1", Store.str(ticket, "PaymentStatus"));
        assertEquals("P7003", Store.str(ticket, "PaymentId"));
        t = Robolectric.buildActivity(BuyMembershipthankyou.class, payu).setup().get();
        assertEquals("success", text(t, R.id.tvThanksStatus));
        // Here the PayUmoney payment id fills the order field, the ticket's TID fills the
        // transaction field, and the amount shows the "200.0" form.
        assertEquals("P7003", text(t, R.id.tvThanksOrderId));
        assertEquals(Store.str(ticket, "TID"), text(t, R.id.tvThanksTxnId));
        assertEquals("₹200.0", text(t, R.id.tvThanksAmount));

        // After a paid ticket, the status check hides buy and shows the applied message.
        BuyMembership again = membership();
        assertEquals(View.GONE, again.findViewById(R.id.txtbuynow).getVisibility());
        assertEquals("You have Applied successfully.", text(again, R.id.txtpaymentmessage));
    }
}
