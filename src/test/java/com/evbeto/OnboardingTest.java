/*
 * Drives each onboarding screen in turn under Robolectric against the Backend from TestSupport,
 * whose store is read back to check what each step sent. A test puts a candidate at a given stage,
 * opens one activity, types into fields and clicks views by id, then checks the next started
 * activity, the onboarding status AsSqlLite keeps on the device, and the rows the backend stored.
 * A picker is built from the intent its form started, a row is tapped, and its result is handed
 * back to the form with receiveResult, as the framework would. Asynchronous replies are awaited
 * with waitUntil, which idles the main looper on each poll.
 */
package com.evbeto;

import static com.evbeto.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evbeto.activity.AddCompanyWithAddress;
import com.evbeto.activity.AddEducation;
import com.evbeto.activity.AddExperience;
import com.evbeto.activity.AddResume;
import com.evbeto.activity.CreateProfile;
import com.evbeto.activity.HomePageActivity;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.SelectCity;
import com.evbeto.activity.SelectCountry;
import com.evbeto.activity.SelectDesigantion;
import com.evbeto.activity.SelectState;
import com.evbeto.adapter.SelectDesignationAdapter;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import stubs.backend.Backend;
import stubs.backend.Store;

/** Onboarding: profile, company address, experience, education and resume, against the backend stand-in. */
@RunWith(TestSupport.Runner.class)
public class OnboardingTest {

    /**
     * Every forward step starts its next screen with both flags, clearing the back stack; tests
     * mask the intent's flags with FLAGS so that any extra flags don't matter.
     */
    static final int FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    Backend b;
    Application app;
    AsSqlLite db;

    /**
     * Each test gets its own backend, application and device database helper, so rows and statuses
     * from one test don't leak into the next.
     */
    @Before
    public void setUp() {
        b = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        db = new AsSqlLite(app);
    }

    // ---- helpers ----

    /** Runs the main looper, frames included. */
    static void settle() {
        // Advancing the paused clock by 50 ms also runs tasks posted with short delays; every
        // helper that acts on the UI calls this so updates land before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Returns null unless the latest dialog is still showing, so a dialog the test has already
     * dismissed is never read twice; tests dismiss after each read to see the next one.
     */
    static String message() {
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * No settle here: the text is set synchronously, and the following click settles anyway.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Removes and returns the oldest recorded start, or null if there is none, so each intent can
     * be read only once.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Each poll consumes one recorded start; starts of other activities seen along the way are
     * dropped. The one-element array carries the match out of the lambda, which cannot assign a
     * local.
     */
    Intent awaitStarted(Class<?> cls) {
        final Intent[] got = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", () -> {
            settle();
            Intent i = nextStarted();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    /** A verified candidate without a profile, on the server and on the device (as sign-in leaves it). */
    Map<String, Object> newMobile(String mobile) {
        // The server-side user has a verified mobile and a token key but no name, email or
        // password yet; the same TK-prefixed key is what the CreateProfile intents pass as
        // tokenKey.
        Map<String, Object> user = b.store.insert("users", "UserID", Store.row("UserID", "", "Mobile", mobile,
                "CountryCode", "91", "RoleID", "4", "Verified", "1", "TokenKey", "TK" + mobile, "FCMID", ""));
        // Registers the same mobile and token on the device; until a profile is saved,
        // getRegisteredOrNot reads "0", as the refusal test expects.
        db.RegisterMobile("01/01/2026 10:00", "0", mobile, "", 0, "", "", "", 0, "", "", "", "91",
                "TK" + mobile, "", "", "", "");
        return user;
    }

    /** A candidate with a profile, at the given onboarding status on the device. */
    Map<String, Object> atStatus(int status) {
        // signIn leaves a full profile; the status is then overwritten so the screen under test
        // behaves as it does at that stage of onboarding.
        Map<String, Object> user = TestSupport.signIn(b, "9800000001", "Asha Rao");
        db.updateuserStatus(status);
        return user;
    }

    /**
     * Returns null when no holder is bound at pos yet, for example before layout or past the end
     * of the list.
     */
    static String nameAt(RecyclerView rv, int pos) {
        settle();
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        return vh == null ? null : ((TextView) vh.itemView.findViewById(R.id.txtcountryname)).getText().toString();
    }

    /** Waits for the list to hold rows (not the loader) and to show the expected first name. */
    static void awaitList(RecyclerView rv, String first) {
        // The first row only shows this name once real rows have replaced the loader, so this also
        // waits out the initial load.
        waitUntil("list starting with " + first, () -> first.equals(nameAt(rv, 0)));
    }

    /** A finger tap on the row at the position, as the pickers' touch listener reads it. */
    static void tap(RecyclerView rv, int pos) {
        // Settling first makes sure the row is laid out; settling after lets the touch listener's
        // result and finish take effect.
        settle();
        TestSupport.tap(rv, rv.getLayoutManager().findViewByPosition(pos));
        settle();
    }

    /** Opens the picker the caller started, optionally searches, taps the named row; returns the result. */
    Intent pick(Class<? extends Activity> picker, Intent started, String search, String first, String name) {
        // Built from the intent the form started, so the picker sees the same extras; visible() is
        // needed for the RecyclerView to lay out rows.
        Activity p = Robolectric.buildActivity(picker, started).setup().visible().get();
        RecyclerView rv = p.findViewById(R.id.lstsearch);
        awaitList(rv, first);
        if (search != null) {
            // The designation picker searches through an EditText, while the others use a
            // SearchView; setQuery without submit still fires the query-change callback.
            if (picker == SelectDesigantion.class) {
                ((EditText) p.findViewById(R.id.edtSeach)).setText(search);
            } else {
                ((SearchView) p.findViewById(R.id.searchmybid)).setQuery(search, false);
            }
            awaitList(rv, name);
        }
        // Scans from position 0 until the bound row shows the name; the row has to be laid out
        // already, because nameAt returns null for unbound positions.
        int pos = 0;
        while (!name.equals(nameAt(rv, pos))) {
            pos++;
        }
        tap(rv, pos);
        // A pick finishes the picker with RESULT_OK, and the result intent is returned so the
        // caller can feed it to the form.
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        return shadowOf(p).getResultIntent();
    }

    /** Opens a picker as the address and experience forms start it, with its one extra if any. */
    <T extends Activity> T picker(Class<T> cls, String... extra) {
        Intent in = new Intent(app, cls);
        // Only a key/value pair is used; with no arguments the picker opens without extras.
        if (extra.length == 2) {
            in.putExtra(extra[0], extra[1]);
        }
        return Robolectric.buildActivity(cls, in).setup().visible().get();
    }

    static void search(Activity p, String text) {
        ((SearchView) p.findViewById(R.id.searchmybid)).setQuery(text, false);
    }

    /** Whether the list shows just its "Loader" row, as while a search is pending. */
    static boolean loaderOnly(RecyclerView rv) {
        // True only when the adapter holds exactly one item and its lnrloading view is visible,
        // which tells a pending search apart from a one-row result.
        settle();
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(0);
        return rv.getAdapter().getItemCount() == 1 && vh != null
                && vh.itemView.findViewById(R.id.lnrloading).getVisibility() == View.VISIBLE;
    }

    /** Waits for a search's failure reply to empty the list, then taps each row still shown. */
    static void tapAfterFailedSearch(RecyclerView rv) {
        // Waits until the adapter holds no items, then taps any row views still attached; none may
        // remain, so a stale row from the previous list cannot be picked.
        waitUntil("the failure reply", () -> {
            settle();
            return rv.getAdapter().getItemCount() == 0;
        });
        settle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TestSupport.tap(rv, rv.getChildAt(i));
        }
        assertEquals(0, rv.getChildCount());
    }

    /** Holds the reply to each search (not the first load) of the list until the latch opens. */
    static Backend.Handler held(Backend.Handler own, CountDownLatch reply) {
        // The first load has an empty searchText and passes straight through; any search blocks
        // the handler for up to 20 s or until the latch opens, and is then answered normally.
        return req -> {
            if (!req.p("searchText").isEmpty()) {
                reply.await(20, TimeUnit.SECONDS);
            }
            return own.handle(req);
        };
    }

    /** Opens the date dialog of a field and confirms the shown date (today) with its button. */
    static void pickDate(Activity a, int field) {
        // After the confirm button, the field holds the formatted date, which tests compare with
        // the date the server stored.
        click(a, field);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.crossButton).performClick();
        settle();
    }

    // ---- 1. create profile ----

    @Test
    public void createProfile_fromSignIn_storesProfileAndOpensCompanyAddress() throws Exception {
        Map<String, Object> user = newMobile("9812345678");
        // The extras as SplashSignIn puts them (contryCode / CountryCode, not Countrycode).
        Intent in = new Intent(app, CreateProfile.class).putExtra("tokenKey", "TK9812345678")
                .putExtra("contryCode", "91").putExtra("CountryCode", "91").putExtra("Mobile", "9812345678")
                .putExtra("parentID", "");
        // The listener is registered before the activity is built, so the first queued request is
        // the profile submission and nothing is missed.
        List<Request<?>> sent = new ArrayList<>();
        Controller.getInstance().getRequestQueue().addRequestEventListener((req, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(req);
            }
        });
        Activity a = Robolectric.buildActivity(CreateProfile.class, in).setup().get();
        type(a, R.id.txtName, "Ravi Kumar");
        type(a, R.id.txtEmail, "ravi@mail.example");
        type(a, R.id.txtPassword, "secret1");
        type(a, R.id.txtRePassword, "secret1");
        // Choosing male is stored as Gender "1" on the server row.
        click(a, R.id.btnMale);
        click(a, R.id.checkContinue);

        // Waiting on the start also waits for the server reply, since the next screen opens only
        // after it.
        Intent next = awaitStarted(AddCompanyWithAddress.class);
        assertEquals(FLAGS, next.getFlags() & FLAGS);
        assertEquals("Ravi Kumar", Store.str(user, "Name"));
        assertEquals("1", Store.str(user, "Gender"));
        assertEquals("ravi@mail.example", Store.str(user, "EmailID"));
        assertEquals("secret1", Store.str(user, "Password"));
        // The user id the server assigned is now on the device, and status 3 is the stage that
        // launch routes to the company address screen.
        assertEquals(Store.str(user, "UserID"), db.getuserId());
        assertEquals("3", db.getRegisteredOrNot());
        assertEquals("Ravi Kumar", db.getName());
        // the password and token go in the POST body, not in the URL
        Request<?> req = sent.get(0);
        assertEquals("https://www.jobsite.example/AppApi/apiAddDetails", req.getUrl());
        assertEquals(Request.Method.POST, req.getMethod());
        String body = new String(req.getBody(), StandardCharsets.UTF_8);
        // Surrounding & on both sides means each pair sits in the body between other parameters,
        // not at its start or end.
        assertTrue(body.contains("&password=secret1&") && body.contains("&loginTokenKey=TK9812345678&"));
    }

    @Test
    public void createProfile_validationMessagesInOrder() {
        newMobile("9812345678");
        Intent in = new Intent(app, CreateProfile.class).putExtra("tokenKey", "TK9812345678")
                .putExtra("Countrycode", "91").putExtra("Mobile", "9812345678");
        Activity a = Robolectric.buildActivity(CreateProfile.class, in).setup().get();
        // Each step fills one field, named by its resource id name, then submits; the expected
        // text is the first check that still fails, so this pins the order of the checks,
        // including the double spaces in two messages.
        String[][] steps = {
                {"", "Enter Your Name"},
                {"txtName=Ravi", "Enter Your Email address"},
                {"txtEmail=ravi.mail.example", "Not Valid email ID."},
                {"txtEmail=ravi@mail.example", "Enter Your Password"},
                {"txtPassword=secret1", "Enter Confirm  Password"},
                {"txtRePassword=secret2", "Confirm  Password is incorrect."},
                {"txtRePassword=secret1", "Please Select Gender"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // Values are split on "=", so none of them may contain one.
                String[] kv = step[0].split("=");
                type(a, a.getResources().getIdentifier(kv[0], "id", a.getPackageName()), kv[1]);
            }
            click(a, R.id.continueLayout);
            assertEquals(step[1], message());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No failed check may start another screen.
        assertNull(nextStarted());
    }

    @Test
    public void createProfile_fromCallVerification_serverRefusalIsShown() {
        Map<String, Object> user = newMobile("9812345678");
        // A second user already owns the email typed below, so the server has a reason to refuse
        // the profile.
        b.store.insert("users", "UserID", Store.row("UserID", "", "Mobile", "9700000000", "RoleID", "4",
                "Verified", "1", "EmailID", "taken@mail.example"));
        // The extras as CallVerification puts them.
        Intent in = new Intent(app, CreateProfile.class).putExtra("Countrycode", "91")
                .putExtra("Mobile", "9812345678").putExtra("tokenKey", "TK9812345678");
        Activity a = Robolectric.buildActivity(CreateProfile.class, in).setup().get();
        type(a, R.id.txtName, "Ravi Kumar");
        type(a, R.id.txtEmail, "taken@mail.example");
        type(a, R.id.txtPassword, "secret1");
        type(a, R.id.txtRePassword, "secret1");
        click(a, R.id.btnFemale);
        click(a, R.id.continueLayout);

        // The refusal arrives asynchronously, so the dialog text is polled rather than read once.
        waitUntil("the server's answer", () -> "This email ID is already registered".equals(message()));
        assertNull(nextStarted());
        // Nothing was written: the name stays empty on the server and the device status stays "0".
        assertEquals("", Store.str(user, "Name"));
        assertEquals("0", db.getRegisteredOrNot());
    }

    // ---- 2. company with address ----

    @Test
    public void companyAddress_pickedCountryStateCity_savedAndOpensExperience() {
        Map<String, Object> user = atStatus(3);
        Activity a = Robolectric.buildActivity(AddCompanyWithAddress.class).setup().get();
        // Asking for states before a country shows a message instead of opening a picker.
        click(a, R.id.edtstate);
        assertEquals("Please select country", message());
        ShadowDialog.getLatestDialog().dismiss();

        click(a, R.id.edtcountryName);
        Intent started = nextStarted();
        // The country list starts with Australia; searching "ind" narrows it to India, which is
        // tapped.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, pick(SelectCountry.class, started, "ind", "Australia", "India"));
        assertEquals("India", text(a, R.id.edtcountryName));

        click(a, R.id.edtstate);
        started = nextStarted();
        // The state picker receives the picked country's id, the same 1 that is later stored as
        // CountryId.
        assertEquals("1", started.getStringExtra("CompanySr"));
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, pick(SelectState.class, started, null, "Maharashtra", "Maharashtra"));

        click(a, R.id.edtcity);
        started = nextStarted();
        // The city list starts with Mumbai; "pu" finds Pune, whose id 2 is later stored as CityId.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, pick(SelectCity.class, started, "pu", "Mumbai", "Pune"));
        assertEquals("Pune", text(a, R.id.edtcity));

        type(a, R.id.edtblogno, "12 Lotus Court");
        type(a, R.id.edtlocality, "Kothrud");
        type(a, R.id.edtpincode, "411038");
        click(a, R.id.checkContinue);

        Intent next = awaitStarted(AddExperience.class);
        assertEquals(FLAGS, next.getFlags() & FLAGS);
        // Status 4 is the stage launch routes to the experience screen.
        assertEquals("4", db.getRegisteredOrNot());
        Map<String, Object> addr = b.store.first("addresses", "UserID", Store.str(user, "UserID"));
        assertEquals("Pune", Store.str(addr, "City"));
        assertEquals("2", Store.str(addr, "CityId"));
        assertEquals("1", Store.str(addr, "StateId"));
        assertEquals("India", Store.str(addr, "Country"));
        assertEquals("1", Store.str(addr, "CountryId"));
        assertEquals("411038", Store.str(addr, "PinCode"));
    }

    @Test
    public void companyAddress_anotherCountryDropsThePickedStateAndCity() {
        atStatus(3);
        Activity a = Robolectric.buildActivity(AddCompanyWithAddress.class).setup().get();
        // Results are crafted here with the keys the pickers return (CountryName/CountrySr and so
        // on) instead of opening the pickers.
        String[][] picks = {{"CountryName", "India", "CountrySr", "1"}, {"StateName", "Maharashtra", "StateSr", "1"},
                {"CityName", "Pune", "CitySr", "2"}, {"CountryName", "Australia", "CountrySr", "2"}};
        int[] fields = {R.id.edtcountryName, R.id.edtstate, R.id.edtcity, R.id.edtcountryName};
        for (int i = 0; i < picks.length; i++) {
            click(a, fields[i]);
            shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK,
                    new Intent().putExtra(picks[i][0], picks[i][1]).putExtra(picks[i][2], picks[i][3]));
        }
        // Picking a second country cleared the state and city picked for the first one, and the
        // city field again asks for a state.
        assertEquals("Australia", text(a, R.id.edtcountryName));
        assertEquals("", text(a, R.id.edtstate));
        assertEquals("", text(a, R.id.edtcity));
        click(a, R.id.edtcity);
        assertEquals("Please select state", message());
    }

    @Test
    public void countryAndStatePickers_loaderRowTappedWhileSearching_picksNothing() throws Exception {
        // The same check runs on both list endpoints, each with its first row, a query and the
        // name the query must bring up.
        loaderTapPicksNothing("/AppApi/viaAutoFillCountryList", () -> picker(SelectCountry.class),
                "Australia", "ind", "India", "CountryName");
        loaderTapPicksNothing("/AppApi/viatAutoFillStateList", () -> picker(SelectState.class, "CompanySr", "1"),
                "Maharashtra", "kar", "Karnataka", "StateName");
    }

    void loaderTapPicksNothing(String path, Supplier<Activity> open, String first, String query, String match,
            String extra) throws Exception {
        CountDownLatch reply = new CountDownLatch(1);
        // The handler swap is scoped to the try block, since r is closed at its end.
        try (AutoCloseable r = TestSupport.answer(b, path, own -> held(own, reply))) {
            Activity p = open.get();
            RecyclerView rv = p.findViewById(R.id.lstsearch);
            awaitList(rv, first);
            search(p, query);
            // With the reply held, the list shows only the loader row; tapping it must not finish
            // the picker.
            waitUntil("the search pending", () -> loaderOnly(rv));
            tap(rv, 0);
            assertFalse(p.isFinishing());
            // Releasing the latch lets the held search reply arrive; the first row of its result
            // is then tapped and must be returned under the given extra key.
            reply.countDown();
            waitUntil("the search's rows", () -> !loaderOnly(rv));
            awaitList(rv, match);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
            tap(rv, 0);
            assertEquals(match, shadowOf(p).getResultIntent().getStringExtra(extra));
        } finally {
            // Opened again in finally, so a failed assertion doesn't leave the handler blocked for
            // its full 20 s.
            reply.countDown();
        }
    }

    @Test
    public void countryAndStatePickers_failedSearch_leaveNoStaleRowToTap() throws Exception {
        failedSearchLeavesNoRow("/AppApi/viaAutoFillCountryList", () -> picker(SelectCountry.class), "Australia", "ind");
        failedSearchLeavesNoRow("/AppApi/viatAutoFillStateList", () -> picker(SelectState.class, "CompanySr", "1"),
                "Maharashtra", "kar");
    }

    void failedSearchLeavesNoRow(String path, Supplier<Activity> open, String first, String query) throws Exception {
        try (AutoCloseable r = TestSupport.answer(b, path,
                own -> req -> req.p("searchText").isEmpty() ? own.handle(req) : "99")) {
            Activity p = open.get();
            RecyclerView rv = p.findViewById(R.id.lstsearch);
            awaitList(rv, first);
            search(p, query);
            tapAfterFailedSearch(rv);
            // Tapping whatever was left after the failed reply must not have picked anything.
            assertFalse(p.isFinishing());
        }
    }

    @Test
    public void cityPicker_newerSearchCancelsTheOlderOne() {
        SelectCity p = picker(SelectCity.class, "StateSr", "1");
        RecyclerView rv = p.findViewById(R.id.lstsearch);
        awaitList(rv, "Mumbai");
        List<Request<?>> ended = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> l = ended::add;
        Controller.getInstance().getRequestQueue().addRequestFinishedListener(l);
        // Two searches in a row, the first still pending when the second goes out.
        p.filldata("nag");
        p.filldata("pu");
        // The finished listener counts the canceled request too, so both searches end the wait.
        waitUntil("both searches to end", () -> ended.size() == 2);
        // Removed so that later tests do not keep adding to this list.
        Controller.getInstance().getRequestQueue().removeRequestFinishedListener(l);
        // The search text travels at the end of the URL, which is how the older request is
        // identified.
        assertTrue(ended.stream().anyMatch(q -> q.getUrl().endsWith("searchText=nag") && q.isCanceled()));
        awaitList(rv, "Pune");
    }

    @Test
    public void companyAddress_firstMissingFieldThenSkipWithoutSending() {
        atStatus(3);
        Activity a = Robolectric.buildActivity(AddCompanyWithAddress.class).setup().get();
        click(a, R.id.continueText);
        // An empty form reports the country first.
        assertEquals("Enter Country Name", message());
        ShadowDialog.getLatestDialog().dismiss();
        type(a, R.id.edtcountryName, "India");
        // Whitespace alone counts as missing, and the block number is reported while the state is
        // still empty.
        type(a, R.id.edtblogno, "   ");
        click(a, R.id.continueText);
        assertEquals("Enter blogno", message());
        // Typing a country name without picking one still leaves the city picker asking for a
        // state.
        click(a, R.id.edtcity);
        assertEquals("Please select state", message());

        // Skip moves on to experience with status 4 and sends no address, so the addresses table
        // stays empty.
        click(a, R.id.skippText);
        Intent next = nextStarted();
        assertEquals(AddExperience.class.getName(), next.getComponent().getClassName());
        assertEquals(FLAGS, next.getFlags() & FLAGS);
        assertEquals("4", db.getRegisteredOrNot());
        assertTrue(b.store.table("addresses").isEmpty());
    }

    // ---- 3. experience ----

    @Test
    public void designationPicker_rowClickReachesTheAdapterListener_aTapOnlyPicks() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectDesigantion.class).putExtra("type", "1");
        SelectDesigantion p = Robolectric.buildActivity(SelectDesigantion.class, in).setup().visible().get();
        RecyclerView rv = p.findViewById(R.id.lstsearch);
        awaitList(rv, "Information Technology");
        List<Integer> clicked = new ArrayList<>();
        // This click happens before a listener is set and must not be recorded.
        rv.getLayoutManager().findViewByPosition(0).performClick();
        ((SelectDesignationAdapter) rv.getAdapter()).SetOnItemClickListener((v, position) -> clicked.add(position));
        // With the listener set, performClick reaches it with the row's position.
        rv.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(List.of(1), clicked);
        // A real tap picks and finishes the picker without calling the click listener again, so
        // clicked still holds only the earlier 1.
        tap(rv, 1);
        assertEquals(List.of(1), clicked);
        assertTrue(p.isFinishing());
    }

    @Test
    public void experience_industryAndPagedDesignationPickers_savedAndOpensEducation() {
        Map<String, Object> user = atStatus(4);
        Activity a = Robolectric.buildActivity(AddExperience.class).setup().get();
        click(a, R.id.industoriestype);
        Intent started = nextStarted();
        // The industry field opens the designation picker with type "1"; its list starts with
        // Information Technology.
        assertEquals("1", started.getStringExtra("type"));
        shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                pick(SelectDesigantion.class, started, null, "Information Technology", "Healthcare"));

        click(a, R.id.designation);
        started = nextStarted();
        // The designation field uses the same picker with type "3", which is paged.
        assertEquals("3", started.getStringExtra("type"));
        SelectDesigantion p = Robolectric.buildActivity(SelectDesigantion.class, started).setup().visible().get();
        RecyclerView rv = p.findViewById(R.id.lstsearch);
        awaitList(rv, "Accountant");
        // The first page holds 20 rows.
        assertEquals(20, rv.getAdapter().getItemCount());
        // Scrolling to the end asks for the next page, from index 20.
        rv.scrollToPosition(19);
        waitUntil("the second page", () -> {
            settle();
            // 32 rows means a second page of 12 arrived after the first 20.
            return rv.getAdapter().getItemCount() == 32;
        });
        // Scrolled again each time: the empty third page's loader row may come and go meanwhile.
        waitUntil("the last row shown", () -> {
            rv.scrollToPosition(31);
            return "Web Developer".equals(nameAt(rv, 31));
        });
        // A fresh picker is opened to search "soft" and pick from the filtered list; its result
        // goes back to the form as the form's own request.
        Intent result = pick(SelectDesigantion.class, started, "soft", "Accountant", "Software Engineer");
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, result);

        type(a, R.id.compName, "Acme Soft");
        type(a, R.id.location, "Pune");
        pickDate(a, R.id.selectFrom);
        // Ticking the current-job box is why IsWorking is "1" and ToDate is empty below.
        click(a, R.id.cb1);
        click(a, R.id.continueText);

        Intent next = awaitStarted(AddEducation.class);
        assertEquals(FLAGS, next.getFlags() & FLAGS);
        // Status 5 is the stage launch routes to the education screen.
        assertEquals("5", db.getRegisteredOrNot());
        Map<String, Object> exp = b.store.first("experience", "UserID", Store.str(user, "UserID"));
        assertEquals("Acme Soft", Store.str(exp, "CompanyName"));
        assertEquals("Healthcare", Store.str(exp, "Industry"));
        // The ids are those of the picked rows: 3 for the industry and 27 for the designation.
        assertEquals("3", Store.str(exp, "IndustryId"));
        assertEquals("Software Engineer", Store.str(exp, "Designation"));
        assertEquals("27", Store.str(exp, "DesignationId"));
        assertEquals(text(a, R.id.selectFrom), Store.str(exp, "FromDate"));
        assertEquals("1", Store.str(exp, "IsWorking"));
        assertEquals("", Store.str(exp, "ToDate"));
    }

    @Test
    public void designationPicker_searchScrolledToItsEnd_pagesOnThroughItsMatches() {
        SelectDesigantion p = picker(SelectDesigantion.class, "type", "3");
        RecyclerView rv = p.findViewById(R.id.lstsearch);
        awaitList(rv, "Accountant");
        ((EditText) p.findViewById(R.id.edtSeach)).setText("e");
        awaitList(rv, "Android Developer");
        // 28 designations hold an "e": the second page is the last 8 of them.
        rv.scrollToPosition(19);
        waitUntil("the search's second page", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            // Polls while scrolling to the current end each time, until all 28 matches are loaded
            // and the last one is bound at 27.
            return rv.getAdapter().getItemCount() == 28 && "Web Developer".equals(nameAt(rv, 27));
        });
    }

    @Test
    public void experience_messagesBoxesFresherAndSkip() {
        Map<String, Object> user = atStatus(4);
        Activity a = Robolectric.buildActivity(AddExperience.class).setup().get();
        // The same fill-then-submit walk as the profile test, pinning the order of the experience
        // checks.
        String[][] steps = {
                {"", "Enter Industry Name"},
                {"industoriestype=Retail", "Enter Company Name"},
                {"compName=Acme", "Enter Designation"},
                {"designation=Cashier", "Enter Current Location"},
                {"location=Pune", "Select Starting Date"},
                {"selectFrom=05-Mar-2021", "Select End Date"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] kv = step[0].split("=");
                type(a, a.getResources().getIdentifier(kv[0], "id", a.getPackageName()), kv[1]);
            }
            click(a, R.id.continueText);
            assertEquals(step[1], message());
            ShadowDialog.getLatestDialog().dismiss();
        }
        CheckBox current = a.findViewById(R.id.cb1);
        CheckBox fresher = a.findViewById(R.id.cb2);
        current.setChecked(true);
        // Ticking fresher unchecks current job, clears the company name and disables the
        // designation field.
        fresher.setChecked(true);
        assertFalse(current.isChecked());
        assertEquals("", text(a, R.id.compName));
        assertFalse(a.findViewById(R.id.designation).isEnabled());

        // Saving as a fresher marks IsFresher on the server user, stores no experience row and
        // still moves on to status 5.
        click(a, R.id.checkContinue);
        awaitStarted(AddEducation.class);
        assertEquals("1", Store.str(user, "IsFresher"));
        assertTrue(b.store.table("experience").isEmpty());
        assertEquals("5", db.getRegisteredOrNot());

        // Status is set back to 4 so that a fresh screen can be checked for its skip path as well.
        db.updateuserStatus(4);
        Activity again = Robolectric.buildActivity(AddExperience.class).setup().get();
        click(again, R.id.skippText);
        assertEquals(AddEducation.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("5", db.getRegisteredOrNot());
    }

    // ---- 4. education ----

    @Test
    public void education_qualificationByType_savedAndOpensResume() {
        Map<String, Object> user = atStatus(5);
        Activity a = Robolectric.buildActivity(AddEducation.class).setup().get();
        click(a, R.id.qualification);
        // The qualification picker needs an education type first.
        assertEquals("Select Education Type", message());
        ShadowDialog.getLatestDialog().dismiss();

        ((Spinner) a.findViewById(R.id.spinnertextemploy)).setSelection(2);
        settle();
        click(a, R.id.qualification);
        Intent started = nextStarted();
        // Qualifications are listed by the designation picker with type "4", filtered by the
        // spinner position passed as edutype "2".
        assertEquals("4", started.getStringExtra("type"));
        assertEquals("2", started.getStringExtra("edutype"));
        // Only graduation degrees are listed.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, pick(SelectDesigantion.class, started, null, "B.A.", "B.Sc."));
        assertEquals("B.Sc.", text(a, R.id.qualification));

        type(a, R.id.institue, "Fergusson College");
        ((Spinner) a.findViewById(R.id.spinnercoursetype)).setSelection(2);
        type(a, R.id.specialized, "Physics");
        pickDate(a, R.id.selectFrom);
        pickDate(a, R.id.selectTo);
        // This box is what sets IsMostRelevent to "1".
        click(a, R.id.cb1);
        // The check icon saves as Continue does.
        click(a, R.id.checkContinue);

        Intent next = awaitStarted(AddResume.class);
        assertEquals(FLAGS, next.getFlags() & FLAGS);
        // After education the status is 1, the same value that launch routes to MainActivity.
        assertEquals("1", db.getRegisteredOrNot());
        Map<String, Object> edu = b.store.first("education", "UserID", Store.str(user, "UserID"));
        assertEquals("2", Store.str(edu, "EducationType"));
        assertEquals("1", Store.str(edu, "CourseType"));
        assertEquals("B.Sc.", Store.str(edu, "Qualification"));
        assertEquals("11", Store.str(edu, "QualificationId"));
        assertEquals("Fergusson College", Store.str(edu, "Institute"));
        assertEquals(text(a, R.id.selectTo), Store.str(edu, "ToDate"));
        assertEquals("1", Store.str(edu, "IsMostRelevent"));
    }

    @Test
    public void education_messagesInOrderThenSkip() {
        atStatus(5);
        Activity a = Robolectric.buildActivity(AddEducation.class).setup().get();
        // Spinner steps hold a position rather than text; each one is set and then settled so its
        // selection callback runs before the submit.
        String[][] steps = {
                {"", "Select Education Type"},
                {"spinnertextemploy=3", "Enter Institute Name"},
                {"institue=IIT", "Enter Qualification"},
                {"qualification=M.Sc.", "Select Course Type"},
                {"spinnercoursetype=1", "Enter Specialization"},
                {"specialized=Maths", "Select Starting Date"},
                {"selectFrom=05-Mar-2021", "Select End Date"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] kv = step[0].split("=");
                View v = a.findViewById(a.getResources().getIdentifier(kv[0], "id", a.getPackageName()));
                if (v instanceof Spinner) {
                    ((Spinner) v).setSelection(Integer.parseInt(kv[1]));
                    settle();
                } else {
                    ((EditText) v).setText(kv[1]);
                }
            }
            click(a, R.id.continueText);
            assertEquals(step[1], message());
            ShadowDialog.getLatestDialog().dismiss();
        }
        click(a, R.id.skippText);
        Intent next = nextStarted();
        assertEquals(AddResume.class.getName(), next.getComponent().getClassName());
        assertEquals(FLAGS, next.getFlags() & FLAGS);
        // Skip also leaves status 1 and stores no education row.
        assertEquals("1", db.getRegisteredOrNot());
        assertTrue(b.store.table("education").isEmpty());
    }

    // ---- 5. resume, and the launch after onboarding ----

    Activity pickResume(String name, byte[] data) {
        // The resume screen opens the system document picker; the URI's last segment gives the
        // file name, and its bytes are registered with the shadow content resolver so the activity
        // can read them back as a real pick would.
        Activity a = Robolectric.buildActivity(AddResume.class).setup().get();
        click(a, R.id.chooseResume);
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        return a;
    }

    @Test
    public void resume_pickedFileIsUploadedServedBackAndOpensMain() throws Exception {
        Map<String, Object> user = atStatus(1);
        byte[] pdf = "%PDF-1.4 resume of Asha Rao".getBytes(StandardCharsets.UTF_8);
        pickResume("asha-cv.pdf", pdf);

        Intent next = awaitStarted(MainActivity.class);
        assertEquals(FLAGS, next.getFlags() & FLAGS);
        // The stored Resume URL must point at the site and serve back the exact uploaded bytes.
        String url = Store.str(user, "Resume");
        assertTrue(url, url.startsWith("https://www.jobsite.example/"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            in.transferTo(got);
        }
        assertEquals(new String(pdf, StandardCharsets.UTF_8), got.toString(StandardCharsets.UTF_8));
    }

    @Test
    public void resume_otherFileTypeRefusedThenSkipOpensMain() {
        Map<String, Object> user = atStatus(1);
        Activity a = pickResume("notes.txt", "plain".getBytes(StandardCharsets.UTF_8));
        // A .txt file is refused with a message, no screen is started and no Resume is stored.
        waitUntil("the refusal", () -> "Only PDF or Word files can be uploaded".equals(message()));
        assertNull(nextStarted());
        assertEquals("", Store.str(user, "Resume"));

        // Skip still leads to the main screen.
        click(a, R.id.skippText);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launch_routesByTheStatusOnboardingWrote() {
        atStatus(1);
        // Each status and the screen launch must open for it: 1 main, 3 company address, 4
        // experience, 5 education.
        String[][] routes = {{"1", MainActivity.class.getName()}, {"3", AddCompanyWithAddress.class.getName()},
                {"4", AddExperience.class.getName()}, {"5", AddEducation.class.getName()}};
        for (String[] r : routes) {
            db.updateuserStatus(Integer.parseInt(r[0]));
            // A new launch activity is built for each status, since routing happens when the
            // activity starts.
            Robolectric.buildActivity(HomePageActivity.class).setup();
            assertEquals(r[1], nextStarted().getComponent().getClassName());
        }
    }
}
