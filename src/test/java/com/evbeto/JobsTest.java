/*
 * Drives the app's job screens end to end under Robolectric, against the backend object from
 * TestSupport.backend(), whose store each test seeds beforehand and inspects afterwards. Each test
 * builds activities with Robolectric and advances the main looper with settle. It then polls with
 * waitUntil until the asynchronous replies have reached the views, and checks the views, the
 * backend's store rows and the device's SQLite tables. Rows are read by binding fresh view holders
 * from each adapter, so titles and names see every item and report the loading row as "Loader". A
 * tap on a row goes through TestSupport.tap, and the intent the host started is then used by hand
 * to build the next activity.
 */
package com.evbeto;

import static com.evbeto.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.activity.CandidateAppliedJob;
import com.evbeto.activity.ChatActivity;
import com.evbeto.activity.FilterJob;
import com.evbeto.activity.FlowLayout;
import com.evbeto.activity.JobDetails;
import com.evbeto.activity.JobFilterActivity;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.RecruiterProfileDetails;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.ChatsListPL;
import com.evbeto.model.JobPL;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Jobs: the feed with its search, paging, recommendations and filters, job details with its
 * timeline, bookmark, apply and chat, the applied and saved lists and the recruiter's profile,
 * each through the app's screens against the backend stand-in and its seeded jobs.
 */
@RunWith(TestSupport.Runner.class)
public class JobsTest {

    /**
     * Backend obtained before every test; tests add and edit rows in its store directly, read them
     * back to check what the screens sent, and two tests hold its monitor while a screen starts.
     */
    private Backend b;
    /**
     * Record of the signed-in user; its UserID keys every store lookup here, and two tests replace
     * its TokenKey before opening a screen whose list request must then end in an error.
     */
    private Map<String, Object> me;

    @Before
    public void setUp() {
        b = TestSupport.backend();
        me = TestSupport.signIn(b, "9811100001", "Asha Verma");
    }

    @Test
    public void feedListsJobsNewestFirstAndPagesByIndexOnScroll() {
        RecyclerView rv = openFeed();
        // The first page holds exactly 10 jobs, and loaded also requires that no loading row is
        // left among them.
        waitUntil("the first page", () -> loaded(rv) && rv.getAdapter().getItemCount() == 10);
        View first = row(rv, 0);
        assertEquals("Android Developer", text(first, R.id.designation));
        assertEquals("Brightsoft Technologies", text(first, R.id.companyname));
        assertEquals("Pune, Maharashtra, India", text(first, R.id.list_location));
        assertEquals("15-Dec-2026", text(first, R.id.timeFrame));
        assertEquals("Job ID : 1", text(first, R.id.list_explore));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txtiSpremium).getVisibility());

        // A scroll far larger than any list reaches the bottom whatever the row heights, which is
        // what makes the feed ask for its next page; settle then runs the resulting frames.
        rv.scrollBy(0, 100000);
        settle();
        // 10 rows of the first page plus 4 of the second give 14, with the loading row already
        // gone.
        waitUntil("the second page", () -> loaded(rv) && rv.getAdapter().getItemCount() == 14);
        List<String> titles = titles(rv);
        // 14 distinct titles among 14 rows proves the second page repeated none of the first.
        assertEquals(14, new HashSet<>(titles).size());
        assertEquals("Store Manager", titles.get(13));
    }

    @Test
    public void searchNarrowsByTextAndAnEmptyResultShowsTheEmptyState() {
        RecyclerView rv = openFeed();
        waitUntil("the feed", () -> loaded(rv));
        // The search view sits two parents above the list in the feed's layout, so the test climbs
        // twice from the RecyclerView to reach it.
        View screen = (View) rv.getParent().getParent();
        SearchView search = screen.findViewById(R.id.search);

        // The query is set without submitting, so the results come from the search view's
        // text-change path; the expected titles are compared in order.
        search.setQuery("sales", false);
        waitUntil("the search results", () -> titles(rv).equals(Arrays.asList("Sales Manager", "Field Sales Executive")));

        search.setQuery("plumber", false);
        // No seeded job matches this query, so the feed shows its message layout and hides the
        // list itself.
        waitUntil("the empty state", () -> screen.findViewById(R.id.rlmsgs).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void designationTileRecommendsJobsOfTheUsersDesignation() {
        // Gives the user a current job (IsWorking "1", no ToDate) as a Java Developer with
        // DesignationId 17, inserted before MainActivity is built so the home screen sees it on
        // setup.
        b.store.insert("experience", "SrNo", Store.row("UserID", Store.str(me, "UserID"), "SrNo", "",
                "CompanyName", "Acme", "Designation", "Java Developer", "DesignationId", "17",
                "Industry", "Healthcare", "IndustryId", "3", "FromDate", "01-Jan-2020", "ToDate", "", "IsWorking", "1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The designation tile opens the feed fragment, and feedOf waits for its view before the
        // list is read.
        main.findViewById(R.id.base_designation).performClick();
        RecyclerView rv = feedOf(main);
        waitUntil("the recommended jobs", () -> titles(rv).equals(Arrays.asList("Java Developer")));
    }

    @Test
    public void filtersAreCarriedToTheFeedAndResetClearsThem() {
        MainActivity main = feedHost();
        RecyclerView rv = feedOf(main);
        waitUntil("the feed", () -> loaded(rv));

        FilterJob filter = openFilter(main);
        filter.findViewById(R.id.txtdesignationlist).performClick();
        RecyclerView list = filter.findViewById(R.id.filterlist);
        // 20 is the size of the first page of designations, as the paging test below shows, so the
        // whole first page is in before names are looked up.
        waitUntil("the designations", () -> list.getAdapter().getItemCount() >= 20);
        // Each designation is found by name through position, so the taps do not depend on where
        // the seeded designations sit in the list.
        for (String name : new String[] {"Android Developer", "Java Developer", "Cashier"}) {
            tap(list, position(list, name));
        }
        ((Spinner) filter.findViewById(R.id.spinYearFrom)).setSelection(3);
        ((Spinner) filter.findViewById(R.id.spinsalaryto)).setSelection(3);
        apply(main, filter);
        // Android Developer pays from 4 lakhs, Cashier asks at most 2 years: only Java Developer is left.
        waitUntil("the filtered feed", () -> titles(rv).equals(Arrays.asList("Java Developer")));

        // A reopened filter starts from the choices last applied, so position 3 must still be
        // selected on the years spinner.
        filter = openFilter(main);
        assertEquals(3, ((Spinner) filter.findViewById(R.id.spinYearFrom)).getSelectedItemPosition());
        // After reset, both spinners are still set back to position 0 by hand and only part-time
        // and fresher are checked, so exactly two jobs must come back, in this order.
        filter.findViewById(R.id.resetfilter).performClick();
        ((Spinner) filter.findViewById(R.id.spinYearFrom)).setSelection(0);
        ((Spinner) filter.findViewById(R.id.spinsalaryto)).setSelection(0);
        ((CheckBox) filter.findViewById(R.id.chkparttime)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.chkfresher)).setChecked(true);
        apply(main, filter);
        waitUntil("the part-time jobs for freshers", () -> titles(rv).equals(Arrays.asList("Web Developer", "Telecaller")));
    }

    @Test
    public void experienceBarsReadMonthsReachTheirEndAndClearAllResetsEveryFilter() {
        // Experience arrives in months: 12 and 36 divided by 12 put the bars at 1 and 3 and the
        // labels at "1 year" and "3 years".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JobFilterActivity.class).putExtra("Category", "1")
                .putExtra("Degination", "17").putExtra("Education", "9").putExtra("minexp", "12").putExtra("maxexp", "36");
        JobFilterActivity filter = Robolectric.buildActivity(JobFilterActivity.class, open).setup().get();
        SeekBar min = filter.findViewById(R.id.seekbarduration);
        SeekBar max = filter.findViewById(R.id.seekbarmaxduration);
        assertEquals(1, min.getProgress());
        assertEquals("1 year", text(filter, R.id.txtduration));
        assertEquals(3, max.getProgress());
        assertEquals("3 years", text(filter, R.id.txtmaxduration));

        // Both bars dragged to their end.
        min.setProgress(min.getMax());
        // Both labels must read "20 years" once their bar is at its maximum.
        max.setProgress(max.getMax());
        assertEquals("20 years", text(filter, R.id.txtduration));
        assertEquals("20 years", text(filter, R.id.txtmaxduration));

        filter.findViewById(R.id.txteducationdegree).performClick();
        // The degree picker is not built; its result, Sr 7 with its name, is handed straight to
        // the filter through receiveResult as the picker would return it.
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Sr", "7").putExtra("Value", "B.C.A."));
        // Clear all must also empty the degree just chosen.
        filter.findViewById(R.id.txtclearall).performClick();
        assertEquals("", text(filter, R.id.txteducationdegree));
        // lnrfilter finishes the screen with a result; the empty ids and zero months in it show
        // that clear all dropped the category, designation and education from the opening intent
        // as well as both experience values.
        filter.findViewById(R.id.lnrfilter).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Arrays.asList("", "", "", "0", "0"), Arrays.asList(result.getStringExtra("Category"),
                result.getStringExtra("Degination"), result.getStringExtra("Education"), result.getStringExtra("minexp"), result.getStringExtra("maxexp")));
    }

    @Test
    public void filterListPagesWithoutDroppingARow() {
        MainActivity main = feedHost();
        waitUntil("the feed", () -> loaded(feedOf(main)));
        FilterJob filter = openFilter(main);
        filter.findViewById(R.id.txtdesignationlist).performClick();
        RecyclerView list = filter.findViewById(R.id.filterlist);
        // 20 rows and no loading row mark a finished first page.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 20 && !names(list).contains("Loader"));

        list.scrollBy(0, 100000);
        settle();
        // 32 rows after the scroll means the second page added 12.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 32 && !names(list).contains("Loader"));
        List<String> all = new ArrayList<>();
        // The expected names are the store's designations table in its stored order, so any
        // dropped, repeated or reordered row fails the comparison.
        for (Map<String, Object> d : b.store.table("designations")) {
            all.add(Store.str(d, "Name"));
        }
        assertEquals(all, names(list));
    }

    @Test
    public void jobDetailsShowTheJobRecordTheViewAndLoadTheTimeline() {
        // Row 0 of the feed is the newest job, Android Developer, the same one the feed test
        // checks first.
        JobDetails details = openJob(0);
        assertEquals("Android Developer", text(details, R.id.jobtitle));
        assertEquals("Brightsoft Technologies", text(details, R.id.txtcompany_name));
        assertEquals("Priya Sharma", text(details, R.id.txtrecruitername));
        assertEquals("₹4 - ₹8", text(details, R.id.salaryNo));
        assertEquals("Education: B.E. / B.Tech., B.C.A.", text(details, R.id.education));
        assertEquals("Experience : 2 - 5 Years", text(details, R.id.experience));
        FlowLayout skills = details.findViewById(R.id.idskillslayout);
        // Three skill chips; the chip text is trimmed before comparing, so only the name itself is
        // checked.
        assertEquals(3, skills.getChildCount());
        assertEquals("Kotlin", text(skills.getChildAt(1), R.id.langData).trim());
        assertEquals("Information Technology", text(((FlowLayout) details.findViewById(R.id.industrieslayout)).getChildAt(0), R.id.langData));

        // The chips wrap: in a row only as wide as the first two less one pixel, the second starts a new row.
        int width = skills.getChildAt(0).getMeasuredWidth() + skills.getChildAt(1).getMeasuredWidth() - 1;
        // An exact width with an unspecified height lets FlowLayout decide its own height for the
        // wrapped rows, and layout then places the chips at the positions it measured.
        skills.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        skills.layout(0, 0, width, skills.getMeasuredHeight());
        assertEquals(0, skills.getChildAt(1).getLeft());
        assertEquals(skills.getChildAt(0).getBottom(), skills.getChildAt(1).getTop());

        RecyclerView track = details.findViewById(R.id.trackjobdetails);
        // Opening the job records one view, shown as the single timeline entry and stored as a
        // jobviews row for job 1.
        assertEquals(1, track.getAdapter().getItemCount());
        assertEquals("Job has viewed by you", text(row(track, 0), R.id.txtjobtrackdetails2));
        assertNotNull(find("jobviews", "1"));
    }

    @Test
    public void bookmarkTogglesBothWaysAndIsStored() {
        JobDetails details = openJob(0);
        ImageView mark = details.findViewById(R.id.imgbookmark);
        // getCreatedFromResId gives the resource a drawable was made from, which is how the
        // bookmark's state is told apart here.
        assertEquals(R.drawable.ic_bookmark, shadowOf(mark.getDrawable()).getCreatedFromResId());

        mark.performClick();
        waitUntil("the saved mark", () -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_bookmark_green);
        assertNotNull(find("bookmarks", "1"));
        // Saving also sets IsReferesh to "1" in the default preferences.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(details).getString("IsReferesh", ""));

        // A second tap must undo the save, both on screen and in the store.
        mark.performClick();
        waitUntil("the plain mark", () -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_bookmark);
        assertNull(find("bookmarks", "1"));
    }

    @Test
    public void applyRecordsTheApplicationAndChatNowCarriesTheJobId() {
        JobDetails details = openJob(0);
        details.findViewById(R.id.continueText).performClick();
        // The screen switches to the applied state only after the apply reply arrives, so the test
        // waits for it.
        waitUntil("the applied state", () -> details.findViewById(R.id.textalreaapplied).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.continueText).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.chatNow).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sucessfully applied!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The application is stored with Status "7", and the user's timeline holds the earlier
        // view (stat 1) followed by the apply (stat 7), both for job 1.
        assertEquals("7", Store.str(find("applications", "1"), "Status"));
        List<String> stats = new ArrayList<>();
        for (Map<String, Object> t : b.store.where("timeline", "UserID", Store.str(me, "UserID"))) {
            stats.add(Store.str(t, "JobId") + ":" + Store.str(t, "Stat"));
        }
        assertEquals(Arrays.asList("1:1", "1:7"), stats);
        // Applying also writes a chat message on the device addressed to recruiter 101 and tied to
        // job 1.
        try (Cursor c = new AsSqlLite(details).getReadableDatabase().rawQuery("select ToId, JobId, ChatText from JobChatTB", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("101", c.getString(0));
            assertEquals("1", c.getString(1));
            assertEquals("Asha Verma Apply for Android Developer\n", c.getString(2));
        }

        // Chat now must start ChatActivity with the recruiter's id, the job id and the recruiter's
        // FCM token in the ChatsListPL it passes.
        details.findViewById(R.id.chatNow).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatsListPL partner = (ChatsListPL) chat.getSerializableExtra("AppliedList");
        assertEquals("101", partner.UserId);
        assertEquals("1", partner.Jobid);
        assertEquals("fcm-recruiter-1", partner.FCMId);
    }

    @Test
    public void jobRecordWithoutSalarySavedMarkOrPosterTokenStillOpensBookmarksAndApplies() {
        // Both salary fields are blanked in the store before the feed loads, so the job record
        // reaches the details screen without a salary.
        b.store.first("jobs", "SrNo", "1").put("FromSalaryLakh", "");
        b.store.first("jobs", "SrNo", "1").put("ToSalaryLakh", "");
        MainActivity main = feedHost();
        RecyclerView rv = feedOf(main);
        waitUntil("the feed", () -> loaded(rv));
        Intent open = tapFor(main, rv, 0);
        // A reply that leaves out IsSaved and PostedByFcmID.
        JobPL job = (JobPL) open.getSerializableExtra("model");
        // Both fields are nulled on the model taken from the tap's intent, and the model is put
        // back under the same key before the details screen is built from that intent.
        job.isSaved = null;
        job.PostedByFcmID = null;
        open.putExtra("model", job);
        JobDetails details = Robolectric.buildActivity(JobDetails.class, open).setup().get();
        waitUntil("the timeline", () -> details.findViewById(R.id.jobtrack).getVisibility() == View.VISIBLE);
        assertEquals("Education: B.E. / B.Tech., B.C.A.", text(details, R.id.education));
        assertEquals(3, ((FlowLayout) details.findViewById(R.id.idskillslayout)).getChildCount());

        // The bookmark tap with no saved mark comes first, and the apply after it must still
        // finish and show its dialog.
        details.findViewById(R.id.imgbookmark).performClick();
        details.findViewById(R.id.continueText).performClick();
        waitUntil("the applied state", () -> details.findViewById(R.id.textalreaapplied).getVisibility() == View.VISIBLE);
        assertEquals("Sucessfully applied!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The chat message to recruiter 101 is still written when the poster's token is missing.
        try (Cursor c = new AsSqlLite(details).getReadableDatabase().rawQuery("select ChatText from JobChatTB where ToId = '101'", null)) {
            assertTrue(c.moveToFirst());
        }
    }

    @Test
    public void appliedJobsKeptOnTheDeviceAreFoundAndSavedAgainOneByOne() {
        // Works on the device's SQLite tables only, with no screen and no backend call.
        AsSqlLite sql = new AsSqlLite(RuntimeEnvironment.getApplication());
        String mine = Store.str(me, "UserID");
        String d = "2026-12-16 10:00:00";
        sql.AppliedJobTB("1", d, "Android Developer", "Developer", "Pune", d, d, mine, "Brightsoft Technologies");
        // checkapplyJob finds the job just stored through AppliedJobTB.
        assertTrue(sql.checkapplyJob("1", mine));
        sql.AppliedCompJobTB("2", d, "Java Developer", "Developer", "Pune", d, d, mine, "Brightsoft Technologies");
        // Job 1 is saved a second time with a later date and a new designation.
        sql.AppliedCompJobTB("1", d, "Android Developer", "Senior Developer", "Pune", d, "2026-12-17 10:00:00", mine, "Brightsoft Technologies");
        // Two rows come back for three saves, and job 1 carries the designation of its second
        // save, so that save replaced the first instead of adding a row; job 2 is read from column
        // 1, job 1 from column 2.
        try (Cursor c = sql.getAppliedJobs(0)) {
            assertTrue(c.moveToFirst());
            assertEquals("1:Senior Developer", c.getString(0) + ":" + c.getString(2));
            assertTrue(c.moveToNext());
            assertEquals("2:Java Developer", c.getString(0) + ":" + c.getString(1));
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void appliedAndSavedListsHoldOnlyThisUsersJobs() {
        // Rows for another user id sit next to this user's in both tables, so a list that ignored
        // UserID would show extra jobs.
        String other = "9999";
        String mine = Store.str(me, "UserID");
        b.store.table("applications").add(Store.row("UserID", mine, "JobId", "2", "cDt", "2026-12-16 10:00:00", "Status", "7"));
        b.store.table("applications").add(Store.row("UserID", other, "JobId", "3", "cDt", "2026-12-16 10:00:00", "Status", "7"));
        b.store.table("bookmarks").add(Store.row("UserID", mine, "JobId", "5"));
        b.store.table("bookmarks").add(Store.row("UserID", other, "JobId", "6"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        main.findViewById(R.id.appliedJobsLayout).performClick();
        // The list screen is built from the intent the home screen started when its layout was
        // clicked.
        CandidateAppliedJob applied = Robolectric.buildActivity(CandidateAppliedJob.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView appliedRows = applied.findViewById(R.id.mycandidate);
        // Only job 2 of this user shows up, as Java Developer; job 3 belongs to the other user.
        waitUntil("the applied jobs", () -> titles(appliedRows).equals(Arrays.asList("Java Developer")));
        assertEquals("Applied Jobs", text(applied, R.id.txttitle));
        JobDetails appliedJob = Robolectric.buildActivity(JobDetails.class, tapFor(applied, appliedRows, 0)).setup().get();
        // A job opened from the applied list shows the already-applied label straight away.
        assertEquals(View.VISIBLE, appliedJob.findViewById(R.id.textalreaapplied).getVisibility());

        main.findViewById(R.id.savedJobsLayout).performClick();
        CandidateAppliedJob saved = Robolectric.buildActivity(CandidateAppliedJob.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView savedRows = saved.findViewById(R.id.mycandidate);
        waitUntil("the saved jobs", () -> titles(savedRows).equals(Arrays.asList("Accountant")));
        assertEquals("Saved Jobs", text(saved, R.id.txttitle));
        Intent open = tapFor(saved, savedRows, 0);
        // The model passed on carries job id "5", the saved job of this user.
        assertEquals("5", ((JobPL) open.getSerializableExtra("model")).sR);
        JobDetails savedJob = Robolectric.buildActivity(JobDetails.class, open).setup().get();
        // A job opened from the saved list shows the saved bookmark mark.
        assertEquals(R.drawable.ic_bookmark_green, shadowOf(((ImageView) savedJob.findViewById(R.id.imgbookmark)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void appliedListAnsweredWithTheErrorCodeDropsItsLoaderAndSaysSo() {
        // Signed in elsewhere since: the server no longer knows this device's token.
        me.put("TokenKey", "TKelsewhere");
        CandidateAppliedJob applied;
        RecyclerView rows;
        // The screen is built and settled while this test holds b's monitor, and the one loading
        // row is checked inside the block; the reply is awaited only after the block ends.
        synchronized (b) {
            applied = Robolectric.buildActivity(CandidateAppliedJob.class, new Intent().putExtra("type", "1")).setup().get();
            rows = applied.findViewById(R.id.mycandidate);
            settle();
            assertEquals(1, rows.getChildCount());
        }
        waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null);
        // The server's error code turns into this dialog text.
        assertEquals("Transaction failed. Please try again.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        settle();
        // After the error, the loading row is removed and the list has no rows left.
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void recruiterProfileListsThePostedJobsAndLogo() {
        JobDetails details = openJob(0);
        details.findViewById(R.id.txtrecruitername).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        RecruiterProfileDetails profile = Robolectric.buildActivity(RecruiterProfileDetails.class, intent).setup().get();
        RecyclerView rv = profile.findViewById(R.id.mycandidate);
        // The profile lists the recruiter's four posted jobs in this order.
        waitUntil("the posted jobs", () -> titles(rv).equals(Arrays.asList("Android Developer", "Java Developer", "Tester", "Web Developer")));
        assertEquals("Priya Sharma", text(profile, R.id.txtname));
        assertEquals("Brightsoft Technologies", text(profile, R.id.txtcompanyname));
        ImageView logo = profile.findViewById(R.id.prfilePict);
        // The drawable before loading is kept so that the logo can be told apart from the
        // placeholder by identity.
        Drawable placeholder = logo.getDrawable();
        // Picasso waits for the view's first frame, then fetches the logo from its URL.
        waitUntil("the logo", () -> {
            settle();
            return logo.getDrawable() != placeholder && logo.getDrawable() instanceof BitmapDrawable;
        });

        // Row 1 is Java Developer; a job opened from the recruiter's own profile hides the
        // recruiter block.
        JobDetails posted = Robolectric.buildActivity(JobDetails.class, tapFor(profile, rv, 1)).setup().get();
        assertEquals("Java Developer", text(posted, R.id.jobtitle));
        assertEquals(View.GONE, posted.findViewById(R.id.relayrectuter).getVisibility());
    }

    @Test
    public void recruiterProfileAnsweredWithTheErrorCodeDropsItsLoader() {
        JobDetails details = openJob(0);
        details.findViewById(R.id.txtrecruitername).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        // The token is changed only after the details screen has loaded and the profile intent has
        // been taken, so only the profile's own request carries it.
        me.put("TokenKey", "TKelsewhere");
        RecyclerView rv;
        synchronized (b) {
            rv = Robolectric.buildActivity(RecruiterProfileDetails.class, intent).setup().get().findViewById(R.id.mycandidate);
            settle();
            assertEquals(1, rv.getChildCount());
        }
        // The wait settles on each poll, since removing the loading row needs frames to run as
        // well as the reply.
        waitUntil("the loader row gone", () -> {
            settle();
            return rv.getChildCount() == 0;
        });
    }

    // ---- helpers ----

    /** Lets the main looper run what is due, frames and layouts included. */
    private static void settle() {
        // Runs the tasks of the paused main looper that fall due within the next 100 ms, frames
        // and layout passes included, without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivity feedHost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((BottomNavigationView) main.findViewById(R.id.navigationView)).setSelectedItemId(R.id.for_you);
        return main;
    }

    private static RecyclerView openFeed() {
        return feedOf(feedHost());
    }

    private static RecyclerView feedOf(MainActivity main) {
        // The fragment is added asynchronously, so its view may be missing right after the tab is
        // selected; the loop polls until both exist.
        waitUntil("the job feed", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("JobList");
            return f != null && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag("JobList").getView().findViewById(R.id.mycandidate);
    }

    /** Opens the job of the feed's row, as a tap on it does. */
    private JobDetails openJob(int position) {
        MainActivity main = feedHost();
        RecyclerView rv = feedOf(main);
        waitUntil("the feed", () -> loaded(rv));
        // The tap's intent is used to build JobDetails, as the app would start it.
        JobDetails details = Robolectric.buildActivity(JobDetails.class, tapFor(main, rv, position)).setup().get();
        // The jobtrack view becomes visible once the timeline is in, which callers take as the
        // screen having finished loading.
        waitUntil("the timeline", () -> details.findViewById(R.id.jobtrack).getVisibility() == View.VISIBLE);
        return details;
    }

    private static FilterJob openFilter(MainActivity main) {
        main.getSupportFragmentManager().findFragmentByTag("JobList").getView().findViewById(R.id.fbfiltercandidate).performClick();
        // The filter is started for a result, so it is built from that exact intent, and apply can
        // later hand its answer back to main.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FilterJob.class, intent).setup().get();
    }

    /** Taps Apply on the filter screen and hands its result to the feed. */
    private static void apply(MainActivity main, FilterJob filter) {
        filter.findViewById(R.id.lnrapply).performClick();
        // The filter must have finished with RESULT_OK before its result intent is passed on.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Delivering against the filter's own starting intent matches the request main made, so
        // main's result handling receives the filter's choices.
        shadowOf(main).receiveResult(filter.getIntent(), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /** Taps a row and returns the intent the host started. */
    private static Intent tapFor(Activity host, RecyclerView rv, int position) {
        tap(rv, position);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Some lists open their job with startActivity and others with startActivityForResult, so
        // a missing plain start falls back to the one started for a result.
        return intent != null ? intent : shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** A finger tap on the row, as RecyclerItemClickListener sees it. */
    private static void tap(RecyclerView rv, int position) {
        // Scrolling first and settling lays out a child for the position; without it
        // findViewByPosition returns null for rows off screen.
        rv.scrollToPosition(position);
        settle();
        TestSupport.tap(rv, rv.getLayoutManager().findViewByPosition(position));
        settle();
    }

    /** A row as the list's adapter draws it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView rv, int position) {
        // Binding a new holder reads any position, on screen or not, and touches no row the list
        // itself shows.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The job titles of a job list ("Loader" for the loading row). */
    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            // A job row shows relaymain; the loading row does not, so any other row is reported as
            // "Loader".
            out.add(r.findViewById(R.id.relaymain).getVisibility() == View.VISIBLE ? text(r, R.id.designation) : "Loader");
        }
        return out;
    }

    /** The names of a filter list ("Loader" for the loading row). */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            // Filter rows show lnrmain, and the loading row again reads as "Loader".
            out.add(r.findViewById(R.id.lnrmain).getVisibility() == View.VISIBLE ? text(r, R.id.txtcountryname) : "Loader");
        }
        return out;
    }

    private static int position(RecyclerView rv, String name) {
        // Fails with the missing name instead of tapping position -1.
        int i = names(rv).indexOf(name);
        assertTrue(name + " listed", i >= 0);
        return i;
    }

    private static boolean loaded(RecyclerView rv) {
        // An empty adapter never counts as loaded, so a wait for an empty result has to watch
        // something else, as the search test watches the message layout.
        return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && !titles(rv).contains("Loader");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The signed-in user's row of the table for the job, or null. */
    private Map<String, Object> find(String table, String jobId) {
        // Scans only the signed-in user's rows and returns the first one for the job, so the same
        // helper checks that a row was added and, by null, that it was removed.
        for (Map<String, Object> row : b.store.where(table, "UserID", Store.str(me, "UserID"))) {
            if (Store.str(row, "JobId").equals(jobId)) {
                return row;
            }
        }
        return null;
    }
}
