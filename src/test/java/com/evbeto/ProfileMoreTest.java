/*
 * Tests the profile screens from key skills through the profile picture: choosing key skills and
 * languages, the on-device skill and language lists, home and company addresses, the company map
 * screen and the picture upload. Each test signs a user in against a fresh stub backend and drives
 * real activities. Results are handed between screens through recorded start-for-result intents,
 * not by launching the child screens for real. Saved data is checked in the backend's user record
 * and in the store tables, and then on screen once the profile reloads.
 */
package com.evbeto;

import static com.evbeto.ProfileTest.awaitMessage;
import static com.evbeto.ProfileTest.click;
import static com.evbeto.ProfileTest.message;
import static com.evbeto.ProfileTest.ok;
import static com.evbeto.ProfileTest.open;
import static com.evbeto.ProfileTest.openProfile;
import static com.evbeto.ProfileTest.returnTo;
import static com.evbeto.ProfileTest.settle;
import static com.evbeto.ProfileTest.started;
import static com.evbeto.ProfileTest.text;
import static com.evbeto.ProfileTest.type;
import static com.evbeto.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.activity.AddAddress;
import com.evbeto.activity.AddCompanyWithAddressProfileAdd;
import com.evbeto.activity.AddKeySkills;
import com.evbeto.activity.AddLanguages;
import com.evbeto.activity.EditAddress;
import com.evbeto.activity.EditCompanyLocationMap;
import com.evbeto.activity.KeySkillsListActivity;
import com.evbeto.activity.LanguagesListActivity;
import com.evbeto.activity.ModifyKeySkills;
import com.evbeto.activity.ModifyLanguages;
import com.evbeto.activity.Profile;
import com.evbeto.activity.SelectCountry;
import com.evbeto.activity.SelectKeyskills;
import com.evbeto.activity.SelectLanguages;
import com.evbeto.activity.SelectState;
import com.evbeto.database.AsSqlLite;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;
import stubs.backend.Store;

/** Profile, continued: key skills, languages, addresses, company address, picture. */
@RunWith(TestSupport.Runner.class)
public class ProfileMoreTest {

    /**
     * Stub backend, created anew for each test in setUp.
     */
    Backend b;
    /**
     * The signed-in user's record as the backend holds it; tests read saved columns from it after
     * each save, so backend updates must land in this same map.
     */
    Map<String, Object> user;
    /**
     * The user's UserID, used to find the user's rows in the store tables.
     */
    String id;

    /**
     * Runs before each test, so no test depends on another's backend state.
     */
    @Before
    public void setUp() {
        b = TestSupport.backend();
        user = TestSupport.signIn(b, "9876500002", "Ravi Das");
        id = Store.str(user, "UserID");
    }

    /**
     * Both the key skill and the language pickers show their choices in this RecyclerView.
     */
    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.lstsearch);
    }

    /**
     * Returns null while the row at pos is not laid out, so waitUntil can keep polling instead of
     * failing.
     */
    static String nameAt(RecyclerView rv, int pos) {
        // Lets pending layout and callbacks run first, so findViewByPosition sees the current
        // rows.
        settle();
        View v = rv.getLayoutManager().findViewByPosition(pos);
        return v == null ? null : text(v, R.id.txtcountryname);
    }

    /** A finger tap on a row, as the skills list's touch listener reads it. */
    static void tap(RecyclerView rv, int pos) {
        // Sends a touch rather than performClick, because the picker reacts to touches through its
        // own touch listener.
        TestSupport.tap(rv, rv.getLayoutManager().findViewByPosition(pos));
        settle();
    }

    /**
     * Reads one key from every row stored under column, for example the Name of every key skill,
     * in stored order.
     */
    List<String> stored(String column, String key) {
        List<String> out = new ArrayList<>();
        // Throws if the column was never saved, so call it only after a save has been confirmed.
        for (Object o : (List<?>) user.get(column)) {
            out.add(String.valueOf(((Map<?, ?>) o).get(key)));
        }
        return out;
    }

    // ---- 1. key skills ----

    @Test
    public void keySkills_pickedFromListAndSearch_storedAndShown() {
        // Picks one skill from the full list and one from a search, so the save must hold both.
        Profile p = openProfile("Ravi Das");
        click(p, R.id.txtEditKeySkills);
        IntentForResult r = started(p, SelectKeyskills.class);
        SelectKeyskills s = open(SelectKeyskills.class, r);
        // Row 1 is the first real skill; row 0 holds the Any choice (see the next test).
        waitUntil("the skills", () -> "Java".equals(nameAt(list(s), 1)));
        tap(list(s), 1);
        ((SearchView) s.findViewById(R.id.searchmybid)).setQuery("pyth", false);
        // Checks both the text and a count of 2, so the search result has replaced the full list
        // and the old Python row is not being read.
        waitUntil("the search", () -> "Python".equals(nameAt(list(s), 1)) && list(s).getAdapter().getItemCount() == 2);
        tap(list(s), 1);
        click(s, R.id.fltsubmit);
        awaitMessage("You have successfully save!");
        ok();
        // The selection survives the search: Java, picked before filtering, is saved with Python,
        // in pick order.
        assertEquals(Arrays.asList("Java", "Python"), stored("KeySkills", "Name"));
        // Hands the picker's result back to the profile, which then reloads and shows the skills
        // joined with a comma.
        returnTo(p, r, s);
        waitUntil("the skills shown", () -> "Java, Python".equals(text(p, R.id.txtKeySkills)));
    }

    @Test
    public void keySkills_anyIsExclusive_andAnEmptyChoiceIsRefused() {
        // Starts the picker directly with an empty preselection, bypassing the profile.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectKeyskills.class).putExtra("mData", new ArrayList<>());
        SelectKeyskills s = Robolectric.buildActivity(SelectKeyskills.class, in).setup().get();
        waitUntil("the skills", () -> "Java".equals(nameAt(list(s), 1)));
        tap(list(s), 1);
        tap(list(s), 0);
        // Ticking Any after Java replaces the whole selection, so only Any remains.
        assertEquals(1, SelectKeyskills.mPosition.size());
        assertEquals("Any", SelectKeyskills.mPosition.get(0).Name);
        tap(list(s), 1);
        // While Any is ticked, tapping another row adds nothing, and that row's checkbox is
        // disabled.
        assertEquals(1, SelectKeyskills.mPosition.size());
        assertFalse(list(s).getLayoutManager().findViewByPosition(1).findViewById(R.id.checkbox).isEnabled());
        tap(list(s), 0);
        // Unticking Any leaves the selection empty, which the submit must refuse.
        assertTrue(SelectKeyskills.mPosition.isEmpty());
        click(s, R.id.fltsubmit);
        assertEquals("Please select keyskills", message());
        // The refused submit never reached the backend, so the user has no KeySkills column.
        assertTrue(user.get("KeySkills") == null);
    }

    @Test
    public void keySkills_searchWhileTheSaveIsPending_keepsTheSave() throws Exception {
        // Holds the backend's save reply until the search has run, so the search happens while the
        // save is in flight.
        CountDownLatch reply = new CountDownLatch(1);
        // Wraps the real UpdateKeySkills handler so it blocks for up to 20 seconds on the latch,
        // then answers normally; closing r restores the plain handler.
        try (AutoCloseable r = TestSupport.answer(b, "/AppApi/UpdateKeySkills", own -> req -> {
            reply.await(20, TimeUnit.SECONDS);
            return own.handle(req);
        })) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectKeyskills.class).putExtra("mData", new ArrayList<>());
            SelectKeyskills s = Robolectric.buildActivity(SelectKeyskills.class, in).setup().get();
            waitUntil("the skills", () -> "Java".equals(nameAt(list(s), 1)));
            tap(list(s), 1);
            click(s, R.id.fltsubmit);
            ((SearchView) s.findViewById(R.id.searchmybid)).setQuery("pyth", false);
            // A count of 1 shows the search result has replaced the list while the save is still
            // unanswered.
            waitUntil("the search sent", () -> list(s).getAdapter().getItemCount() == 1);
            reply.countDown();
            awaitMessage("You have successfully save!");
            // The save still sends the pre-search selection, Java alone, not whatever the filtered
            // list now shows.
            assertEquals(Arrays.asList("Java"), stored("KeySkills", "Name"));
        } finally {
            // Releases the blocked handler even if an assertion failed first, so its thread is not
            // left waiting.
            reply.countDown();
        }
    }

    @Test
    public void keySkills_failedSearch_leavesNoStaleRowToTap() throws Exception {
        // An empty search text gets the real list, so the first load works; any other text gets
        // the body "99" instead of a list.
        try (AutoCloseable r = TestSupport.answer(b, "/AppApi/viaAutoFillMaster",
                own -> req -> req.p("txt").isEmpty() ? own.handle(req) : "99")) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectKeyskills.class).putExtra("mData", new ArrayList<>());
            SelectKeyskills s = Robolectric.buildActivity(SelectKeyskills.class, in).setup().get();
            waitUntil("the skills", () -> "Java".equals(nameAt(list(s), 1)));
            ((SearchView) s.findViewById(R.id.searchmybid)).setQuery("zz", false);
            // After the failed reply the list must be emptied rather than left showing the earlier
            // rows.
            waitUntil("the failure reply", () -> list(s).getAdapter().getItemCount() == 0);
            settle();
            // Taps any row still on screen; with no stale rows the loop does nothing and nothing
            // can be selected.
            for (int i = 0; i < list(s).getChildCount(); i++) {
                TestSupport.tap(list(s), list(s).getChildAt(i));
            }
            assertEquals(0, list(s).getChildCount());
            assertTrue(SelectKeyskills.mPosition.isEmpty());
        }
    }

    // ---- 2. languages ----

    @Test
    public void languages_tickedWithAbility_storedAndShown() {
        // Seeds a stored English entry with Ability 3; copying into an ArrayList keeps the list
        // mutable for later saves.
        user.put("Languages", new ArrayList<>(List.of(Store.row("Sr", "1", "Name", "English", "Ability", "3"))));
        Profile p = openProfile("Ravi Das");
        // Ability 3 is shown as "Read, Write".
        waitUntil("the languages", () -> "English (Read, Write)".equals(text(p, R.id.txtLanguages)));
        click(p, R.id.txtEditLanguages);
        IntentForResult r = started(p, SelectLanguages.class);
        SelectLanguages s = open(SelectLanguages.class, r);
        waitUntil("the languages", () -> "Hindi".equals(nameAt(list(s), 1)));
        // The stored English row arrives pre-ticked in the picker.
        assertTrue(((CheckBox) list(s).getLayoutManager().findViewByPosition(0).findViewById(R.id.checkbox)).isChecked());
        list(s).getLayoutManager().findViewByPosition(1).findViewById(R.id.checkbox).performClick();
        settle();
        // Ticks Hindi and then only its read option, which the save records as Ability 1.
        list(s).getLayoutManager().findViewByPosition(1).findViewById(R.id.rbtnread).performClick();
        settle();
        click(s, R.id.fltsubmit);
        awaitMessage("You have successfully save!");
        ok();
        assertEquals(Arrays.asList("English", "Hindi"), stored("Languages", "Name"));
        // Abilities are saved in the same order as the names: English 3, Hindi 1.
        assertEquals(Arrays.asList("3", "1"), stored("Languages", "Ability"));
        returnTo(p, r, s);
        // Both languages are shown, each with its abilities, joined with a comma.
        waitUntil("the languages shown", () -> "English (Read, Write), Hindi (Read)".equals(text(p, R.id.txtLanguages)));
    }

    @Test
    public void languages_untickedAfterScrolling_noRowShowsATick() {
        // An empty preselection, so every tick in this test comes from the taps below.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectLanguages.class).putExtra("mData", new ArrayList<>());
        SelectLanguages s = Robolectric.buildActivity(SelectLanguages.class, in).setup().get();
        RecyclerView rv = list(s);
        waitUntil("the languages", () -> "Hindi".equals(nameAt(rv, 1)));
        // Urdu (row 7) is ticked at the top of the screen, the list jumps to its start and is
        // scrolled down to Urdu again, which is unticked.
        rv.scrollToPosition(15);
        settle();
        rv.scrollToPosition(7);
        settle();
        rv.getLayoutManager().findViewByPosition(7).findViewById(R.id.checkbox).performClick();
        settle();
        rv.scrollToPosition(0);
        settle();
        // Scrolls 40 pixels at a time until row 7 is bound again, which is likely to reuse a
        // recycled row view.
        while (rv.getLayoutManager().findViewByPosition(7) == null) {
            rv.scrollBy(0, 40);
            settle();
        }
        // This second click on Urdu unticks it, leaving nothing selected.
        rv.getLayoutManager().findViewByPosition(7).findViewById(R.id.checkbox).performClick();
        settle();
        assertTrue(SelectLanguages.mPosition.isEmpty());
        // A recycled view must not keep Urdu's old tick; every visible checkbox is checked, not
        // just row 7.
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertFalse(((CheckBox) rv.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
    }

    // ---- 3. the device lists ----

    static void addRow(Activity list, Class<? extends Activity> add, int field, String value) {
        // Opens the add screen from the list's plus button, types one value and hands the add
        // screen's result back to the list.
        click(list, R.id.plus);
        IntentForResult r = started(list, add);
        Activity a = open(add, r);
        type(a, field, value);
        click(a, R.id.txtadd);
        returnTo(list, r, a);
        settle();
    }

    /**
     * The started array is an out parameter: it returns the recorded intent so the caller can
     * later hand the modify screen's result back.
     */
    static Activity modifyRow(Activity list, Class<? extends Activity> modify, IntentForResult[] started) {
        ListView lv = list.findViewById(R.id.list_view);
        settle();
        // Clicks the first row through the ListView, as a user tap would, which starts the modify
        // screen.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        started[0] = started(list, modify);
        return open(modify, started[0]);
    }

    @Test
    public void localSkillList_addTwoModifyOneSave_storesTheNames() {
        KeySkillsListActivity k = Robolectric.buildActivity(KeySkillsListActivity.class).setup().get();
        addRow(k, AddKeySkills.class, R.id.edtskill, "Java");
        addRow(k, AddKeySkills.class, R.id.edtskill, "Bookkeeping");
        assertEquals(2, ((ListView) k.findViewById(R.id.list_view)).getAdapter().getCount());
        IntentForResult[] r = new IntentForResult[1];
        Activity m = modifyRow(k, ModifyKeySkills.class, r);
        // Row 0 is the first added skill, so the modify screen opens with Java.
        assertEquals("Java", text(m, R.id.edtskill));
        type(m, R.id.edtskill, "Kotlin");
        click(m, R.id.txtupdate);
        returnTo(k, r[0], m);
        click(k, R.id.txtsave);
        // The list screen finishes once the save has gone through.
        waitUntil("the save", k::isFinishing);
        // The edit replaced Java in place, so Kotlin keeps the first position.
        assertEquals(Arrays.asList("Kotlin", "Bookkeeping"), stored("KeySkills", "Name"));
        // a name the master list lacked joins it
        assertEquals("Bookkeeping", Store.str(b.store.first("keyskills", "Sr", stored("KeySkills", "Sr").get(1)), "Name"));
    }

    @Test
    public void localSkillSavedOverAStoredOne_isTheOneSent() {
        // Writes two skills to the local database before the list screen opens.
        AsSqlLite sql = new AsSqlLite(RuntimeEnvironment.getApplication());
        sql.SkillsTableData("Java");
        sql.SkillsTableData("Kotlin");
        KeySkillsListActivity k = Robolectric.buildActivity(KeySkillsListActivity.class).setup().get();
        click(k, R.id.txtsave);
        waitUntil("the save", k::isFinishing);
        // Of the two local rows only Kotlin, the later one, is sent.
        assertEquals(Arrays.asList("Kotlin"), stored("KeySkills", "Name"));
    }

    @Test
    public void localLanguageList_addTwoDeleteOneSave_storesTheNames() {
        LanguagesListActivity l = Robolectric.buildActivity(LanguagesListActivity.class).setup().get();
        addRow(l, AddLanguages.class, R.id.edtlanguage, "Urdu");
        addRow(l, AddLanguages.class, R.id.edtlanguage, "Tamil");
        IntentForResult[] r = new IntentForResult[1];
        Activity m = modifyRow(l, ModifyLanguages.class, r);
        // Deletes the first row, Urdu, leaving only Tamil to save.
        click(m, R.id.txtdelete);
        returnTo(l, r[0], m);
        click(l, R.id.txtsave);
        waitUntil("the save", l::isFinishing);
        assertEquals(Arrays.asList("Tamil"), stored("Languages", "Name"));
    }

    // ---- 4. addresses ----

    static void place(Activity a, int field, Class<?> picker, String... extras) {
        // extras holds two key/value pairs in order, key, value, key, value; fewer than four
        // entries throws. The picker is never run: its result is delivered straight to a.
        click(a, field);
        IntentForResult r = started(a, picker);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra(extras[0], extras[1]).putExtra(extras[2], extras[3]));
    }

    @Test
    public void addresses_addThenEdit_storedAndShown() {
        Profile p = openProfile("Ravi Das");
        click(p, R.id.txtAddAddress);
        IntentForResult r = started(p, AddAddress.class);
        AddAddress a = open(AddAddress.class, r);
        // Choosing a state before a country is refused.
        click(a, R.id.edtstate);
        assertEquals("Please select country", message());
        place(a, R.id.edtcountryName, SelectCountry.class, "CountryName", "India", "CountrySr", "1");
        place(a, R.id.edtstate, SelectState.class, "StateName", "Maharashtra", "StateSr", "21");
        click(a, R.id.edtcity);
        // The city picker's intent is taken without a class check and answered with a city and its
        // id.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("CityName", "Pune").putExtra("CitySr", "300"));
        type(a, R.id.edtblogno, "Flat 4");
        type(a, R.id.edtlocality, "Baner");
        type(a, R.id.edtpincode, "411045");
        // Continue sends the new address; the success dialog must be dismissed before returning to
        // the profile.
        click(a, R.id.continueLayout);
        awaitMessage("You have successfully added this address!");
        ok();
        returnTo(p, r, a);
        // rec is the stored row itself, so later edits to the same address show up in it.
        Map<String, Object> rec = b.store.first("addresses", "UserID", id);
        // The picked ids are stored, not only the names: StateSr 21 becomes StateId 21.
        assertEquals("21", rec.get("StateId"));
        assertEquals("300", rec.get("CityId"));
        LinearLayout rows = p.findViewById(R.id.lnrAddresses);
        waitUntil("the address", () -> rows.getChildCount() == 1);
        // Rows are shown as building, locality, city, state, then country and pincode separated by
        // a space.
        assertEquals("Flat 4, Baner, Pune, Maharashtra, India 411045", addressAt(rows, 0));

        // Tapping a shown address opens it in the editor, filled from the stored row.
        rows.getChildAt(0).performClick();
        r = started(p, EditAddress.class);
        EditAddress e = open(EditAddress.class, r);
        assertEquals("Baner", text(e, R.id.edtlocality));
        type(e, R.id.edtlocality, "Aundh");
        click(e, R.id.checkContinue);
        awaitMessage("You have successfully added this address!");
        ok();
        returnTo(p, r, e);
        assertEquals("Aundh", rec.get("Locality"));
        // Editing the locality keeps the stored city id of 300.
        assertEquals("300", rec.get("CityId"));
        waitUntil("the change", () -> addressAt(rows, 0).contains("Aundh"));
    }

    static String addressAt(LinearLayout rows, int i) {
        // Assumes each address row is a plain TextView.
        return ((android.widget.TextView) rows.getChildAt(i)).getText().toString();
    }

    /** A stored address in Pune, opened from the profile in its editor. */
    EditAddress editStoredAddress() {
        // Inserts the address directly into the store, with ids matching the names, before the
        // profile loads it.
        b.store.insert("addresses", "SrNo", Store.row("UserID", id, "BldgName", "Flat 4",
                "Locality", "Baner", "City", "Pune", "State", "Maharashtra", "Country", "India", "PinCode", "411045",
                "CountryId", "1", "StateId", "21", "CityId", "300"));
        Profile p = openProfile("Ravi Das");
        LinearLayout rows = p.findViewById(R.id.lnrAddresses);
        waitUntil("the address", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // Clicks the only address row, then opens the editor from the intent the profile started.
        return open(EditAddress.class, started(p, EditAddress.class));
    }

    @Test
    public void editAddress_otherAnswerIsShownAndScreenStays() {
        EditAddress e = editStoredAddress();
        Map<String, Object> rec = b.store.first("addresses", "UserID", id);
        // Deletes the address behind the open editor, so the update finds nothing.
        b.store.table("addresses").remove(rec);
        // A single space counts as an empty pincode.
        type(e, R.id.edtpincode, " ");
        click(e, R.id.continueLayout);
        assertEquals("Enter Pincode", message());
        type(e, R.id.edtpincode, "411007");
        click(e, R.id.continueLayout);
        awaitMessage("Address not found");
        // On an error answer the editor stays open so the user can retry.
        assertFalse(e.isFinishing());
    }

    @Test
    public void editAddress_anotherCountryDropsTheStoredStateAndCity() {
        EditAddress e = editStoredAddress();
        // Picking Australia (id 2) makes the stored state and city invalid.
        place(e, R.id.edtcountryName, SelectCountry.class, "CountryName", "Australia", "CountrySr", "2");
        assertEquals("", text(e, R.id.edtstate));
        assertEquals("", text(e, R.id.edtcity));
        click(e, R.id.continueLayout);
        // With the city cleared, continue stops at the city check before sending.
        assertEquals("Enter City", message());
        // Nothing was sent: the stored row keeps StateId 21.
        assertEquals("21", b.store.first("addresses", "UserID", id).get("StateId"));
    }

    // ---- 5. company address ----

    @Test
    public void companyAddress_fromProfile_storedAndShown() {
        Profile p = openProfile("Ravi Das");
        click(p, R.id.txtAddCompanyAddress);
        IntentForResult r = started(p, AddCompanyWithAddressProfileAdd.class);
        AddCompanyWithAddressProfileAdd a = open(AddCompanyWithAddressProfileAdd.class, r);
        place(a, R.id.edtcountryName, SelectCountry.class, "CountryName", "India", "CountrySr", "1");
        place(a, R.id.edtstate, SelectState.class, "StateName", "Maharashtra", "StateSr", "21");
        // On this screen the city is typed, not picked.
        type(a, R.id.edtcity, "Pune");
        type(a, R.id.edtblogno, "Tower B");
        type(a, R.id.edtlocality, "Hinjewadi");
        type(a, R.id.edtpincode, "411057");
        click(a, R.id.continueLayout);
        returnTo(p, r, a);
        // The company address is stored in the same addresses table as a home address.
        assertEquals("Hinjewadi", b.store.first("addresses", "UserID", id).get("Locality"));
        LinearLayout rows = p.findViewById(R.id.lnrAddresses);
        waitUntil("the address", () -> rows.getChildCount() == 1);
        assertTrue(addressAt(rows, 0).startsWith("Tower B, Hinjewadi, Pune"));
    }

    @Test
    public void companyLocationMap_opensWithTheMapAndItsControls() {
        EditCompanyLocationMap m = Robolectric.buildActivity(EditCompanyLocationMap.class).setup().get();
        // The map fragment must be attached in the map container, along with the location button.
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.map).isAdded());
        assertTrue(m.findViewById(R.id.mylocation).isShown());
        assertEquals("Continue", text(m, R.id.txtcontinue));
        // No location fix yet, so the accuracy reads N/A.
        assertEquals("Accuracy: N/A", text(m, R.id.txtaccuracy));
    }

    // ---- 6. picture ----

    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    static byte[] get(String url) throws Exception {
        // Reads the whole response body from url.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void picture_pickedImageUploadedServedAndReturnedToProfileAndDashboard() throws Exception {
        Profile p = openProfile("Ravi Das");
        click(p, R.id.imgProfile);
        // Clicking the picture asks for content with ACTION_GET_CONTENT; the request is answered
        // below with a stub image.
        IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // Makes the content resolver return the PNG bytes for this uri, so the app reads a real
        // image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
        shadowOf(p).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload finishes on its own schedule, so the test waits for ProfilePic to be filled.
        waitUntil("the upload", () -> !Store.str(user, "ProfilePic").isEmpty());
        String url = Store.str(user, "ProfilePic");
        // The url is the failure message, so a wrong host shows the value actually stored.
        assertTrue(url, url.startsWith("https://www.jobsite.example/"));
        // The uploaded file is served back byte for byte.
        assertTrue(Arrays.equals(PNG, get(url)));
        ImageView img = p.findViewById(R.id.imgProfile);
        // Picasso batches its results on its own looper, so the clock has to move (settle)
        waitUntil("the picture shown", () -> {
            settle();
            // Only a bitmap one pixel wide counts as loaded; a placeholder drawable would not
            // match.
            return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 1;
        });
        // Strips the host, leaving the path the APIs return.
        String path = url.substring("https://www.jobsite.example".length());
        JSONObject profile = new JSONObject(new String(get("https://www.jobsite.example/AppApi/getCandidateProfile?UserID=" + id), StandardCharsets.UTF_8));
        // The profile API returns the relative path, not the full url.
        assertEquals(path, profile.getString("ProfilePic"));
        JSONObject dash = new JSONObject(new String(get("https://www.jobsite.example/AppApi/getCandidateDashBoardN?UserID=" + id
                + "&tokenKey=" + Store.str(user, "TokenKey") + "&BaseTokenkey=YOUR_TOKEN_KEY"), StandardCharsets.UTF_8));
        // The dashboard API returns the same relative path.
        assertEquals(path, dash.getString("ProfilePic"));
        // the dashboard loads it from its own picture host
        assertTrue(Arrays.equals(PNG, get("https://www.host.example" + path)));
    }
}
