package stubs.backend;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see {@link Backend}), standing in for the app backend's job
 * endpoints: MyJobFeedN (the feed, its search, filters and recommendations, the applied and saved
 * lists), JobViewByCandidate, JobTimeline, bookmarkJob, applyJob and RecruiterPostedJob, and the
 * company logos under https://www.jobsite.example/Uploads/CompanyLogo?file=NAME (files in
 * data/logos).
 *
 * Tables: jobs (seeded from data/jobs.json, one row per job under the app's JobPL keys; PostedBy
 * and cBy hold the recruiter's UserID, whose users row, seeded from data/users.json, gives the
 * name, push token, mobile and logo the replies carry), applications (UserID, JobId, cDt, Status
 * "7" = applied), bookmarks (UserID, JobId), jobviews (UserID, JobId, cDt: a candidate's latest
 * view of a job) and timeline (UserID, JobId, cDt, Stat, Description: the status history of a
 * candidate's job, Stat "1" viewed, "7" applied, the codes the app's timeline shows).
 *
 * Every call needs the app's base token and the caller's UserID with that user's token, else "99".
 */
final class JobsApi {

    /** Rows per page of MyJobFeedN and RecruiterPostedJob. */
    static final int PAGE = 10;
    static final String LOGO_URL = "https://www.jobsite.example/Uploads/CompanyLogo?file=";

    private JobsApi() {
    }

    static void register(Backend b) {
        b.route("/AppApi/MyJobFeedN", req -> feed(b.store, req));
        b.route("/AppApi/JobViewByCandidate", req -> view(b.store, req));
        b.route("/AppApi/JobTimeline", req -> timeline(b.store, req));
        b.route("/AppApi/bookmarkJob", req -> bookmark(b.store, req));
        b.route("/AppApi/applyJob", req -> apply(b.store, req));
        b.route("/AppApi/RecruiterPostedJob", req -> recruiterJobs(b.store, req));
        b.route("/Uploads/CompanyLogo", req -> {
            File f = new File(System.getProperty("stubs.data", "stubs/backend/data"), "logos/" + new File(req.p("file")).getName());
            return f.isFile() && !req.p("file").isEmpty() ? new Backend.Raw(Files.readAllBytes(f.toPath()), "image/png") : "File not found";
        });
    }

    /**
     * MyJobFeedN: one page (from row "index") of the jobs that pass every filter given, newest
     * first, as JobPL objects for the caller.
     */
    static Object feed(Store s, Backend.Req req) {
        Map<String, Object> user = caller(s, req);
        if (user == null) {
            return "99";
        }
        return page(s, user, matching(s, user, req), req.p("index"), "");
    }

    /** RecruiterPostedJob: {"objJobLst": a page of that recruiter's jobs, "logoUrl": the logo}. */
    static Object recruiterJobs(Store s, Backend.Req req) {
        Map<String, Object> user = caller(s, req);
        Map<String, Object> recruiter = s.first("users", "UserID", req.p("RecruiterID"));
        if (user == null || recruiter == null) {
            return "99";
        }
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (Map<String, Object> job : matching(s, user, req)) {
            if (Store.str(job, "PostedBy").equals(Store.str(recruiter, "UserID"))) {
                jobs.add(job);
            }
        }
        return Store.row("objJobLst", page(s, user, jobs, req.p("index"), req.p("pgSize")),
                "logoUrl", Store.str(recruiter, "CompanyLogo"));
    }

    /** JobViewByCandidate: records the view; the first one starts the job's timeline. */
    static Object view(Store s, Backend.Req req) {
        Map<String, Object> user = caller(s, req);
        Map<String, Object> job = s.first("jobs", "SrNo", req.p("JobID"));
        if (user == null || job == null) {
            return "99";
        }
        String userId = Store.str(user, "UserID");
        Map<String, Object> seen = find(s, "jobviews", userId, req.p("JobID"));
        if (seen == null) {
            s.table("jobviews").add(Store.row("UserID", userId, "JobId", req.p("JobID"), "cDt", now()));
            addTimeline(s, userId, req.p("JobID"), "1", "Viewed");
        } else {
            seen.put("cDt", now());
        }
        return "1";
    }

    /** JobTimeline: [{"Stat", "cDt"}] of the caller's history with the job, oldest first. */
    static Object timeline(Store s, Backend.Req req) {
        Map<String, Object> user = caller(s, req);
        if (user == null) {
            return "99";
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : s.where("timeline", "UserID", Store.str(user, "UserID"))) {
            if (Store.str(t, "JobId").equals(req.p("JobID"))) {
                rows.add(t);
            }
        }
        rows.sort((a, c) -> Store.str(a, "cDt").compareTo(Store.str(c, "cDt")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : rows) {
            out.add(Store.row("Stat", Store.str(t, "Stat"), "cDt", Store.str(t, "cDt")));
        }
        return out;
    }

    /** bookmarkJob: status "1" saves the job ("1"), "0" removes it ("2"). */
    static Object bookmark(Store s, Backend.Req req) {
        Map<String, Object> user = caller(s, req);
        if (user == null || s.first("jobs", "SrNo", req.p("JobID")) == null) {
            return "99";
        }
        String userId = Store.str(user, "UserID");
        Map<String, Object> saved = find(s, "bookmarks", userId, req.p("JobID"));
        switch (req.p("status")) {
            case "1":
                if (saved == null) {
                    s.table("bookmarks").add(Store.row("UserID", userId, "JobId", req.p("JobID")));
                }
                return "1";
            case "0":
                s.table("bookmarks").remove(saved);
                return "2";
            default:
                return "99";
        }
    }

    /** applyJob: "1" after recording the application and its timeline entry, "2" if already applied. */
    static Object apply(Store s, Backend.Req req) {
        Map<String, Object> user = caller(s, req);
        if (user == null || s.first("jobs", "SrNo", req.p("JobID")) == null) {
            return "99";
        }
        String userId = Store.str(user, "UserID");
        if (find(s, "applications", userId, req.p("JobID")) != null) {
            return "2";
        }
        s.table("applications").add(Store.row("UserID", userId, "JobId", req.p("JobID"), "cDt", now(), "Status", "7"));
        addTimeline(s, userId, req.p("JobID"), "7", "Applied");
        return "1";
    }

    /** The caller: base token (either spelling), a known UserID and that user's token. */
    static Map<String, Object> caller(Store s, Backend.Req req) {
        String base = req.param("BaseTokenkey") != null ? req.param("BaseTokenkey") : req.p("BaseTokenKey");
        String token = req.param("tokenKey") != null ? req.param("tokenKey") : req.p("TokenKey");
        Map<String, Object> user = s.first("users", "UserID", req.p("UserID"));
        if (!Backend.BASE_TOKEN_KEY.equals(base) || user == null || Store.str(user, "TokenKey").isEmpty()
                || !Store.str(user, "TokenKey").equals(token)) {
            return null;
        }
        return user;
    }

    /**
     * The jobs passing the request's filters, newest first. Each filter given narrows: searchText
     * (in title, company, place, skills or designation, ignoring case), PostedBy (recruiter id),
     * isApplied / isSaved "1" (the caller's own), Recommended "1".."4" ({@link HomeApi#recommends}),
     * JsonDesignation / JsonDepartment / JsonIndustry / JsonEducation / JsonEmpType (a JSON array of
     * {"Sr","Value"}: the job has one of them), FromExpYr / ToExpYr (years: the job's month range
     * meets it), FromSalaryLack / ToSalaryLack (lakhs: the job's salary range meets it) and
     * IsFresher "1" (jobs open to freshers).
     */
    static List<Map<String, Object>> matching(Store s, Map<String, Object> user, Backend.Req req) {
        String userId = Store.str(user, "UserID");
        String q = req.p("searchText").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> job : s.table("jobs")) {
            String id = Store.str(job, "SrNo");
            if ((!q.isEmpty() && !text(job).contains(q))
                    || (!req.p("PostedBy").isEmpty() && !Store.str(job, "PostedBy").equals(req.p("PostedBy")))
                    || (req.p("isApplied").equals("1") && find(s, "applications", userId, id) == null)
                    || (req.p("isSaved").equals("1") && find(s, "bookmarks", userId, id) == null)
                    || (req.p("Recommended").matches("[1-4]") && !HomeApi.recommends(s, user, job, req.p("Recommended")))
                    || !hasOne(job.get("DesignationJsonData"), req.p("JsonDesignation"))
                    || !hasOne(job.get("DepartmentJsonData"), req.p("JsonDepartment"))
                    || !hasOne(job.get("IndustryJsonData"), req.p("JsonIndustry"))
                    || !hasOne(job.get("EducationJsonData"), req.p("JsonEducation"))
                    || !hasOne(job.get("EmploymentTypeJsonData"), req.p("JsonEmpType"))
                    || !meets(job, "FromExpMonth", "ToExpMonth", req.p("FromExpYr"), req.p("ToExpYr"), 12)
                    || !meets(job, "FromSalaryLakh", "ToSalaryLakh", req.p("FromSalaryLack"), req.p("ToSalaryLack"), 1)
                    || (req.p("IsFresher").equals("1") && !Store.str(job, "IsFresher").equals("1"))) {
                continue;
            }
            out.add(job);
        }
        out.sort((a, c) -> Store.str(c, "cDt").compareTo(Store.str(a, "cDt")));
        return out;
    }

    /** Rows index..index+size of the jobs, each as the JobPL object the app reads. */
    static List<Map<String, Object>> page(Store s, Map<String, Object> user, List<Map<String, Object>> jobs, String index, String size) {
        int from = number(index, 0);
        int n = number(size, PAGE);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = Math.max(0, from); i < jobs.size() && out.size() < n; i++) {
            out.add(reply(s, user, jobs.get(i)));
        }
        return out;
    }

    /** A job as JobPL: the stored row, the poster's details, counts and the caller's marks. */
    static Map<String, Object> reply(Store s, Map<String, Object> user, Map<String, Object> job) {
        String id = Store.str(job, "SrNo");
        String userId = Store.str(user, "UserID");
        Map<String, Object> poster = s.first("users", "UserID", Store.str(job, "PostedBy"));
        Map<String, Object> r = new LinkedHashMap<>(job);
        r.put("PostedBy", Store.str(poster, "Name"));
        r.put("PostedByFcmID", Store.str(poster, "FCMID"));
        r.put("PostedByMobile", Store.str(poster, "Mobile"));
        r.put("cBy", Store.str(job, "PostedBy"));
        r.put("CompanyLogo", Store.str(poster, "CompanyLogo"));
        if (Store.str(job, "CompanyName").isEmpty()) {
            r.put("CompanyName", Store.str(poster, "CompanyName"));
        }
        r.put("ViewCount", String.valueOf(s.where("jobviews", "JobId", id).size()));
        r.put("ApplyCount", String.valueOf(s.where("applications", "JobId", id).size()));
        int shortlisted = 0;
        for (Map<String, Object> a : s.where("applications", "JobId", id)) {
            shortlisted += Store.str(a, "Status").equals("3") ? 1 : 0;
        }
        r.put("ShortListCount", String.valueOf(shortlisted));
        r.put("cDtString", dateText(Store.str(job, "cDt")));
        r.put("TimeAgo", timeAgo(Store.str(job, "cDt")));
        r.put("IsSaved", find(s, "bookmarks", userId, id) == null ? "0" : "1");
        r.put("IsApplied", find(s, "applications", userId, id) == null ? "0" : "1");
        return r;
    }

    /** The row of the table for this user and job, or null. */
    static Map<String, Object> find(Store s, String table, String userId, String jobId) {
        for (Map<String, Object> row : s.where(table, "UserID", userId)) {
            if (Store.str(row, "JobId").equals(jobId)) {
                return row;
            }
        }
        return null;
    }

    private static void addTimeline(Store s, String userId, String jobId, String stat, String description) {
        s.table("timeline").add(Store.row("UserID", userId, "JobId", jobId, "cDt", now(), "Stat", stat, "Description", description));
    }

    /** What the search looks in, lower case. */
    private static String text(Map<String, Object> job) {
        StringBuilder t = new StringBuilder();
        for (String col : new String[] {"JobTitle", "CompanyName", "City", "State", "Locality"}) {
            t.append(Store.str(job, col)).append(' ');
        }
        for (String col : new String[] {"KeySkillsJsonData", "DesignationJsonData"}) {
            if (job.get(col) instanceof List) {
                for (Object e : (List<?>) job.get(col)) {
                    t.append(e instanceof Map ? Store.str(cast(e), "Value") : "").append(' ');
                }
            }
        }
        return t.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Whether the job's entries hold one of the selected ones; no selection ("" or "[]") passes.
     * An entry is a selected one when its Sr is the selection's Sr or its Value the selection's
     * Value (ignoring case), as {@link HomeApi#recommends} matches.
     */
    private static boolean hasOne(Object entries, String selectionJson) {
        if (selectionJson.trim().isEmpty()) {
            return true;
        }
        List<?> selected = Backend.GSON.fromJson(selectionJson, List.class);
        if (selected == null || selected.isEmpty()) {
            return true;
        }
        if (!(entries instanceof List)) {
            return false;
        }
        for (Object sel : selected) {
            String sr = sel instanceof Map ? Store.str(cast(sel), "Sr") : "";
            String value = sel instanceof Map ? Store.str(cast(sel), "Value").trim() : "";
            for (Object e : (List<?>) entries) {
                Map<String, Object> entry = e instanceof Map ? cast(e) : null;
                if (entry != null && ((!sr.isEmpty() && sr.equals(Store.str(entry, "Sr")))
                        || (!value.isEmpty() && value.equalsIgnoreCase(Store.str(entry, "Value").trim())))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the job's range from..to meets the asked range (times unit); open ends pass. */
    private static boolean meets(Map<String, Object> job, String fromCol, String toCol, String askFrom, String askTo, int unit) {
        int jobFrom = number(Store.str(job, fromCol), 0);
        int jobTo = number(Store.str(job, toCol), Integer.MAX_VALUE);
        return (askFrom.trim().isEmpty() || jobTo >= number(askFrom, 0) * unit)
                && (askTo.trim().isEmpty() || jobFrom <= number(askTo, 0) * unit);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Date parse(String cDt) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(cDt);
        } catch (Exception e) {
            return null;
        }
    }

    /** The posting date as "dd-MMM-yyyy". */
    private static String dateText(String cDt) {
        Date d = parse(cDt);
        return d == null ? "" : new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(d);
    }

    /** How long ago, e.g. "3 days ago". */
    private static String timeAgo(String cDt) {
        Date d = parse(cDt);
        if (d == null) {
            return "";
        }
        long minutes = Math.max(0, (System.currentTimeMillis() - d.getTime()) / 60000);
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        long days = hours / 24;
        return days + (days == 1 ? " day ago" : " days ago");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
