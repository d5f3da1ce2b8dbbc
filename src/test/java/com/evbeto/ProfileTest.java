/*
 * Drives the profile screens end to end under Robolectric: each test signs a user in against the
 * backend store, works the screens' views, and then checks both what the screens show and the rows
 * or user map the backend holds. Child screens are started for a result, so the tests follow one
 * path. They click on the parent, take the intent it started with started, build the child from
 * that intent with open, act on it, and then returnTo hands the child's result back so the parent
 * can reload. Dialog text is read through message. The click helpers idle the main looper
 * afterwards, so posted work and server replies land before the next assertion.
 */
package com.evbeto;

import static com.evbeto.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.activity.AddEducationProfile;
import com.evbeto.activity.AddExperienceProfile;
import com.evbeto.activity.EditEducation;
import com.evbeto.activity.EditExperience;
import com.evbeto.activity.EditUserProfile;
import com.evbeto.activity.Profile;
import com.evbeto.activity.SelectDesigantion;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.EducationPL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;
import stubs.backend.Store;

/** Profile: the profile screen, personal details, education and experience, against the backend stand-in. */
@RunWith(TestSupport.Runner.class)
public class ProfileTest {

    /**
     * Backend, signed-in user map and its UserID, all rebuilt before each test; the backend
     * updates this same user map, so tests write to it and read saved values back from it.
     */
    Backend b;
    Map<String, Object> user;
    String id;

    @Before
    public void setUp() {
        b = TestSupport.backend();
        user = TestSupport.signIn(b, "9876500001", "Asha Rao");
        // DOB and About go straight into the user map signIn returned, so the profile loads them
        // as stored values and the first test expects them back verbatim.
        user.put("DOB", "05-Mar-1995");
        user.put("About", "Likes numbers");
        id = Store.str(user, "UserID");
    }

    // ---- helpers (shared with ProfileMoreTest) ----

    static void settle() {
        // Runs main-looper work due within 50 ms, so clicks, posted callbacks and adapter updates
        // have taken effect before the caller looks at views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static String message() {
        settle();
        // Only a dialog that is still showing counts; a dismissed or absent one yields null, which
        // lets awaitMessage keep polling until the expected text appears.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    static void awaitMessage(String expected) {
        // Polls message until it equals the text, for dialogs that follow a backend reply rather
        // than an immediate local check.
        waitUntil("message " + expected, () -> expected.equals(message()));
    }

    /** Presses OK on the dialog shown last. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles so the dialog's click handler and anything it starts have run.
        settle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Profile openProfile(String name) {
        Profile p = Robolectric.buildActivity(Profile.class).setup().get();
        // The activity counts as ready once the name view shows the signed-in name, that is once
        // the profile has been loaded from the backend.
        waitUntil("the profile", () -> name.equals(text(p, R.id.txtName)));
        return p;
    }

    /** The screen the activity started for a result, checked to be of the class. */
    static IntentForResult started(Activity a, Class<?> cls) {
        // Takes the next start-for-result and asserts its target, so a click that opened the wrong
        // screen, or none, fails here.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    static <T extends Activity> T open(Class<T> cls, IntentForResult r) {
        // Builds the child with the exact intent the parent sent, so it sees whatever extras the
        // parent put in it.
        return Robolectric.buildActivity(cls, r.intent).setup().get();
    }

    /** Waits for the child to finish and hands its result to the parent. */
    static void returnTo(Activity parent, IntentForResult r, Activity child) {
        // Requires the child to have finished with RESULT_OK, then delivers its result intent to
        // the parent as the framework would; tests then wait for the parent to show the change.
        waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(parent).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
    }

    /** Answers the picker the screen started for a result with the picked Sr / Value. */
    static void pick(Activity a, int field, String sr, String value) {
        click(a, field);
        // The field click must start the picker; instead of running it, its result is delivered
        // directly with the Sr and Value extras, so the form receives an id and a label as if the
        // user had chosen them.
        IntentForResult r = started(a, SelectDesigantion.class);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("Sr", sr).putExtra("Value", value));
    }

    static View row(Activity a, int list, int pos) {
        settle();
        // findViewByPosition returns null for a row that is not laid out yet, so the looper is
        // settled first; callers here only ask for position 0.
        return ((RecyclerView) a.findViewById(list)).getLayoutManager().findViewByPosition(pos);
    }

    static int rows(Activity a, int list) {
        settle();
        // Counts what the adapter holds, not what is laid out.
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    // ---- 1. view ----

    @Test
    public void viewProfile_showsStoredDetailsEducationAndExperience() {
        // One education row and one current experience row for this user; the education row is
        // expected to show Institute as its heading, Qualification below it, and From and To
        // joined by a space, e.g. 01-Jun-2012 30-Apr-2015.
        b.store.insert("education", "SrNo", Store.row("UserID", id, "SrNo", "", "EducationType", "2", "CourseType", "1",
                "Institute", "City College", "FromDate", "01-Jun-2012", "ToDate", "30-Apr-2015", "Qualification", "B.Sc",
                "QualificationId", "7", "Specialization", "Physics", "IsMostRelevent", "1"));
        b.store.insert("experience", "SrNo", Store.row("UserID", id, "SrNo", "", "CompanyName", "Acme", "Designation", "Clerk",
                "DesignationId", "3", "Industry", "Retail", "IndustryId", "6", "Location", "Pune", "FromDate", "01-Jan-2016",
                "ToDate", "", "IsWorking", "1"));
        Profile p = openProfile("Asha Rao");
        // Gender is not set in this test, so the Male label is expected from the user as signIn
        // created it.
        assertEquals("Male", text(p, R.id.txtGender));
        assertEquals("05-Mar-1995", text(p, R.id.txtDob));
        assertEquals("9876500001", text(p, R.id.txtMobile));
        assertEquals("asha.rao@mail.example", text(p, R.id.txtEmail));
        assertEquals("Likes numbers", text(p, R.id.txtAbout));
        View edu = row(p, R.id.lstEducation, 0);
        assertEquals("City College", text(edu, R.id.designation));
        assertEquals("B.Sc", text(edu, R.id.ofcName));
        assertEquals("01-Jun-2012 30-Apr-2015", text(edu, R.id.duration));
        // For experience the heading is Designation and the second line is Industry, not the
        // company.
        View exp = row(p, R.id.lstExperience, 0);
        assertEquals("Clerk", text(exp, R.id.designation));
        assertEquals("Retail", text(exp, R.id.ofcName));
    }

    // ---- 2. personal details ----

    @Test
    public void editPersonalDetails_savesAndProfileShowsTheChange() {
        Profile p = openProfile("Asha Rao");
        click(p, R.id.txtEditPersonal);
        // The edit screen gets the current details through the intent and is expected to prefill
        // the name and date of birth from them.
        IntentForResult r = started(p, EditUserProfile.class);
        EditUserProfile e = open(EditUserProfile.class, r);
        assertEquals("Asha Rao", text(e, R.id.edtName));
        assertEquals("05-Mar-1995", text(e, R.id.edtdob));
        // The picker opens on the stored date, so closing it leaves the date as it was.
        click(e, R.id.edtdob);
        ShadowDialog.getLatestDialog().findViewById(R.id.crossButton).performClick();
        assertEquals("05-Mar-1995", text(e, R.id.edtdob));
        // The stored gender preselects the Male button; choosing Female below is saved as code 2
        // and shown as Female on the profile.
        assertTrue(((RadioButton) e.findViewById(R.id.btnMale)).isChecked());
        type(e, R.id.edtName, "Asha Kumar");
        ((RadioButton) e.findViewById(R.id.btnFemale)).setChecked(true);
        type(e, R.id.aboutme, "Counts beans");
        click(e, R.id.checkContinue);
        // The save goes to the backend; the success dialog appears only after the reply, and the
        // test presses OK before waiting for the screen to finish.
        awaitMessage("You have successfully updated!");
        ok();
        // The server record and the name kept in the local SQLite store both carry the new values
        // before the profile is refreshed.
        assertEquals("Asha Kumar", user.get("Name"));
        assertEquals("2", user.get("Gender"));
        assertEquals("Counts beans", user.get("About"));
        assertEquals("Asha Kumar", new AsSqlLite(RuntimeEnvironment.getApplication()).getName());
        returnTo(p, r, e);
        waitUntil("the new name", () -> "Asha Kumar".equals(text(p, R.id.txtName)));
        assertEquals("Female", text(p, R.id.txtGender));
    }

    @Test
    public void editPersonalDetails_wrongFieldsAndServerRefusals_areShownAndNothingIsSaved() {
        // A second user whose mobile and email the form is given later, to trigger the server's
        // duplicate checks.
        b.store.insert("users", "UserID", Store.row("Mobile", "9811122233", "RoleID", "4", "Name", "Ravi",
                "EmailID", "ravi@mail.example", "TokenKey", "TKR"));
        // The edit screen is built directly from extras with no profile behind it, so only the
        // form and the backend are exercised.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditUserProfile.class).putExtra("Name", "Asha Rao")
                .putExtra("Gender", "1").putExtra("DOB", "05-Mar-1995").putExtra("aboutus", "")
                .putExtra("mobilevalue", "9876500001").putExtra("emailValue", "asha@mail.example");
        EditUserProfile e = Robolectric.buildActivity(EditUserProfile.class, in).setup().get();
        // A single space counts as no name; each local check below shows its dialog at once, so
        // message is read without waiting.
        type(e, R.id.edtName, " ");
        click(e, R.id.continueLayout);
        assertEquals("Please enter name.", message());
        type(e, R.id.edtName, "Asha R");
        type(e, R.id.edtmobile, "5123456");
        click(e, R.id.continueLayout);
        assertEquals("Not Valid mobile Number.", message());
        type(e, R.id.edtmobile, "9876500001");
        type(e, R.id.edtemailid, "asha@");
        click(e, R.id.continueLayout);
        assertEquals("Not Valid email ID.", message());
        // An upper-case email still collides with the other user's email, so the duplicate check
        // ignores case.
        type(e, R.id.edtemailid, "RAVI@mail.example");
        click(e, R.id.continueLayout);
        awaitMessage("EMAIL ID ALREADY EXISTS");
        type(e, R.id.edtemailid, "asha@mail.example");
        type(e, R.id.edtmobile, "9811122233");
        click(e, R.id.continueLayout);
        awaitMessage("MOBIL ALREADY EXISTS.");
        type(e, R.id.edtmobile, "9876500001");
        // An expired token in the user record makes the server refuse the otherwise valid request.
        user.put("TokenKey", "expired");
        click(e, R.id.continueLayout);
        awaitMessage("INVALID TOKEN EKY");
        // After every refusal the stored name is unchanged and the screen stays open.
        assertEquals("Asha Rao", user.get("Name"));
        assertFalse(e.isFinishing());
    }

    // ---- 3. education ----

    @Test
    public void education_addEditDelete_storedAndListFollows() {
        Profile p = openProfile("Asha Rao");
        click(p, R.id.txtAddEducation);
        IntentForResult r = started(p, AddEducationProfile.class);
        AddEducationProfile a = open(AddEducationProfile.class, r);
        ((Spinner) a.findViewById(R.id.spinnertextemploy)).setSelection(2);
        settle();
        type(a, R.id.institue, "City College");
        pick(a, R.id.qualification, "7", "B.Sc");
        ((Spinner) a.findViewById(R.id.spinnercoursetype)).setSelection(2);
        type(a, R.id.specialized, "Physics");
        type(a, R.id.selectFrom, "01-Jun-2012");
        type(a, R.id.selectTo, "30-Apr-2015");
        ((CheckBox) a.findViewById(R.id.cb1)).setChecked(true);
        click(a, R.id.continueLayout);
        returnTo(p, r, a);
        // The test keeps this map and later reads the edits through it, since edits change this
        // same stored map.
        Map<String, Object> rec = b.store.first("education", "UserID", id);
        assertEquals("2", rec.get("EducationType"));
        assertEquals("1", rec.get("CourseType"));
        assertEquals("7", rec.get("QualificationId"));
        waitUntil("the new record", () -> rows(p, R.id.lstEducation) == 1);
        // a second record, stored as the most relevant one
        rec.put("IsMostRelevent", "0");
        // Clearing rec's flag by hand and inserting another row marked relevant sets up the case
        // where saving rec as relevant must clear the flag on the other row.
        Map<String, Object> other = b.store.insert("education", "SrNo", Store.row("UserID", id, "SrNo", "",
                "Institute", "Night School", "IsMostRelevent", "1"));

        // edit: the form opens with the record as stored (From / To and both spinners in place)
        row(p, R.id.lstEducation, 0).findViewById(R.id.editIcon).performClick();
        r = started(p, EditEducation.class);
        EditEducation e = open(EditEducation.class, r);
        // Settling lets both spinners take the stored values before the asserts read them.
        settle();
        assertEquals("01-Jun-2012", text(e, R.id.selectFrom));
        assertEquals("30-Apr-2015", text(e, R.id.selectTo));
        assertEquals("Graduation", ((Spinner) e.findViewById(R.id.spinnertextemploy)).getSelectedItem());
        assertEquals("Full Time", ((Spinner) e.findViewById(R.id.spinnercoursetype)).getSelectedItem());
        // a qualification picked again replaces the stored one
        pick(e, R.id.qualification, "8", "B.Sc Hons");
        type(e, R.id.institue, "City College Pune");
        ((CheckBox) e.findViewById(R.id.cb1)).setChecked(true);
        click(e, R.id.checkContinue);
        returnTo(p, r, e);
        // Only one record per user stays most relevant: rec becomes 1 and the other row drops to
        // 0, while fields left untouched keep their stored values.
        assertEquals("City College Pune", rec.get("Institute"));
        assertEquals("1", rec.get("IsMostRelevent"));
        assertEquals("0", other.get("IsMostRelevent"));
        assertEquals("B.Sc Hons", rec.get("Qualification"));
        assertEquals("01-Jun-2012", rec.get("FromDate"));
        assertEquals("30-Apr-2015", rec.get("ToDate"));
        assertEquals("2", rec.get("EducationType"));
        assertEquals("1", rec.get("CourseType"));
        waitUntil("the changed record", () -> "City College Pune".equals(text(row(p, R.id.lstEducation, 0), R.id.designation)));

        row(p, R.id.lstEducation, 0).findViewById(R.id.editIcon).performClick();
        r = started(p, EditEducation.class);
        e = open(EditEducation.class, r);
        click(e, R.id.deleteexprience);
        returnTo(p, r, e);
        // Delete removes only rec; the user's rows are now exactly the other record, and the list
        // shrinks to one row.
        assertEquals(List.of(other), b.store.where("education", "UserID", id));
        waitUntil("the record gone", () -> rows(p, R.id.lstEducation) == 1);
    }

    @Test
    public void educationEdit_keepsTheStoredQualificationUntilTheTypeChanges() {
        // A model built in memory and passed as the model extra, so the edit screen starts without
        // a profile or a backend row.
        EducationPL m = new EducationPL();
        m.SrNo = "1";
        m.EducationType = "2";
        m.Qualification = "B.Sc";
        m.QualificationId = "7";
        m.IsMostRelevent = "0";
        EditEducation e = Robolectric.buildActivity(EditEducation.class, new Intent(RuntimeEnvironment.getApplication(),
                EditEducation.class).putExtra("model", m)).setup().get();
        settle();
        assertEquals("B.Sc", text(e, R.id.qualification));
        ((Spinner) e.findViewById(R.id.spinnertextemploy)).setSelection(3);
        settle();
        // Choosing another education type empties the qualification, so the old qualification is
        // not kept for the new type.
        assertEquals("", text(e, R.id.qualification));
    }

    @Test
    public void educationDates_toNeedsFromAndCannotPrecedeIt() throws Exception {
        AddEducationProfile a = Robolectric.buildActivity(AddEducationProfile.class).setup().get();
        // To cannot be picked before From: the click only shows a message.
        click(a, R.id.selectTo);
        assertEquals("Select From Date", message());
        type(a, R.id.selectFrom, "05-Mar-2020");
        click(a, R.id.selectTo);
        DatePicker dp = ShadowDialog.getLatestDialog().findViewById(R.id.datepicker);
        // With From set, the To picker's minimum date is From parsed as dd-MMM-yyyy in the default
        // time zone, so earlier dates cannot be chosen.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").parse("05-Mar-2020").getTime(), dp.getMinDate());
    }

    // ---- 4. experience ----

    @Test
    public void experienceEdit_aPastJobWithAnEndDateIsSaved() {
        Map<String, Object> rec = b.store.insert("experience", "SrNo", Store.row("UserID", id, "SrNo", "", "CompanyName", "Acme",
                "Designation", "Clerk", "DesignationId", "3", "Industry", "Retail", "IndustryId", "6", "Location", "Pune",
                "FromDate", "01-Jan-2016", "ToDate", "", "IsWorking", "1"));
        Profile p = openProfile("Asha Rao");
        row(p, R.id.lstExperience, 0).findViewById(R.id.editIcon).performClick();
        IntentForResult r = started(p, EditExperience.class);
        EditExperience e = open(EditExperience.class, r);
        ((CheckBox) e.findViewById(R.id.cb1)).setChecked(false);
        type(e, R.id.selectTo, "31-Dec-2019");
        click(e, R.id.continueText);
        returnTo(p, r, e);
        assertEquals("0", rec.get("IsWorking"));
        assertEquals("31-Dec-2019", rec.get("ToDate"));
    }

    @Test
    public void experience_addEditDelete_storedWithLocationAndListFollows() {
        Profile p = openProfile("Asha Rao");
        click(p, R.id.txtAddExperience);
        IntentForResult r = started(p, AddExperienceProfile.class);
        AddExperienceProfile a = open(AddExperienceProfile.class, r);
        // Industry and designation come from the picker, so the stored ids are the Sr values 6 and
        // 3, not the labels.
        pick(a, R.id.industoriestype, "6", "Retail");
        type(a, R.id.compName, "Acme");
        pick(a, R.id.designation, "3", "Clerk");
        type(a, R.id.location, "Pune");
        type(a, R.id.selectFrom, "01-Jan-2016");
        ((CheckBox) a.findViewById(R.id.cb1)).setChecked(true);
        click(a, R.id.continueLayout);
        returnTo(p, r, a);
        Map<String, Object> rec = b.store.first("experience", "UserID", id);
        assertEquals("Pune", rec.get("Location"));
        assertEquals("6", rec.get("IndustryId"));
        assertEquals("3", rec.get("DesignationId"));
        waitUntil("the new record", () -> rows(p, R.id.lstExperience) == 1);

        row(p, R.id.lstExperience, 0).findViewById(R.id.editIcon).performClick();
        r = started(p, EditExperience.class);
        EditExperience e = open(EditExperience.class, r);
        // The edit form is expected to prefill the location and industry from the stored row.
        assertEquals("Pune", text(e, R.id.location));
        assertEquals("Retail", text(e, R.id.industoriestype));
        pick(e, R.id.designation, "4", "Cashier");
        type(e, R.id.compName, "Acme Ltd");
        click(e, R.id.continueText);
        returnTo(p, r, e);
        assertEquals("Acme Ltd", rec.get("CompanyName"));
        assertEquals("4", rec.get("DesignationId"));
        assertEquals("Pune", rec.get("Location"));
        // The designation is the row heading, so the list shows the new label once the profile has
        // reloaded.
        waitUntil("the changed record", () -> "Cashier".equals(text(row(p, R.id.lstExperience, 0), R.id.designation)));

        row(p, R.id.lstExperience, 0).findViewById(R.id.editIcon).performClick();
        r = started(p, EditExperience.class);
        e = open(EditExperience.class, r);
        click(e, R.id.deleteexprience);
        returnTo(p, r, e);
        // After the delete no experience row remains for the user, and the list is empty.
        assertTrue(b.store.where("experience", "UserID", id).isEmpty());
        waitUntil("the record gone", () -> rows(p, R.id.lstExperience) == 0);
    }
}
