/*
 * Exercises the main screen and the screens it leads to under Robolectric against a local backend:
 * tab switching, the profile and update prompts, the dashboard's figures and tiles, the menu,
 * settings and the recruiter account. The dashboard tests seed the backend store through
 * fillProfileAndJobs, then wait in dashboard() until the fragment's loading view hides, which
 * marks the reply as applied. Every finished request URL goes into finished, which answered() and
 * the tile test poll to learn that an endpoint has replied; tests clear it before an action when
 * only that action's requests should count. Started screens are taken from the application's queue
 * one at a time.
 */
package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evbeto.activity.BuyMembership;
import com.evbeto.activity.CandidateAppliedJob;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.Profile;
import com.evbeto.activity.RecruiterAccount;
import com.evbeto.activity.ServicesForCandidate;
import com.evbeto.activity.Settings;
import com.evbeto.activity.SignUpComplete;
import com.evbeto.activity.UpdateForceFully;
import com.evbeto.database.SharedPref;
import com.evbeto.fragment.ChatsFragment;
import com.evbeto.fragment.DashboardFragment;
import com.evbeto.fragment.JobsForYou;
import com.evbeto.fragment.MenuFragment;
import com.evbeto.utils.Controller;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Home: main screen tabs, profile prompt, update prompt, dashboard, menu, settings,
 * recruiter account.
 */
@RunWith(TestSupport.Runner.class)
public class HomeTest {

    private Backend b;
    private Map<String, Object> user;
    private Application app;
    /**
     * Finished request URLs, appended by the queue listener and streamed by waitUntil polls; the
     * copy-on-write list lets those reads iterate a snapshot while new URLs are added.
     */
    private final List<String> finished = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        b = TestSupport.backend();
        user = TestSupport.signIn(b, "9876500001", "asha rao");
        app = RuntimeEnvironment.getApplication();
        Controller.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.add(r.getUrl()));
    }

    // ---- helpers ----

    private void idle() {
        // Runs only tasks already due on the main looper, without advancing the clock; delayed
        // posts need idleFor, as in the pull-to-refresh test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answered(String endpoint) {
        // Matches "/endpoint?" so that a name does not match a longer one:
        // "/getCandidateDashBoard?" is not found in a URL for getCandidateDashBoardN.
        TestSupport.waitUntil(endpoint, () -> finished.stream().anyMatch(u -> u.contains("/" + endpoint + "?")));
    }

    private MainActivity main() {
        // setup() takes the activity through create, start, resume and visible, so the first
        // fragment and any dialogs exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment shown(MainActivity a) {
        // Idling first commits pending fragment transactions, so the container holds the fragment
        // that the last tab or tile chose.
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private Intent started() {
        // Takes the next started activity, or null when none was started, as the no-update test
        // expects.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> cls, String type) {
        Intent i = started();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The "type" extra selects the list: "1" for applied jobs, "2" for saved jobs, and also
        // "2" for the services tile.
        assertEquals(type, i.getStringExtra("type"));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void version(String stored) {
        // commit writes synchronously, so the value is in place before the main screen reads it
        // during setup.
        app.getSharedPreferences("Updatedversion", 0).edit().putString("version", stored).commit();
    }

    private void browserInstalled() {
        // Registers an activity answering https VIEW intents in the shadow package manager, so
        // links the app opens have an activity to resolve to.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, f);
    }

    private void assertBrowses(String url) {
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    private static List<Map<String, Object>> entry(String sr, String value) {
        // One-element list in the form a job's designation, education and industry columns hold: a
        // Sr id, an empty JobSr and a Value name.
        return List.of(Store.row("Sr", sr, "JobSr", "", "Value", value));
    }

    private void job(Map<String, Object> like, Object designation, Object education, Object industry, String fromMonth, String toMonth) {
        // Copies the seeded job so every other column stays as the backend expects, and only the
        // three matched fields and the experience bounds differ; SrNo is blanked before the copy
        // is inserted under that key column.
        Map<String, Object> job = new java.util.LinkedHashMap<>(like);
        job.put("SrNo", "");
        job.putAll(Store.row("DesignationJsonData", designation, "EducationJsonData", education, "IndustryJsonData", industry,
                "FromExpMonth", fromMonth, "ToExpMonth", toMonth));
        b.store.insert("jobs", "SrNo", job);
    }

    private View dashboard(MainActivity a) {
        // The dashboard counts as loaded once its fragment is shown and its loading view is gone;
        // shown() idles the looper on each poll.
        TestSupport.waitUntil("the dashboard's reply", () -> shown(a) instanceof DashboardFragment
                && shown(a).getView().findViewById(R.id.lnrloading).getVisibility() == View.GONE);
        return shown(a).getView();
    }

    /** Fills five of the seven profile parts (not languages, not resume) and stores jobs and activity around them. */
    private void fillProfileAndJobs() {
        String id = Store.str(user, "UserID");
        // English month abbreviations keep the date in the dd-MMM-yyyy form the other rows use,
        // whatever the default locale is.
        String yearAgo = LocalDate.now().minusMonths(12).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
        user.put("DOB", "01-Jan-1995");
        user.put("KeySkills", List.of(Store.row("Sr", "1", "Name", "Cash handling")));
        user.put("ProfilePic", "https://www.jobsite.example/gallery/profilepic/asha.png");
        b.store.insert("addresses", "SrNo", Store.row("UserID", id, "BldgName", "12 Park Rd", "City", "Pune",
                "State", "Maharashtra", "Country", "India", "PinCode", "411001"));
        // 24 months at an earlier job, then 12 at the current one: 36 months in all
        b.store.insert("experience", "SrNo", Store.row("UserID", id, "CompanyName", "Old Co", "Designation", "Accountant",
                "DesignationId", "1", "Industry", "Retail", "IndustryId", "6", "FromDate", "01-Jan-2015", "ToDate", "01-Jan-2017", "IsWorking", "0"));
        b.store.insert("experience", "SrNo", Store.row("UserID", id, "CompanyName", "Acme Bank", "Designation", "Cashier",
                "DesignationId", "5", "Industry", "Banking and Finance", "IndustryId", "2", "FromDate", yearAgo, "ToDate", "", "IsWorking", "1"));
        // One education entry whose id 7 and name are what J1 and J3 match below.
        b.store.insert("education", "SrNo", Store.row("UserID", id, "Qualification", "B.Com.", "QualificationId", "7"));
        // three jobs like the seeded ones, differing only where the recommendations look
        Map<String, Object> like = b.store.table("jobs").get(0);
        b.store.table("jobs").clear();
        // J1 matches all four kinds (ids; 36 months at the upper bound)
        job(like, entry("5", "Cashier"), entry("7", "B.Com."), entry("2", "Banking and Finance"), "24", "36");
        // J2: designation by name; industry of the earlier job only; other education; needs 37 months
        job(like, entry("", "cashier"), entry("99", "M.B.A."), entry("6", "Retail"), "37", "");
        // J3: designation of the earlier job only; education by name; no industry, no experience bounds
        job(like, entry("1", "Accountant"), entry("", "b.com."), List.of(), "", "");
        // Two applications and one bookmark belong to this user, plus an application under another
        // user id that must not count.
        b.store.insert("applications", "SrNo", Store.row("UserID", id, "JobId", "1", "Status", "1"));
        b.store.insert("applications", "SrNo", Store.row("UserID", id, "JobId", "3", "Status", "1"));
        b.store.insert("applications", "SrNo", Store.row("UserID", "999", "JobId", "2", "Status", "1"));
        b.store.insert("bookmarks", "SrNo", Store.row("UserID", id, "JobId", "2"));
        // Three profile views and one resume download give the visit and download counts.
        for (int i = 0; i < 3; i++) {
            b.store.insert("profileviews", "SrNo", Store.row("UserID", id, "ByUserID", "50" + i));
        }
        b.store.insert("resumedownloads", "SrNo", Store.row("UserID", id, "ByUserID", "501"));
    }

    // ---- 1. main screen ----

    @Test
    public void mainScreenSwitchesTabsAndBackReturnsToDashboard() {
        MainActivity a = main();
        assertTrue(shown(a) instanceof DashboardFragment);
        BottomNavigationView nav = a.findViewById(R.id.navigationView);
        // Four tabs: the dashboard, jobs for you, chats and the menu.
        assertEquals(4, nav.getMenu().size());

        nav.setSelectedItemId(R.id.for_you);
        assertTrue(shown(a) instanceof JobsForYou);
        nav.setSelectedItemId(R.id.navigation_chats);
        assertTrue(shown(a) instanceof ChatsFragment);
        nav.setSelectedItemId(R.id.navigation_menu);
        assertTrue(shown(a) instanceof MenuFragment);
        nav.setSelectedItemId(R.id.user_dashboard);
        assertTrue(shown(a) instanceof DashboardFragment);
        // Switching tabs replaces the fragment without adding back-stack entries.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());

        nav.setSelectedItemId(R.id.navigation_chats);
        assertTrue(shown(a) instanceof ChatsFragment);
        // Back from another tab returns to the dashboard instead of closing the activity.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shown(a) instanceof DashboardFragment);
        assertFalse(a.isFinishing());
    }

    @Test
    public void signUpCompleteContinuesToMainScreen() {
        SignUpComplete s = Robolectric.buildActivity(SignUpComplete.class).setup().get();
        s.findViewById(R.id.continueLayout).performClick();
        // Continue starts the main screen.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    // ---- 2. profile-completion prompt ----

    @Test
    public void incompleteProfilePromptsAndContinueOpensProfile() {
        MainActivity a = main();
        // The prompt appears only after the dashboard endpoint answers, so the test waits for that
        // answer and idles before looking.
        answered("getCandidateDashBoard");
        idle();
        Dialog prompt = dialogWith(R.id.txtcontinue);
        assertNotNull("profile prompt", prompt);
        prompt.findViewById(R.id.txtcontinue).performClick();
        idle();
        assertEquals(Profile.class.getName(), started().getComponent().getClassName());
        assertFalse(prompt.isShowing());
        // With no profile part filled in, the dashboard reports 0%.
        assertEquals("0%", text(dashboard(a), R.id.percentStatus));
    }

    @Test
    public void completeProfileGetsNoPrompt() {
        fillProfileAndJobs();
        // Languages and a resume complete all seven parts, giving 100% and no prompt.
        user.put("Languages", List.of(Store.row("Sr", "1", "Name", "Hindi", "Ability", "Read")));
        user.put("Resume", "https://www.jobsite.example/gallery/resume/asha.pdf");
        MainActivity a = main();
        answered("getCandidateDashBoard");
        assertEquals("100%", text(dashboard(a), R.id.percentStatus));
        assertNull(dialogWith(R.id.txtcontinue));
    }

    // ---- 3. update prompt ----

    @Test
    public void newerVersionShowsUpdateDialogAndRemindLaterClosesIt() {
        // Outcomes of each stored value as the tests expect them: "2,1,1.1" gives a dismissible
        // prompt, "2,2,1.1" closes the main screen for the forced screen, "1,5,1.0" gives no
        // prompt; both prompts display "1.1" as the version number.
        version("2,1,1.1");
        MainActivity a = main();
        Dialog d = dialogWith(R.id.version_numbaer);
        assertNotNull("update dialog", d);
        // The version text is read through the dialog's decor view.
        assertEquals("Version No: 1.1", text(d.getWindow().getDecorView(), R.id.version_numbaer));
        assertEquals(R.drawable.upgrade, shadowOf(((ImageView) d.findViewById(R.id.image_update)).getDrawable()).getCreatedFromResId());
        d.findViewById(R.id.txtremidlatter).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void forcedUpdateOpensUpdateForceFullyWhoseUpdateOpensTheStore() {
        version("2,2,1.1");
        MainActivity a = main();
        // A forced update finishes the main screen and starts UpdateForceFully.
        assertTrue(a.isFinishing());
        assertEquals(UpdateForceFully.class.getName(), started().getComponent().getClassName());

        UpdateForceFully u = Robolectric.buildActivity(UpdateForceFully.class).setup().get();
        Dialog d = dialogWith(R.id.txtupdate);
        assertEquals("Version No: 1.1", text(d.getWindow().getDecorView(), R.id.version_numbaer));
        d.findViewById(R.id.txtupdate).performClick();
        // Update opens the store page through a VIEW intent and closes the screen; on a fresh
        // instance, remind later also closes it.
        assertBrowses("https://play.google.com/store/apps/details?id=com.evbeto&hl=en");
        assertTrue(u.isFinishing());

        UpdateForceFully later = Robolectric.buildActivity(UpdateForceFully.class).setup().get();
        dialogWith(R.id.txtremidlatter).findViewById(R.id.txtremidlatter).performClick();
        assertTrue(later.isFinishing());
    }

    @Test
    public void installedVersionShowsNoUpdate() {
        version("1,5,1.0");
        MainActivity a = main();
        assertNull(dialogWith(R.id.version_numbaer));
        assertFalse(a.isFinishing());
        assertNull(started());
    }

    // ---- 4. dashboard ----

    @Test
    public void dashboardShowsFiguresComputedByTheBackend() {
        fillProfileAndJobs();
        AtomicInteger pictureFetched = new AtomicInteger();
        // Bytes served as image/png for the profile picture path; the counter proves the dashboard
        // fetched the picture.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        b.route("/gallery/profilepic/asha.png", req -> {
            pictureFetched.incrementAndGet();
            return new Backend.Raw(png, "image/png");
        });
        View v = dashboard(main());
        assertEquals(View.GONE, v.findViewById(R.id.lnrloading).getVisibility());
        // The lower-case stored name is shown with its first letter capitalised; company and
        // designation come from the current job.
        assertEquals("Asha rao", text(v, R.id.candidateName));
        assertEquals("Acme Bank", text(v, R.id.compName));
        assertEquals("Cashier", text(v, R.id.candDesig));
        // Figures from fillProfileAndJobs: 5 of 7 parts is 71.4%, shown as 71%. Designation 2 (J1
        // by id, J2 by name); education 2 (J1 by id, J3 by name); industry 1 (J1 only, since J2's
        // Retail belongs to the earlier job); experience 2 (J1's 24 to 36 holds 36 months, J2
        // needs 37, J3 has no bounds). Applied 2 and saved 1 count only this user's rows.
        assertEquals("71%", text(v, R.id.percentStatus));
        assertEquals("3", text(v, R.id.visitsCount));
        assertEquals("1", text(v, R.id.resumeDownloadCount));
        assertEquals("2", text(v, R.id.desigJobCnt));
        assertEquals("2", text(v, R.id.eduJobCnt));
        assertEquals("1", text(v, R.id.industryJobCount));
        assertEquals("2", text(v, R.id.workExpJobCnt));
        assertEquals("2", text(v, R.id.appliedJobsCnt));
        assertEquals("1", text(v, R.id.savedJobsCnt));
        assertEquals("v1.0", text(v, R.id.txtappversion));
        // Loading the dashboard also saves the address, joined with commas, under ADDRESS in
        // SharedPref, the key the checkout cart reads it from.
        assertEquals("12 Park Rd, Pune, Maharashtra, India, 411001", new SharedPref(app).getString("ADDRESS"));
        TestSupport.waitUntil("profile picture fetched from www.host.example", () -> pictureFetched.get() > 0);
    }

    @Test
    public void dashboardWithoutNameOrJobShowsFallbacks() {
        // An empty name falls back to "Candidate"; with no experience, company and designation
        // stay empty and the default user icon is shown.
        user.put("Name", "");
        View v = dashboard(main());
        assertEquals("Candidate", text(v, R.id.candidateName));
        assertEquals("", text(v, R.id.compName));
        assertEquals("", text(v, R.id.candDesig));
        assertEquals("0", text(v, R.id.desigJobCnt));
        assertEquals(R.drawable.user_icon, shadowOf(((ImageView) v.findViewById(R.id.list_sequence)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dashboardWithAnEmptyNameFillsTheRest() throws Exception {
        // TestSupport.answer wraps the endpoint's normal handler and blanks only Name in its
        // reply; the try-with-resources calls close() on the returned resource when the block
        // ends.
        try (AutoCloseable r = TestSupport.answer(b, "/AppApi/getCandidateDashBoardN", real -> req -> {
            Map<String, Object> reply = (Map<String, Object>) real.handle(req);
            reply.put("Name", "");
            return reply;
        })) {
            b.store.insert("bookmarks", "SrNo", Store.row("UserID", Store.str(user, "UserID"), "JobId", "2"));
            View v = dashboard(main());
            // Only the name falls back; the other fields of the same reply still fill the screen.
            assertEquals("Candidate", text(v, R.id.candidateName));
            assertEquals("1", text(v, R.id.savedJobsCnt));
            assertTrue(text(v, R.id.percentStatus).endsWith("%"));
        }
    }

    @Test
    public void dashboardWithStaleTokenFillsNothing() {
        // Changing the stored user's token after sign-in leaves the app with a stale one; the
        // dashboard then hides its loader but fills in neither the name nor the counts.
        user.put("TokenKey", "a-newer-token");
        b.store.insert("bookmarks", "SrNo", Store.row("UserID", Store.str(user, "UserID"), "JobId", "2"));
        View v = dashboard(main());
        assertEquals(View.GONE, v.findViewById(R.id.lnrloading).getVisibility());
        assertEquals("", text(v, R.id.candidateName));
        assertEquals("0", text(v, R.id.savedJobsCnt));
    }

    @Test
    public void pullToRefreshReloadsTheDashboard() throws Exception {
        View v = dashboard(main());
        assertEquals("0", text(v, R.id.savedJobsCnt));
        b.store.insert("bookmarks", "SrNo", Store.row("UserID", Store.str(user, "UserID"), "JobId", "2"));
        // Cleared so that answered() below waits for the refresh's request, not the first load's.
        finished.clear();
        SwipeRefreshLayout swip = v.findViewById(R.id.swip);
        // The refresh listener is private, so reflection reads SwipeRefreshLayout's mListener and
        // calls onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swip)).onRefresh();
        // Advances a second of simulated time so a reload posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        answered("getCandidateDashBoardN");
        idle();
        // The new bookmark shows, and the refresh spinner has stopped.
        assertEquals("1", text(v, R.id.savedJobsCnt));
        assertFalse(swip.isRefreshing());
    }

    @Test
    public void dashboardTilesOpenTheirListsAndTheFeedAgreesWithTheCounts() {
        fillProfileAndJobs();
        MainActivity a = main();
        View v = dashboard(a);
        v.findViewById(R.id.appliedJobsLayout).performClick();
        // The applied and saved tiles open the same list screen, told apart by the type extra.
        assertStarted(CandidateAppliedJob.class, "1");
        v.findViewById(R.id.savedJobsLayout).performClick();
        assertStarted(CandidateAppliedJob.class, "2");
        v.findViewById(R.id.cvServiceJobs).performClick();
        assertStarted(ServicesForCandidate.class, "2");

        BottomNavigationView nav = a.findViewById(R.id.navigationView);
        int[] tiles = {R.id.workExp, R.id.base_designation, R.id.base_edu, R.id.base_industry};
        int[] counts = {R.id.workExpJobCnt, R.id.desigJobCnt, R.id.eduJobCnt, R.id.industryJobCount};
        // Recommendation value each tile passes to the feed: "4" for experience, "1" for
        // designation, "2" for education, "3" for industry, paired by index with the tiles and
        // counts.
        String[] values = {"4", "1", "2", "3"};
        for (int i = 0; i < tiles.length; i++) {
            // Cleared before each step so the feed check below sees only this tile's request.
            finished.clear();
            nav.setSelectedItemId(R.id.user_dashboard);
            View d = dashboard(a);
            String count = text(d, counts[i]);
            finished.clear();
            d.findViewById(tiles[i]).performClick();
            Fragment f = shown(a);
            assertTrue(f instanceof JobsForYou);
            assertEquals(values[i], f.getArguments().getString("recomendationValue"));
            assertEquals(R.id.for_you, nav.getSelectedItemId());
            // The trailing "&" stops "Recommended=1" from matching a longer value such as
            // "Recommended=12".
            String recommended = "Recommended=" + values[i] + "&";
            TestSupport.waitUntil("feed " + recommended, () -> finished.stream().anyMatch(u -> u.contains(recommended)));
            idle();
            RecyclerView list = f.getView().findViewById(R.id.mycandidate);
            // The feed's item count must equal the number the dashboard showed on that tile.
            assertEquals(count, String.valueOf(list.getAdapter().getItemCount()));
        }
    }

    @Test
    public void quickSecondTileTapOpensTheLastTappedList() {
        MainActivity a = main();
        View d = dashboard(a);
        // Two fast taps on the same tile still leave value "4"; then education followed at once by
        // experience leaves experience, the last tile tapped.
        d.findViewById(R.id.workExp).performClick();
        d.findViewById(R.id.workExp).performClick();
        assertEquals("4", shown(a).getArguments().getString("recomendationValue"));
        ((BottomNavigationView) a.findViewById(R.id.navigationView)).setSelectedItemId(R.id.user_dashboard);
        d = dashboard(a);
        d.findViewById(R.id.base_edu).performClick();
        d.findViewById(R.id.workExp).performClick();
        assertEquals("4", shown(a).getArguments().getString("recomendationValue"));
    }

    // ---- 5. menu ----

    @Test
    public void menuShowsVersionAndOpensItsEntries() {
        browserInstalled();
        MainActivity a = main();
        ((BottomNavigationView) a.findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_menu);
        View v = shown(a).getView();
        // The menu shows the version with a "v" prefix, like the dashboard; settings shows it
        // bare.
        assertEquals("v1.0", text(v, R.id.txtappversion));
        // Entries and screens are paired by index; each tap starts one screen, taken in turn from
        // the queue.
        int[] entries = {R.id.userProfile, R.id.appInfo, R.id.recruiterAccount, R.id.lnrjobs};
        Class<?>[] screens = {Profile.class, Settings.class, RecruiterAccount.class, BuyMembership.class};
        for (int i = 0; i < entries.length; i++) {
            v.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // The privacy policy and terms entries open in a browser through VIEW intents.
        v.findViewById(R.id.privacyPolicy).performClick();
        assertBrowses("https://www.jobportal.example/Home/privacyPolicy");
        v.findViewById(R.id.termsOfUse).performClick();
        assertBrowses("https://www.jobportal.example/Home/termsNCondition");
    }

    // ---- 6. settings ----

    @Test
    public void settingsShowsVersionAndUpCloses() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("1.0", text(s.getWindow().getDecorView(), R.id.txtappversion));
        assertEquals("Settings", s.getSupportActionBar().getTitle().toString());
        // The action bar's up item finishes the screen.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
    }

    // ---- 7. recruiter account ----

    @Test
    public void recruiterAccountOpensTheRecruiterSiteAndUpCloses() {
        browserInstalled();
        RecruiterAccount r = Robolectric.buildActivity(RecruiterAccount.class).setup().get();
        // Opens the recruiter site in a browser; up then closes the screen.
        r.findViewById(R.id.openRecruiterSite).performClick();
        assertBrowses("https://www.jobportal.example/");
        shadowOf(r).clickMenuItem(android.R.id.home);
        assertTrue(r.isFinishing());
    }
}
