package stubs.backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see {@link Backend}); stands in for the home endpoints of the
 * app's server: getCandidateDashBoard (how complete the profile is) and getCandidateDashBoardN
 * (the dashboard's figures), both computed from the stored tables. Also holds the rule of the
 * recommended jobs ({@link #recommends}), shared with the job feed's "Recommended" filter.
 *
 * Profile views and resume downloads are recruiters' doings (no screen of this app makes them):
 * they are rows of the tables "profileviews" and "resumedownloads" (UserID = the candidate,
 * ByUserID, cDt), empty unless seeded.
 */
final class HomeApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    static void register(Backend b) {
        // MainActivity: GET ?UserID&BaseTokenkey -> {"ProfileCompilation": "<0..100>"}, "99" for no such user.
        b.route("/AppApi/getCandidateDashBoard", req -> {
            Map<String, Object> user = b.store.first("users", "UserID", req.p("UserID"));
            if (user == null) {
                return "99";
            }
            return Store.row("UserID", Store.str(user, "UserID"), "ProfileCompilation", String.valueOf(profileCompilation(b.store, user)));
        });

        // DashboardFragment: GET ?UserID&tokenKey&BaseTokenkey -> the dashboard's figures, "99" for
        // no such user or a token that is not the user's.
        b.route("/AppApi/getCandidateDashBoardN", req -> {
            Store s = b.store;
            Map<String, Object> user = s.first("users", "UserID", req.p("UserID"));
            if (user == null || !Store.str(user, "TokenKey").equals(req.p("tokenKey"))) {
                return "99";
            }
            String id = Store.str(user, "UserID");
            Map<String, Object> latest = latestExperience(s, id);
            String company = Store.str(latest, "CompanyName").isEmpty() ? Store.str(user, "CompanyName") : Store.str(latest, "CompanyName");
            return Store.row(
                    "CompanyName", company.isEmpty() ? null : company,
                    "DesignationJobCount", count(s, user, "1"),
                    "Designaton", Store.str(latest, "Designation").isEmpty() ? null : Store.str(latest, "Designation"),
                    "DownloadResume", String.valueOf(s.where("resumedownloads", "UserID", id).size()),
                    "EducationJobCount", count(s, user, "2"),
                    "ExpJobCount", count(s, user, "4"),
                    "IndustryJobCount", count(s, user, "3"),
                    "Name", Store.str(user, "Name").isEmpty() ? null : Store.str(user, "Name"),
                    "AppliedJob", String.valueOf(s.where("applications", "UserID", id).size()),
                    "UserID", id,
                    "ViewCount", String.valueOf(s.where("profileviews", "UserID", id).size()),
                    "SavedJobCount", String.valueOf(s.where("bookmarks", "UserID", id).size()),
                    "ProfileCompilation", String.valueOf(profileCompilation(s, user)),
                    "Address", address(s, id),
                    // the app puts its picture host before the path
                    "ProfilePic", ProfileApi.path(Store.str(user, "ProfilePic")));
        });
    }

    /**
     * How complete the profile is, in percent: the share of these seven parts the user has filled:
     * profile (Name, EmailID, Gender and DOB all set), company (an addresses row), experience (an
     * experience row, or IsFresher "1" from onboarding), education (an education row), key skills
     * and languages (non-empty lists) and resume. 100 only when all seven are there.
     */
    static int profileCompilation(Store s, Map<String, Object> user) {
        String id = Store.str(user, "UserID");
        boolean[] parts = {
                !Store.str(user, "Name").isEmpty() && !Store.str(user, "EmailID").isEmpty()
                        && !Store.str(user, "Gender").isEmpty() && !Store.str(user, "DOB").isEmpty(),
                !s.where("addresses", "UserID", id).isEmpty(),
                !s.where("experience", "UserID", id).isEmpty() || "1".equals(Store.str(user, "IsFresher")),
                !s.where("education", "UserID", id).isEmpty(),
                user.get("KeySkills") instanceof List && !((List<?>) user.get("KeySkills")).isEmpty(),
                user.get("Languages") instanceof List && !((List<?>) user.get("Languages")).isEmpty(),
                !Store.str(user, "Resume").isEmpty()};
        int filled = 0;
        for (boolean p : parts) {
            filled += p ? 1 : 0;
        }
        return filled * 100 / parts.length;
    }

    /**
     * THE RULE OF RECOMMENDED JOBS, one kind at a time; the dashboard's counts and the job feed's
     * Recommended filter (MyJobFeedN, Recommended = kind) both use it, so they agree. Kinds:
     * <ul>
     * <li>"1" designation: one of the job's DesignationJsonData entries is the designation of the
     * user's latest experience row;</li>
     * <li>"2" education: one of the job's EducationJsonData entries is the Qualification of one of
     * the user's education rows;</li>
     * <li>"3" industry: one of the job's IndustryJsonData entries is the industry of the user's
     * latest experience row;</li>
     * <li>"4" experience: the user's total experience in months (the sum over their experience rows
     * of FromDate to ToDate, or to today when IsWorking is "1" or ToDate is empty; dates
     * "dd-MMM-yyyy") lies within the job's FromExpMonth..ToExpMonth (an empty bound is open).</li>
     * </ul>
     * An entry {"Sr","JobSr","Value"} is the user's value when its Sr is the user's master id
     * (DesignationId, IndustryId, QualificationId: the Sr of the master lists) or its Value is the
     * user's name of it (Designation, Industry, Qualification), ignoring case. The latest experience
     * row is the one that ends last (a current one first; of equal ones the later row). Any other
     * kind recommends nothing.
     */
    static boolean recommends(Store s, Map<String, Object> user, Map<String, Object> job, String kind) {
        String id = Store.str(user, "UserID");
        Map<String, Object> latest = latestExperience(s, id);
        switch (kind) {
            case "1":
                return mentions(job.get("DesignationJsonData"), Store.str(latest, "DesignationId"), Store.str(latest, "Designation"));
            case "2":
                for (Map<String, Object> edu : s.where("education", "UserID", id)) {
                    if (mentions(job.get("EducationJsonData"), Store.str(edu, "QualificationId"), Store.str(edu, "Qualification"))) {
                        return true;
                    }
                }
                return false;
            case "3":
                return mentions(job.get("IndustryJsonData"), Store.str(latest, "IndustryId"), Store.str(latest, "Industry"));
            case "4":
                long months = experienceMonths(s, id);
                String from = Store.str(job, "FromExpMonth").trim();
                String to = Store.str(job, "ToExpMonth").trim();
                return (from.isEmpty() || months >= Long.parseLong(from)) && (to.isEmpty() || months <= Long.parseLong(to));
            default:
                return false;
        }
    }

    private static String count(Store s, Map<String, Object> user, String kind) {
        int n = 0;
        for (Map<String, Object> job : s.table("jobs")) {
            n += recommends(s, user, job, kind) ? 1 : 0;
        }
        return String.valueOf(n);
    }

    private static boolean mentions(Object entries, String id, String name) {
        if (!(entries instanceof List) || (id.isEmpty() && name.trim().isEmpty())) {
            return false;
        }
        for (Object o : (List<?>) entries) {
            if (o instanceof Map) {
                Map<String, Object> e = cast(o);
                if ((!id.isEmpty() && id.equals(Store.str(e, "Sr")))
                        || (!name.trim().isEmpty() && name.trim().equalsIgnoreCase(Store.str(e, "Value").trim()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    /** The user's experience row that ends last (current ones end today), or null. */
    static Map<String, Object> latestExperience(Store s, String userId) {
        Map<String, Object> latest = null;
        LocalDate latestEnd = null;
        for (Map<String, Object> row : s.where("experience", "UserID", userId)) {
            LocalDate end = end(row);
            if (latest == null || (end != null && (latestEnd == null || !end.isBefore(latestEnd)))) {
                latest = row;
                latestEnd = end;
            }
        }
        return latest;
    }

    private static long experienceMonths(Store s, String userId) {
        long months = 0;
        for (Map<String, Object> row : s.where("experience", "UserID", userId)) {
            LocalDate from = date(Store.str(row, "FromDate"));
            LocalDate to = end(row);
            if (from != null && to != null && !to.isBefore(from)) {
                months += Period.between(from, to).toTotalMonths();
            }
        }
        return months;
    }

    private static LocalDate end(Map<String, Object> row) {
        return "1".equals(Store.str(row, "IsWorking")) || Store.str(row, "ToDate").isEmpty()
                ? LocalDate.now() : date(Store.str(row, "ToDate"));
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DATE);
        } catch (Exception e) {
            return null;
        }
    }

    /** The user's (first) address as one line, for the app's checkout. */
    private static String address(Store s, String userId) {
        Map<String, Object> a = s.first("addresses", "UserID", userId);
        List<String> parts = new ArrayList<>();
        for (String col : new String[] {"BldgName", "Locality", "City", "State", "Country", "PinCode"}) {
            if (!Store.str(a, col).trim().isEmpty()) {
                parts.add(Store.str(a, col).trim());
            }
        }
        return String.join(", ", parts);
    }
}
