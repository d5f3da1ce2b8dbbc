/*
 * Drives the sign-in screen and the country picker through Robolectric, against the backend
 * running in the same JVM. It then checks both the backend's users table and the app's local
 * AsSqlLite record. setUp reseeds the backend before each test and sets the device up with an
 * Indian SIM and the needed permissions. VerificationTest reuses the static helpers device,
 * dialogText, splash, signIn and newNumber, so it can reach the call-verification screen the way a
 * user does. Sign-in replies arrive on other threads, so the helpers poll the main looper until a
 * next activity is queued or a dialog other than the confirmation is showing.
 */
package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.activity.CallVerification;
import com.evbeto.activity.CountryCode;
import com.evbeto.activity.CreateProfile;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.SplashSignIn;
import com.evbeto.adapter.CountryCodeAdapter;
import com.evbeto.database.AsSqlLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;
import stubs.backend.Store;

/** Sign-in by mobile number (SplashSignIn, checkMobileUser) and the country-code pick. */
@RunWith(TestSupport.Runner.class)
public class SignInTest {

    /**
     * Reseeded before every test, so rows one test inserts never reach the next.
     */
    Backend b;
    /**
     * The same Application the activities run in; its shadow records the activities and services
     * they start.
     */
    Application app;

    @Before
    public void setUp() {
        b = TestSupport.backend();
        app = device("in");
    }

    /** The device: the five permissions granted, a device id and a SIM of the given country. */
    static Application device(String simCountry) {
        // Changes the running application in place, so calling this again inside a test overrides
        // what setUp set, as the France case does.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("356938035643809");
        // The splash screen takes its first country name and code from this ISO value: "in" shows
        // India and 91, "fr" shows France and 33, as the tests assert.
        shadowOf(tm).setSimCountryIso(simCountry);
        return app;
    }

    /** The message of the dialog on screen, or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog is still the latest one, so isShowing is checked; a dialog without a
        // message view also yields null.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    static Activity splash() {
        // setup() takes the activity through create, start and resume, so its views are ready for
        // typing and clicks.
        return Robolectric.buildActivity(SplashSignIn.class).setup().get();
    }

    /** Types the number, taps the button and confirms; waits for the next screen or a dialog. */
    static Intent signIn(Activity splash, String mobile) {
        ((EditText) splash.findViewById(R.id.txtmobile)).setText(mobile);
        splash.findViewById(R.id.loginFloatBtn).performClick();
        // The confirmation must be grabbed before the positive click, because the click dismisses
        // it and dialogText would then return null.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected text has +91 written in, so this helper only fits a screen still set to
        // India's code.
        assertEquals("We will be verifying the phone number +91 " + mobile + ", Is this OK, or would like to edit the number?",
                dialogText());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Either outcome ends the wait: a queued activity means success, and any showing dialog
        // other than the confirmation means a refusal. The startsWith check stops the
        // still-visible confirmation from ending the wait early.
        TestSupport.waitUntil("sign-in reply", () -> shadowOf(app).peekNextStartedActivity() != null
                || (dialogText() != null && !dialogText().startsWith("We will")));
        // Consumes the queued intent, so later peeks see only newer starts. It returns null when
        // the wait ended on a dialog, which the recruiter case relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A new number: SplashSignIn up to the CallVerification intent. */
    static Intent newNumber(String mobile) {
        return signIn(splash(), mobile);
    }

    @Test
    public void newNumberGetsOtpAndCallbackNumberAndOpensCallVerification() {
        Activity splash = splash();
        // India comes from the "in" SIM that setUp sets.
        assertEquals("India", ((EditText) splash.findViewById(R.id.txtcountry)).getText().toString());
        Intent next = signIn(splash, "9876543210");

        Map<String, Object> user = b.store.first("users", "Mobile", "9876543210");
        assertEquals("0", Store.str(user, "Verified"));
        assertEquals("91", Store.str(user, "CountryCode"));
        assertEquals("356938035643809", Store.str(user, "DeviceId"));
        // The backend picks the OTP, so only its shape is checked: four digits.
        assertTrue(Store.str(user, "OTP").matches("\\d{4}"));
        assertEquals(CallVerification.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("Mobile"));
        assertEquals("91", next.getStringExtra("contryCode"));
        assertEquals("India", next.getStringExtra("countryname"));
        assertTrue(splash.isFinishing());
        // The local record must match the backend row: same OTP, same sender number, and
        // registered still "0" until verification.
        AsSqlLite db = new AsSqlLite(app);
        assertEquals(Store.str(user, "OTP"), db.getRegistrationCode());
        assertEquals(Store.str(user, "SenderNumber"), db.getSenderNumber());
        assertEquals("0", db.getRegisteredOrNot());
    }

    @Test
    public void newNumberSignsInWhenTheDeviceIdIsRefused() {
        // With the phone-state read refused, sign-in must still go through, storing an empty
        // DeviceId instead of failing.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Intent next = newNumber("9876543211");
        assertEquals(CallVerification.class.getName(), next.getComponent().getClassName());
        assertEquals("", Store.str(b.store.first("users", "Mobile", "9876543211"), "DeviceId"));
    }

    @Test
    public void knownNumbersRouteByTheirState() {
        AsSqlLite db = new AsSqlLite(app);
        Map<String, Object> asha = TestSupport.signIn(b, "9000000001", "Asha Rao");
        // Wipes the local record the helper wrote, so the "1", user id and token asserted below
        // can only come from the sign-in reply.
        db.DeleteDataBase();
        Intent next = signIn(splash(), "9000000001");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", db.getRegisteredOrNot());
        assertEquals(Store.str(asha, "UserID"), db.getuserId());
        assertEquals(Store.str(asha, "TokenKey"), db.getTokenKey());

        // A verified row with an empty Name routes to CreateProfile. Sign-in gives it a fresh
        // token of more than 15 characters, passed on in the intent, and the local record stays
        // unregistered with user id "0".
        b.store.insert("users", "UserID", Store.row("Mobile", "9000000002", "RoleID", "4", "Verified", "1", "Name", ""));
        next = signIn(splash(), "9000000002");
        assertEquals(CreateProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000002", next.getStringExtra("Mobile"));
        String token = Store.str(b.store.first("users", "Mobile", "9000000002"), "TokenKey");
        assertTrue(token.length() > 15);
        assertEquals(token, next.getStringExtra("tokenKey"));
        assertEquals("0", db.getRegisteredOrNot());
        assertEquals("0", db.getuserId());

        // Same verified state but with RoleID 3 and a name: sign-in is refused with the recruiter
        // message, no activity starts and the splash stays open.
        b.store.insert("users", "UserID", Store.row("Mobile", "9000000003", "RoleID", "3", "Verified", "1", "Name", "Hire Co"));
        Activity splash = splash();
        assertNull(signIn(splash, "9000000003"));
        assertEquals("This mobile number is already registered as recruiter", dialogText());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void badNumbersAreRefusedBeforeAnyRequest() {
        Activity splash = splash();
        EditText mobile = splash.findViewById(R.id.txtmobile);
        View go = splash.findViewById(R.id.loginFloatBtn);
        // Three refusals in turn: an empty field, then a leading zero, then nine digits. The
        // nine-digit case shows its error in the txt_error view instead of a dialog.
        go.performClick();
        assertEquals("Please enter mobile number.", dialogText());
        mobile.setText("0987654321");
        go.performClick();
        assertEquals("First digit is not zero.", dialogText());
        mobile.setText("987654321");
        go.performClick();
        assertEquals("Enter valid mobile number", ((TextView) splash.findViewById(R.id.txt_error)).getText().toString());
        // No users row exists for the short number, showing the refusal came before any request.
        assertTrue(b.store.table("users").stream().noneMatch(u -> Store.str(u, "Mobile").equals("987654321")));
    }

    @Test
    public void numberWithASeparatorIsRefusedAsNotNumeric() {
        Activity splash = splash();
        ((EditText) splash.findViewById(R.id.txtmobile)).setText("98765-4321");
        splash.findViewById(R.id.loginFloatBtn).performClick();
        // The dash fails the numeric check with the inline error, and no confirmation dialog
        // appears, so no request is sent.
        assertEquals("Enter valid mobile number", ((TextView) splash.findViewById(R.id.txt_error)).getText().toString());
        assertNull(dialogText());
    }

    @Test
    public void countryRowClickReachesTheAdapterListenerAndATapOnlyPicks() {
        CountryCode list = Robolectric.buildActivity(CountryCode.class).setup().get();
        // Runs pending layout work so the RecyclerView has child rows to click.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.lstsearch);
        List<Integer> clicked = new ArrayList<>();
        // This click happens before any listener is set and must not be recorded, which is why the
        // list below holds only the later click.
        rows.getChildAt(0).performClick();
        ((CountryCodeAdapter) rows.getAdapter()).SetOnItemClickListener((v, position) -> clicked.add(position));
        rows.getChildAt(1).performClick();
        assertEquals(List.of(1), clicked);
        // A touch tap goes through the list's touch listener, not the adapter's click listener:
        // the list stays [1] while the activity finishes with the pick.
        TestSupport.tap(rows, rows.getChildAt(1));
        assertEquals(List.of(1), clicked);
        assertTrue(list.isFinishing());
    }

    @Test
    public void countryCodePickFillsTheSignInForm() {
        // Switches the SIM to "fr" after setUp's "in", so the splash opens with France and 33.
        device("fr");
        Activity splash = splash();
        EditText country = splash.findViewById(R.id.txtcountry);
        EditText code = splash.findViewById(R.id.txtcountcode);
        assertEquals("France", country.getText().toString());
        assertEquals("33", code.getText().toString());
        // Tapping the country field starts the picker; its intent is kept so the result can be
        // routed back through receiveResult.
        country.performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        CountryCode list = Robolectric.buildActivity(CountryCode.class, pick).setup().get();
        // The search field stays hidden until the search menu item is chosen.
        shadowOf(list).clickMenuItem(R.id.action_search);
        EditText search = list.findViewById(R.id.edtSeach);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("ind");
        // Lets the filter on the typed text run before the item count is read; "ind" leaves three
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.lstsearch);
        assertEquals(3, rows.getAdapter().getItemCount());
        View india = null;
        // Every visible row must have a flag drawable; the India row is kept for the tap and its
        // "+91" label is checked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertNotNull(((ImageView) row.findViewById(R.id.imgflage)).getDrawable());
            if (((TextView) row.findViewById(R.id.txtcountryname)).getText().toString().equals("India")) {
                india = row;
                assertEquals("+91", ((TextView) row.findViewById(R.id.txtcode)).getText().toString());
            }
        }
        TestSupport.tap(rows, india);
        assertTrue(list.isFinishing());
        // The pick returns RESULT_OK with the name under "Country" and the code, without the plus
        // sign, under "Code".
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("India", result.getStringExtra("Country"));
        assertEquals("91", result.getStringExtra("Code"));

        ImageView flag = splash.findViewById(R.id.imgflage);
        // Clears the splash flag, so the non-null drawable checked after the result proves the
        // result handler sets it again.
        flag.setImageDrawable(null);
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("India", country.getText().toString());
        assertEquals("91", code.getText().toString());
        assertNotNull(flag.getDrawable());

        // Editing only the code field rewrites the country field, so the lookup runs on each text
        // change. An unknown code such as 999 shows the invalid text, and sign-in is then refused
        // inline.
        code.setText("999");
        assertEquals("Invalid country code", country.getText().toString());
        ((EditText) splash.findViewById(R.id.txtmobile)).setText("9876543210");
        splash.findViewById(R.id.loginFloatBtn).performClick();
        assertEquals("Invalid country code", ((TextView) splash.findViewById(R.id.txt_error)).getText().toString());
    }

    /** A finger tap on a row of the list. */}
