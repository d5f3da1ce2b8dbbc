/*
 * Walks a new number through verification after sign-in. On the call path, the app starts a
 * service that asks the backend to place a call, then waits for the phone to ring from the sender
 * number. If no ring comes in time, the app falls back to the resend service and the OTP screen.
 * Robolectric never runs IntentServices or delivers phone events by itself, so the test runs each
 * started service by hand and fakes both the ring broadcast and an SMS-DELIVER PDU built from the
 * backend's sms table. Replies arrive off the main thread and are awaited through nextActivity;
 * the last test checks the version check run when the home screen opens.
 */
package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evbeto.activity.CallVerification;
import com.evbeto.activity.CreateProfile;
import com.evbeto.activity.HomePageActivity;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.VerifyOtp;
import com.evbeto.database.AsSqlLite;
import com.evbeto.service.Checkuserstatus;
import com.evbeto.service.ResendVerificationCode;
import com.evbeto.service.VerficationCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;
import stubs.backend.Store;

/** Verification by call and by OTP (SMS), resend, and the device-info check. */
@RunWith(TestSupport.Runner.class)
public class VerificationTest {

    Backend b;
    Application app;

    @Before
    public void setUp() {
        // Reseeds the backend and sets an Indian SIM as SignInTest does, so the +91 confirmation
        // in newNumber matches.
        b = TestSupport.backend();
        app = SignInTest.device("in");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the IntentService the app started last, as the host would; checks its class. */
    Intent runStartedService(Class<? extends IntentService> type) {
        // Consumes the next queued service intent. A test that skips a service must consume it
        // itself, as several do, or this call would pick up the wrong one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // handleIntent runs onHandleIntent synchronously on the test thread, so the service's
        // backend request has finished when this returns.
        Robolectric.buildIntentService(type, started).create().handleIntent();
        return started;
    }

    Map<String, Object> user(String mobile) {
        return b.store.first("users", "Mobile", mobile);
    }

    /** The phone network: the phone rings from a number. */
    void ring(String from) {
        // Reaches receivers registered for phone-state changes; the idle below runs them on the
        // main looper.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, from));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone network: delivers the last SMS the backend sent, as a GSM SMS-DELIVER PDU. */
    Map<String, Object> deliverSms() {
        // Takes the last row, so after a resend the newest message is the one delivered.
        List<Map<String, Object>> outbox = b.store.table("sms");
        Map<String, Object> sms = outbox.get(outbox.size() - 1);
        String from = Store.str(sms, "From");
        String body = Store.str(sms, "Body");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                            // no SMSC
        pdu.write(0x04);                         // SMS-DELIVER
        // A six-character sender, for example, packs to 42 bits, and (42 + 3) / 4 gives 11
        // semi-octets.
        pdu.write((from.length() * 7 + 3) / 4);  // address length in semi-octets
        pdu.write(0xD0);                         // alphanumeric address
        pdu.writeBytes(septets(from));
        pdu.write(0);                            // protocol id
        pdu.write(0);                            // GSM 7-bit
        pdu.writeBytes(new byte[] {0x52, 0x10, 0x71, 0x21, 0x43, 0x65, 0x00});
        // For 7-bit data the length byte counts characters, not packed bytes.
        pdu.write(body.length());
        pdu.writeBytes(septets(body));
        // The PDU goes in the "pdus" array with format "3gpp", the extras the platform's
        // SMS_RECEIVED broadcast carries.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
        return sms;
    }

    /**
     * Packs each character's low seven bits back to back, least significant bit first, as GSM
     * 7-bit packing lays out septets; characters above 127 lose their high bits.
     */
    static byte[] septets(String s) {
        // Rounds up to whole bytes: 10 characters need 70 bits, and (70 + 7) / 8 gives 9 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7;
            int c = s.charAt(i) & 0x7F;
            // The low part of the septet goes into the byte that holds its first bit: for i = 1,
            // bit = 7, so only the septet's lowest bit lands at the top of byte 0.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // At offset 0 or 1 all seven bits fit in one byte; from offset 2 on, the high bits
            // spill into the next byte. At offset 7, for instance, the other six bits go to byte
            // 1, shifted right by 1.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }

    Intent nextActivity(String what) {
        // Waits for the start that the reply triggers, not just the first idle, then consumes the
        // intent.
        TestSupport.waitUntil(what, () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void incomingVerificationCallVerifiesTheNumber() {
        Intent toCall = SignInTest.newNumber("9876500001");
        Activity screen = Robolectric.buildActivity(CallVerification.class, toCall).setup().get();
        assertEquals("+91 9876500001", ((TextView) screen.findViewById(R.id.txtnumber)).getText().toString());
        Intent svc = runStartedService(VerficationCall.class);
        assertEquals("9876500001", svc.getStringExtra("Mobile"));
        assertEquals("91", svc.getStringExtra("contryCode"));
        Map<String, Object> call = b.store.first("calls", "Mobile", "9876500001");
        // The placed call comes from the sender number the backend stored for the user at sign-in.
        assertEquals(Store.str(user("9876500001"), "SenderNumber"), Store.str(call, "From"));

        // The ring carries the number with a "+91" prefix, as the network would show it.
        ring("+91" + Store.str(call, "From"));
        // Moves the looper clock forward so any work the app delays after the ring gets to run
        // before the reply is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = nextActivity("VerifyOTP reply");
        assertEquals(CreateProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("91", next.getStringExtra("Countrycode"));
        assertEquals("9876500001", next.getStringExtra("Mobile"));
        // The backend now marks the user verified, and the token in the next intent matches both
        // the backend row and the local record.
        assertEquals("1", Store.str(user("9876500001"), "Verified"));
        assertEquals(Store.str(user("9876500001"), "TokenKey"), next.getStringExtra("tokenKey"));
        assertEquals(Store.str(user("9876500001"), "TokenKey"), new AsSqlLite(app).getTokenKey());
    }

    @Test
    public void verificationCallSucceedsWhenTheDeviceIdIsRefused() {
        Intent toCall = SignInTest.newNumber("9876500006");
        // Refused only after sign-in, so it is the verify step that runs without a device id.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Robolectric.buildActivity(CallVerification.class, toCall).setup();
        runStartedService(VerficationCall.class);
        ring("+91" + Store.str(b.store.first("calls", "Mobile", "9876500006"), "From"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(CreateProfile.class.getName(), nextActivity("VerifyOTP reply").getComponent().getClassName());
        assertEquals("1", Store.str(user("9876500006"), "Verified"));
    }

    @Test
    public void leavingBeforeAnyCallStartsNoOtpFallback() {
        ActivityController<CallVerification> screen = Robolectric.buildActivity(CallVerification.class,
                SignInTest.newNumber("9876500007")).setup();
        // Consumes the call service without running it, so the backend never places a call.
        shadowOf(app).getNextStartedService();
        // Back press and full teardown come before the wait: after 15 seconds of looper time
        // neither the resend service nor the OTP screen starts, so leaving cancels the fallback.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callCheckRefusesCallsItDidNotPlaceAndOtherNumbers() {
        Activity screen = Robolectric.buildActivity(CallVerification.class, SignInTest.newNumber("9876500002")).setup().get();
        shadowOf(app).getNextStartedService(); // the call is never placed
        // A number other than the sender's is ignored outright, with no dialog.
        ring("+919999999999");
        assertNull(SignInTest.dialogText());
        // The sender's number rings, but no call was ever placed. The check is refused with the
        // failure dialog, the user stays unverified and the screen stays open.
        ring("+91" + Store.str(user("9876500002"), "SenderNumber"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitUntil("failure dialog", () -> "Verification failed. Try Again.".equals(SignInTest.dialogText()));
        assertEquals("0", Store.str(user("9876500002"), "Verified"));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void withoutCallTheSmsCodeVerifiesTheNumber() {
        // A pre-seeded unverified row with id 2001 and a name, so after verification the route is
        // MainActivity and the local user id is 2001, unlike a fresh number.
        b.store.insert("users", "UserID", Store.row("UserID", "2001", "Mobile", "9876500003", "RoleID", "4",
                "Verified", "0", "Name", "Ravi Kumar", "EmailID", "ravi@mail.example"));
        Activity screen = Robolectric.buildActivity(CallVerification.class, SignInTest.newNumber("9876500003")).setup().get();
        shadowOf(app).getNextStartedService();
        // No ring comes within 15 seconds of looper time, so the call screen finishes and the
        // resend service and the OTP screen are both started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(screen.isFinishing());
        Intent resend = runStartedService(ResendVerificationCode.class);
        assertEquals("9876500003", resend.getStringExtra("mobile"));
        Intent toOtp = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyOtp.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("India", toOtp.getStringExtra("countryname"));
        Activity otp = Robolectric.buildActivity(VerifyOtp.class, toOtp).setup().get();

        // read before delivery: the delivered code is checked at once and then cleared
        String code = Store.str(user("9876500003"), "OTP");
        Map<String, Object> sms = deliverSms();
        // The backend addresses the SMS to the number with its country code, and the body carries
        // the code stored in the users row.
        assertEquals("+919876500003", Store.str(sms, "To"));
        assertEquals(code + " is your Verification Code of EvbeTo.", Store.str(sms, "Body"));
        // Delivering the SMS fills the code field, and verification proceeds without a button
        // press.
        assertEquals(code, ((EditText) otp.findViewById(R.id.txtotp)).getText().toString());
        Intent next = nextActivity("VerifyOTP reply");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AsSqlLite db = new AsSqlLite(app);
        assertEquals("1", db.getRegisteredOrNot());
        assertEquals("2001", db.getuserId());
        assertEquals("1", Store.str(user("9876500003"), "Verified"));
    }

    @Test
    public void otpScreenChecksTheCodeAndResends() {
        SignInTest.newNumber("9876500004");
        Intent toOtp = new Intent(app, VerifyOtp.class).putExtra("Mobile", "9876500004")
                .putExtra("contryCode", "91").putExtra("countryname", "India");
        Activity otp = Robolectric.buildActivity(VerifyOtp.class, toOtp).setup().get();
        EditText field = otp.findViewById(R.id.txtotp);
        // An empty field is refused locally with a dialog.
        otp.findViewById(R.id.btnverify).performClick();
        assertEquals("Please enter the verification code.", SignInTest.dialogText());

        String code = Store.str(user("9876500004"), "OTP");
        // Picks a code that is sure to be wrong: if the stored code is 1234 it types 4321,
        // otherwise 1234.
        field.setText(code.equals("1234") ? "4321" : "1234");
        otp.findViewById(R.id.btnverify).performClick();
        TestSupport.waitUntil("refusal", () -> "Wrong verification code. Try Again.".equals(SignInTest.dialogText()));
        assertEquals("0", Store.str(user("9876500004"), "Verified"));

        otp.findViewById(R.id.txtresend).performClick();
        // The manual resend link starts the service with reSend set to "1".
        assertEquals("1", runStartedService(ResendVerificationCode.class).getStringExtra("reSend"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Verification code sent to +91 9876500004", ((TextView) otp.findViewById(R.id.txtStatus)).getText().toString());
        // The resent message carries the same code, so the original code still verifies below.
        assertEquals(code + " is your Verification Code of EvbeTo.", Store.str(b.store.first("sms", "Mobile", "9876500004"), "Body"));

        field.setText(code);
        otp.findViewById(R.id.btnverify).performClick();
        Intent next = nextActivity("VerifyOTP reply");
        assertEquals(CreateProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("91", next.getStringExtra("Countrycode"));
        assertEquals(Store.str(user("9876500004"), "TokenKey"), next.getStringExtra("tokenKey"));
        assertEquals("1", Store.str(user("9876500004"), "Verified"));
    }

    @Test
    public void launchStoresTheBackendsAppVersion() {
        Map<String, Object> user = TestSupport.signIn(b, "9876500005", "Meena Iyer");
        String token = "TK0123456789abcdef0123";  // tokens are longer than 15 characters
        // Replaces the helper's shorter token, in both the backend row and the local record, with
        // one longer than 15 characters.
        user.put("TokenKey", token);
        new AsSqlLite(app).updatedeviceId(token);
        // Changes the first appversion row, so the preference stored below can only come from the
        // backend's reply.
        Map<String, Object> current = b.store.table("appversion").get(0);
        current.put("versionCode", "3");
        current.put("versionName", "3.0");
        current.put("updateType", "2");

        Robolectric.buildActivity(HomePageActivity.class).setup();
        runStartedService(Checkuserstatus.class);
        // Stored as versionCode, updateType and versionName joined by commas: 3, 2 and 3.0 give
        // "3,2,3.0".
        assertEquals("3,2,3.0", app.getSharedPreferences("Updatedversion", Context.MODE_PRIVATE).getString("version", ""));
        // The user row records the version the app reported, 1 and 1.0, not the backend's newer
        // one.
        assertEquals("1", Store.str(user, "AppVersion"));
        assertEquals("1.0", Store.str(user, "AppVersionName"));
    }
}
