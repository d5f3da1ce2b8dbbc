package stubs.backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Part of the backend stand-in (see {@link Backend}); stands in for the payment side of the app's
 * server and for its mail server, none of which can be had here.
 *
 * Service orders (ServiceCheckout, ThankYou): PaytmBegin makes a Paytm order (table "orders", with
 * the merchant's order keys and a checksum), PaymentBegin records a PayUmoney transaction with its
 * hash; PaytmDetail / PaymentDetail record how the payment ended and, when it was paid, number an
 * invoice (table "invoices").
 *
 * Membership (BuyMembership): the fee of event 546897 (product 178762) is a row of data/events.json.
 * CheckUserPayments answers "1" only when the user has a paid ticket (table "tickets",
 * PaymentStatus "1"); BuyTicketGatway records a pending PayUmoney ticket, UpdateBuyTicket its end;
 * at crm.example SocialsGenerateOrderApi makes a Paytm order for the fee and PaytmResponseHandler
 * marks it paid when Paytm says so.
 *
 * Mail: an SMTP server with SSL (port 465, -Dstubs.smtp.port) on the backend's address stands in for
 * mail.jobsite.example; it takes mail from the accounts of data/mailaccounts.json (login required)
 * and keeps what it is given as rows of the table "mails" (From, To, Subject, Body, cDt).
 */
final class PaymentsApi {

    static final String MERCHANT_MID = "JOBSITE00000000STANDIN";
    static final String MERCHANT_KEY = "stand-in-merchant-key";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static SMTPServer smtp;

    static void register(Backend b) {
        // ServiceCheckout, Paytm: GET ?UserID&Name&MobileNo&EmailID&ProductInfo&Amount&DeviceID
        // &CustAddress&GstAmt -> the order's Paytm keys; "Fail" for an unknown user or an amount whose
        // 18% tax (rounded up) is not GstAmt.
        b.route("/AppApi/PaytmBegin", req -> {
            Map<String, Object> user = b.store.first("users", "UserID", req.p("UserID"));
            if (user == null || !taxed(req.p("Amount"), req.p("GstAmt"))) {
                return "Fail";
            }
            Map<String, Object> order = b.store.insert("orders", "OrderID", Store.row(
                    "Gateway", "Paytm", "UserID", req.p("UserID"), "Name", req.p("Name"), "MobileNo", req.p("MobileNo"),
                    "EmailID", req.p("EmailID"), "ProductInfo", req.p("ProductInfo"), "Amount", req.p("Amount"),
                    "GstAmt", req.p("GstAmt"), "CustAddress", req.p("CustAddress"), "DeviceID", req.p("DeviceID"),
                    "Status", "Pending", "Paid", "0", "cDt", now()));
            return paytmOrder(Store.str(order, "OrderID"), req.p("Amount"), "https://www.jobsite.example/AppApi/PaytmCallback");
        });

        // ServiceCheckout, PayUmoney: GET ?UserID&TxnID&Name&MobileNo&EmailID&ProductInfo&CIP&CDATE
        // &HashKey&Amount&GstAmt&CustAddress -> "Success" once recorded; "Fail" for an unknown user,
        // a used TxnID, no hash or a wrong tax.
        b.route("/AppApi/PaymentBegin", req -> {
            Map<String, Object> user = b.store.first("users", "UserID", req.p("UserID"));
            if (user == null || req.p("TxnID").isEmpty() || b.store.first("orders", "TxnID", req.p("TxnID")) != null
                    || req.p("HashKey").isEmpty() || !taxed(req.p("Amount"), req.p("GstAmt"))) {
                return "Fail";
            }
            b.store.insert("orders", "OrderID", Store.row(
                    "Gateway", "PayUmoney", "UserID", req.p("UserID"), "TxnID", req.p("TxnID"), "Name", req.p("Name"),
                    "MobileNo", req.p("MobileNo"), "EmailID", req.p("EmailID"), "ProductInfo", req.p("ProductInfo"),
                    "DeviceID", req.p("CIP"), "BeginDate", req.p("CDATE"), "HashKey", req.p("HashKey"),
                    "Amount", req.p("Amount"), "GstAmt", req.p("GstAmt"), "CustAddress", req.p("CustAddress"),
                    "Status", "Pending", "Paid", "0", "cDt", now()));
            return "Success";
        });

        // ThankYou, Paytm: POST form TxnID&MobileNo&PaymentStatus&BankID&PaymentMode&paytmChecksum
        // &OrderID -> {"Result":"Success","InvoiceNo":n} when the order was paid (TXN_SUCCESS).
        b.route("/AppApi/PaytmDetail", req -> {
            Map<String, Object> order = b.store.first("orders", "OrderID", req.p("OrderID"));
            if (order == null || !"Paytm".equals(Store.str(order, "Gateway"))) {
                order = null;
            }
            return paymentDetail(b.store, order, req, "TXN_SUCCESS");
        });

        // ThankYou, PayUmoney: POST form TxnID&MobileNo&PaymentStatus&BankID&PaymentMode
        // -> {"Result":"Success","InvoiceNo":n} when the transaction was paid (status "success").
        b.route("/AppApi/PaymentDetail", req -> paymentDetail(b.store, b.store.first("orders", "TxnID", req.p("TxnID")), req, "success"));

        // BuyMembership on opening: GET ?Userid&BaseTokenKey&EventID&tokenkey -> "1" when the user has
        // paid for the event, "0" when not, "99" for an unknown user or a token not the user's.
        b.route("/AppApi/CheckUserPayments", req -> {
            if (member(b.store, req.p("Userid"), req.p("tokenkey")) == null) {
                return "99";
            }
            for (Map<String, Object> t : b.store.where("tickets", "UserID", req.p("Userid"))) {
                if (Store.str(t, "EventID").equals(req.p("EventID")) && "1".equals(Store.str(t, "PaymentStatus"))) {
                    return "1";
                }
            }
            return "0";
        });

        // BuyMembership, PayUmoney: GET ?Userid&EventID&AMOUNT&TID&PAYMENTSTATUS&Tokenkey&hashkey
        // -> {"result":"0"} with the pending ticket recorded; "1" for a bad user, event, fee or TID.
        b.route("/AppApi/BuyTicketGatway", req -> {
            Map<String, Object> event = b.store.first("events", "EventID", req.p("EventID"));
            if (member(b.store, req.p("Userid"), req.p("Tokenkey")) == null || event == null
                    || !sameAmount(Store.str(event, "Amount"), req.p("AMOUNT")) || req.p("TID").isEmpty()
                    || b.store.first("tickets", "TID", req.p("TID")) != null) {
                return Store.row("result", "1");
            }
            b.store.insert("tickets", "TicketID", Store.row(
                    "Gateway", "PayUmoney", "UserID", req.p("Userid"), "EventID", req.p("EventID"), "Amount", req.p("AMOUNT"),
                    "TID", req.p("TID"), "HashKey", req.p("hashkey"), "PaymentStatus", "0", "cDt", now()));
            return Store.row("result", "0");
        });

        // BuyMembership after PayUmoney: GET ?Userid&EventID&AMOUNT&TID&PAYMENTSTATUS("1" paid, "2"
        // not)&Tokenkey&PaymentId&PaymentMsg -> {"result":"0"} once the user's ticket is updated.
        b.route("/AppApi/UpdateBuyTicket", req -> {
            Map<String, Object> ticket = b.store.first("tickets", "TID", req.p("TID"));
            if (member(b.store, req.p("Userid"), req.p("Tokenkey")) == null || ticket == null
                    || !Store.str(ticket, "UserID").equals(req.p("Userid"))
                    || !("1".equals(req.p("PAYMENTSTATUS")) || "2".equals(req.p("PAYMENTSTATUS")))) {
                return Store.row("result", "1");
            }
            ticket.put("PaymentStatus", req.p("PAYMENTSTATUS"));
            ticket.put("PaymentId", req.p("PaymentId"));
            ticket.put("PaymentMsg", req.p("PaymentMsg"));
            ticket.put("uDt", now());
            return Store.row("result", "0");
        });

        // BuyMembership, Paytm (crm.example): GET ?UserID&BaseTokenKey&name&mobileCountryCode&mobile
        // &quantity&grossAmount&netRate&email&productid -> the order's Paytm keys; "99" for an unknown
        // user or product, or a fee other than the product's.
        b.route("/appapi/SocialsGenerateOrderApi", req -> {
            Map<String, Object> event = b.store.first("events", "ProductID", req.p("productid"));
            BigDecimal total;
            try {
                total = new BigDecimal(req.p("netRate")).multiply(new BigDecimal(req.p("quantity")));
            } catch (NumberFormatException e) {
                return "99";
            }
            if (b.store.first("users", "UserID", req.p("UserID")) == null || event == null
                    || !sameAmount(Store.str(event, "Amount"), total.toPlainString())) {
                return "99";
            }
            Map<String, Object> ticket = b.store.insert("tickets", "TicketID", Store.row(
                    "Gateway", "Paytm", "UserID", req.p("UserID"), "EventID", Store.str(event, "EventID"),
                    "Amount", total.toPlainString(), "Name", req.p("name"), "Mobile", req.p("mobile"), "EmailID", req.p("email"),
                    "PaymentStatus", "0", "cDt", now()));
            String orderId = "M" + Store.str(ticket, "TicketID");
            ticket.put("OrderID", orderId);
            return paytmOrder(orderId, total.toPlainString(), "https://crm.example/AppApi/PaytmResponseHandler");
        });

        // BuyMembership after Paytm (crm.example): GET ?CUST_ID&TXNID&TXNAMOUNT&MID&ORDERID&STATUS
        // &RESPCODE&BANKTXNID&... -> "1" once the user's order is marked paid (STATUS TXN_SUCCESS, the
        // order's amount and merchant), "0" otherwise.
        b.route("/AppApi/PaytmResponseHandler", req -> {
            Map<String, Object> ticket = b.store.first("tickets", "OrderID", req.p("ORDERID"));
            if (ticket == null || !Store.str(ticket, "UserID").equals(req.p("CUST_ID")) || !"TXN_SUCCESS".equals(req.p("STATUS"))
                    || !MERCHANT_MID.equals(req.p("MID")) || !sameAmount(Store.str(ticket, "Amount"), req.p("TXNAMOUNT"))) {
                return "0";
            }
            ticket.put("PaymentStatus", "1");
            ticket.put("PaymentId", req.p("TXNID"));
            ticket.put("BankTxnID", req.p("BANKTXNID"));
            ticket.put("PaymentMsg", req.p("RESPMSG"));
            ticket.put("uDt", now());
            return "1";
        });

        startMailServer(b);
    }

    /** The Paytm keys of an order the app hands to the SDK; the checksum signs MID, order and amount. */
    private static Map<String, Object> paytmOrder(String orderId, String amount, String callbackUrl) {
        return Store.row("paytmChecksum", sha256(MERCHANT_KEY + "|" + MERCHANT_MID + "|" + orderId + "|" + amount),
                "callbackUrl", callbackUrl + "?ORDER_ID=" + orderId, "channelId", "WAP", "industryTypeId", "Retail",
                "merchantKey", MERCHANT_KEY, "merchantMid", MERCHANT_MID, "orderId", orderId, "website", "DEFAULT");
    }

    /** Records how an order's payment ended; a paid one gets the next invoice number. */
    private static Map<String, Object> paymentDetail(Store s, Map<String, Object> order, Backend.Req req, String paidStatus) {
        if (order == null || !Store.str(order, "MobileNo").equals(req.p("MobileNo"))) {
            return Store.row("Result", "Order not found", "InvoiceNo", null);
        }
        order.put("Status", req.p("PaymentStatus"));
        order.put("PaymentTxnID", req.p("TxnID"));
        order.put("BankID", req.p("BankID"));
        order.put("PaymentMode", req.p("PaymentMode"));
        if (req.param("paytmChecksum") != null) {
            order.put("Checksum", req.p("paytmChecksum"));
        }
        if (!paidStatus.equalsIgnoreCase(req.p("PaymentStatus"))) {
            return Store.row("Result", "Not paid", "InvoiceNo", null);
        }
        order.put("Paid", "1");
        Map<String, Object> invoice = s.first("invoices", "OrderID", Store.str(order, "OrderID"));
        if (invoice == null) {
            invoice = s.insert("invoices", "InvoiceNo", Store.row("OrderID", Store.str(order, "OrderID"),
                    "UserID", Store.str(order, "UserID"), "Amount", Store.str(order, "Amount"), "cDt", now()));
        }
        return Store.row("Result", "Success", "InvoiceNo", Store.str(invoice, "InvoiceNo"));
    }

    /** The user when the token is theirs, else null. */
    private static Map<String, Object> member(Store s, String userId, String token) {
        Map<String, Object> user = s.first("users", "UserID", userId);
        return user != null && Store.str(user, "TokenKey").equals(token) ? user : null;
    }

    /** Amount = subtotal + GstAmt, with GstAmt the subtotal's 18% rounded up, all whole and positive. */
    private static boolean taxed(String amount, String gst) {
        try {
            long total = Long.parseLong(amount);
            long tax = Long.parseLong(gst);
            long sub = total - tax;
            return sub > 0 && tax == (sub * 18 + 99) / 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in of mail.jobsite.example: SMTP over SSL with login, on the backend's address. */
    private static synchronized void startMailServer(Backend b) {
        if (smtp != null) {
            return;
        }
        try {
            SSLContext ssl = Backend.serverTls();
            smtp = SMTPServer.port(Integer.getInteger("stubs.smtp.port", 465))
                    .bindAddress(InetAddress.getByName(System.getProperty("stubs.ip", "127.0.0.1")))
                    .hostName("mail.jobsite.example")
                    .serverSocketFactory(() -> new ServerSocket() {
                        // SSL over each accepted connection, set up only when a client comes (as
                        // the HTTPS server does): an SSL server socket would set up the JDK's TLS
                        // at once, under whatever security providers the first test has installed.
                        @Override
                        public Socket accept() throws IOException {
                            Socket plain = new Socket();
                            implAccept(plain);
                            SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(plain,
                                    plain.getInetAddress().getHostAddress(), plain.getPort(), true);
                            tls.setUseClientMode(false);
                            return tls;
                        }
                    })
                    .requireAuth(true)
                    .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, pass, context) -> {
                        synchronized (b) {
                            Map<String, Object> account = b.store.first("mailaccounts", "Email", user);
                            if (account == null || !Store.str(account, "Password").equals(pass)) {
                                throw new LoginFailedException("Wrong user or password");
                            }
                        }
                    }))
                    .messageHandler((context, from, to, data) -> {
                        String subject;
                        String body;
                        // Mail's providers are looked up through the context class loader, which in
                        // the tests is the app's sandbox: use the backend's own.
                        Thread thread = Thread.currentThread();
                        ClassLoader loader = thread.getContextClassLoader();
                        thread.setContextClassLoader(PaymentsApi.class.getClassLoader());
                        try {
                            MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data));
                            subject = m.getSubject();
                            body = String.valueOf(m.getContent());
                        } catch (Exception e) {
                            subject = "";
                            body = new String(data, StandardCharsets.UTF_8);
                        } finally {
                            thread.setContextClassLoader(loader);
                        }
                        synchronized (b) {
                            b.store.table("mails").add(Store.row("From", from, "To", to, "Subject", subject, "Body", body, "cDt", now()));
                        }
                    })
                    .build();
            smtp.start();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the mail server stand-in", e);
        }
    }
}
