/*
 * Routes the app's onboarding calls to static handlers that read and change the backend's shared
 * Store, so each call sees the rows left by earlier ones. The save handlers except the resume
 * upload first check the base token, then find the user row by UserID or mobile, and validate the
 * fields. A failed check gives a plain message string, or "99" from the lists. Success either
 * edits the user row in place or inserts a row with a fresh SrNo, and answers "Success", a small
 * map or a list. The lookups keep rows whose name holds the search text, ignoring case, filtered
 * by the parent id where one is given; masterN skips the first index matches and returns up to
 * PAGE rows. An upload inserts the file first, so the name userID_Seq.ext can use the new Seq; it
 * then drops the user's earlier files and points users.Resume at the /Uploads/Resume route, which
 * serves the stored bytes by that name.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see {@link Backend}), standing in for the app backend's onboarding
 * endpoints: apiAddDetails (profile of a verified mobile), addCompanyBranchAddress, the country /
 * state / city lists, viaAutoFillMasterN (industries, departments, designations, qualifications),
 * addExperience, addEducation and UploadResumeAndroid, whose files are served back under
 * https://www.jobsite.example/Uploads/Resume?file=NAME.
 *
 * Tables: users (Name, Gender "1" male / "2" female, EmailID, Password, CountryCode, RoleID,
 * IsFresher, Resume), addresses, experience and education (one row per record with UserID and
 * SrNo, columns under the app's JSON keys), resumes (the stored files); seeded countries, states,
 * cities, industries, departments, designations and qualifications.
 */
final class OnboardingApi {

    /** Rows per page of viaAutoFillMasterN. */
    static final int PAGE = 20;
    static final String RESUME_URL = "https://www.jobsite.example/Uploads/Resume?file=";

    private OnboardingApi() {
    }

    static void register(Backend b) {
        b.route("/AppApi/apiAddDetails", req -> addDetails(b.store, req));
        b.route("/AppApi/addCompanyBranchAddress", req -> addCompanyBranchAddress(b.store, req));
        b.route("/AppApi/viaAutoFillCountryList", req -> list(b.store, "countries", null, null, req.p("searchText"), "countryName"));
        b.route("/AppApi/viatAutoFillStateList", req -> list(b.store, "states", "CountrySr", req.param("CountrySr"), req.p("searchText"), "stateName"));
        b.route("/AppApi/viatAutoFillCityList", req -> list(b.store, "cities", "StateSr", req.param("stateSr"), req.p("searchText"), "cityName"));
        b.route("/AppApi/viaAutoFillMasterN", req -> masterN(b.store, req));
        b.route("/AppApi/addExperience", req -> addExperience(b.store, req));
        b.route("/AppApi/addEducation", req -> addEducation(b.store, req));
        b.route("/AppApi/UploadResumeAndroid", req -> uploadResume(b.store, req));
        b.route("/Uploads/Resume", req -> {
            Map<String, Object> file = b.store.first("resumes", "Name", req.p("file"));
            return file == null ? "File not found" : new Backend.Raw((byte[]) file.get("Data"), Store.str(file, "ContentType"));
        });
    }

    /** The app's base token, sent as BaseTokenkey by the save calls and BaseTokenKey by the lists. */
    static boolean baseToken(Backend.Req req) {
        String t = req.param("BaseTokenkey") != null ? req.param("BaseTokenkey") : req.p("BaseTokenKey");
        return Backend.BASE_TOKEN_KEY.equals(t);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Fills in the profile of the verified candidate with that mobile; answers {"userID": id}. */
    static Object addDetails(Store s, Backend.Req req) {
        if (!baseToken(req)) {
            return "Invalid token";
        }
        String mobile = req.p("mobile").trim();
        String code = req.p("countryCodeMobile").trim();
        if (blank(req.p("NAME")) || blank(req.p("EMAILID")) || blank(req.p("password")) || mobile.isEmpty()) {
            return "Please fill in all details";
        }
        Map<String, Object> user = null;
        for (Map<String, Object> row : s.where("users", "Mobile", mobile)) {
            if (code.isEmpty() || Store.str(row, "CountryCode").isEmpty() || Store.str(row, "CountryCode").equals(code)) {
                user = row;
            }
        }
        if (user == null) {
            return "This mobile number is not registered";
        }
        if (Store.str(user, "RoleID").equals("3")) {
            return "This mobile number is already registered as recruiter";
        }
        if (!Store.str(user, "Verified").equals("1")) {
            return "This mobile number is not verified";
        }
        if (!Store.str(user, "TokenKey").isEmpty() && !Store.str(user, "TokenKey").equals(req.p("loginTokenKey"))) {
            return "Invalid token";
        }
        for (Map<String, Object> other : s.where("users", "EmailID", req.p("EMAILID").trim())) {
            if (other != user) {
                return "This email ID is already registered";
            }
        }
        user.put("Name", req.p("NAME").trim());
        user.put("Gender", req.p("Gender").equalsIgnoreCase("female") ? "2" : "1");
        user.put("EmailID", req.p("EMAILID").trim());
        user.put("Password", req.p("password"));
        if (!code.isEmpty()) {
            user.put("CountryCode", code);
        }
        user.put("RoleID", blank(req.param("typeProfession")) ? "4" : req.p("typeProfession"));
        return Store.row("userID", Store.str(user, "UserID"));
    }

    static Object addCompanyBranchAddress(Store s, Backend.Req req) {
        if (!baseToken(req)) {
            return "Invalid token";
        }
        Map<String, Object> user = s.first("users", "UserID", req.p("UserID"));
        if (user == null) {
            return "Invalid user";
        }
        for (String k : new String[]{"Country", "State", "City", "BldgName", "Locality", "PinCode"}) {
            if (blank(req.param(k))) {
                return "Please fill in the " + k;
            }
        }
        String cityId = req.p("CityId");
        if (cityId.isEmpty() || cityId.equals("0")) {
            // The onboarding form sends the city by name only: look it up in the picked state.
            for (Map<String, Object> city : s.where("cities", "StateSr", req.p("StateID"))) {
                if (Store.str(city, "cityName").equalsIgnoreCase(req.p("City").trim())) {
                    cityId = Store.str(city, "sr");
                }
            }
        }
        s.insert("addresses", "SrNo", Store.row("UserID", req.p("UserID"), "SrNo", "",
                "CompanyName", blank(req.param("CompanyName")) ? Store.str(user, "CompanyName") : req.p("CompanyName").trim(),
                "BldgName", req.p("BldgName").trim(), "Locality", req.p("Locality").trim(),
                "City", req.p("City").trim(), "CityId", cityId,
                "State", req.p("State").trim(), "StateId", req.p("StateID"),
                "Country", req.p("Country").trim(), "CountryId", req.p("CountryId"),
                "PinCode", req.p("PinCode").trim(), "cBy", req.p("cBy")));
        return "Success";
    }

    /** Rows of a seeded table whose parent column matches and whose name holds the search text. */
    static Object list(Store s, String table, String parentCol, String parent, String search, String nameCol) {
        if (parentCol != null && blank(parent)) {
            return "99";
        }
        String q = search.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : parentCol == null ? s.table(table) : s.where(table, parentCol, parent)) {
            if (Store.str(row, nameCol).toLowerCase(Locale.ROOT).contains(q)) {
                out.add(Store.row("sr", Store.str(row, "sr"), nameCol, Store.str(row, nameCol)));
            }
        }
        return out;
    }

    /** One page (PAGE rows from index) of a master list: typ 1 industries, 2 departments, 3 designations, 4 qualifications. */
    static Object masterN(Store s, Backend.Req req) {
        String table;
        switch (req.p("typ")) {
            case "1": table = "industries"; break;
            case "2": table = "departments"; break;
            case "3": table = "designations"; break;
            case "4": table = "qualifications"; break;
            default: return "99";
        }
        if (!baseToken(req)) {
            return "99";
        }
        int index;
        try {
            index = Math.max(0, Integer.parseInt(req.p("index").trim()));
        } catch (NumberFormatException e) {
            index = 0;
        }
        String q = req.p("txt").trim().toLowerCase(Locale.ROOT);
        String eduType = req.p("eduTyp").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        int matched = 0;
        for (Map<String, Object> row : s.table(table)) {
            if (!Store.str(row, "Name").toLowerCase(Locale.ROOT).contains(q)
                    || (table.equals("qualifications") && !eduType.isEmpty() && !Store.str(row, "EduType").equals(eduType))) {
                continue;
            }
            if (matched++ >= index && out.size() < PAGE) {
                out.add(Store.row("Sr", Store.str(row, "Sr"), "Name", Store.str(row, "Name")));
            }
        }
        return out;
    }

    static Object addExperience(Store s, Backend.Req req) {
        if (!baseToken(req)) {
            return "Invalid token";
        }
        Map<String, Object> user = s.first("users", "UserID", req.p("UserID"));
        if (user == null) {
            return "Invalid user";
        }
        if (req.p("IsFresher").equals("1")) {
            user.put("IsFresher", "1");
            return "Success";
        }
        if (blank(req.param("CompanyName"))) {
            return "Enter Company Name";
        }
        boolean working = req.p("IsWorking").equals("1");
        s.insert("experience", "SrNo", Store.row("UserID", req.p("UserID"), "SrNo", "",
                "CompanyName", req.p("CompanyName").trim(), "Designation", req.p("Designation").trim(),
                "DesignationId", req.p("DesignationId"), "Industry", req.p("IndustryName").trim(),
                "IndustryId", req.p("IndustryId"),
                "Location", req.p("Location").trim(),
                "FromDate", req.p("FromDate"), "ToDate", working ? "" : req.p("ToDate"),
                "IsWorking", working ? "1" : "0"));
        user.put("IsFresher", "0");
        return "Success";
    }

    static Object addEducation(Store s, Backend.Req req) {
        if (!baseToken(req)) {
            return "Invalid token";
        }
        if (s.first("users", "UserID", req.p("UserID")) == null) {
            return "Invalid user";
        }
        if (blank(req.param("Qualification")) || blank(req.param("Institute"))) {
            return "Enter Qualification and Institute";
        }
        boolean mostRelevant = req.p("IsMostRelevent").equals("1");
        if (mostRelevant) {
            clearMostRelevant(s, req.p("UserID"));
        }
        s.insert("education", "SrNo", Store.row("UserID", req.p("UserID"), "SrNo", "",
                "EducationType", req.p("EducationType"), "CourseType", req.p("CourseType"),
                "Institute", req.p("Institute").trim(), "FromDate", req.p("FromDate"), "ToDate", req.p("ToDate"),
                "Qualification", req.p("Qualification").trim(), "QualificationId", req.p("QualificationId"),
                "Specialization", req.p("Specialization").trim(), "IsMostRelevent", mostRelevant ? "1" : "0"));
        return "Success";
    }

    /** Only one education record of a user is the most relevant: marking one unmarks the others. */
    static void clearMostRelevant(Store s, String userId) {
        for (Map<String, Object> row : s.where("education", "UserID", userId)) {
            row.put("IsMostRelevent", "0");
        }
    }

    /** Stores the resume (PDF or Word) of the user whose mobile is the "userid" part, replacing an earlier one; users.Resume = its URL. */
    static Object uploadResume(Store s, Backend.Req req) {
        Map<String, Object> user = s.first("users", "Mobile", req.p("userid").trim());
        if (user == null) {
            return "Invalid user";
        }
        Backend.Part file = null;
        for (Backend.Part part : req.parts.values()) {
            if (part.filename != null) {
                file = part;
            }
        }
        if (file == null || file.data.length == 0) {
            return "Please select a resume file";
        }
        String ext = req.p("extension").trim().toLowerCase(Locale.ROOT);
        String type;
        switch (ext) {
            case "pdf": type = "application/pdf"; break;
            case "doc": type = "application/msword"; break;
            case "docx": type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; break;
            default: return "Only PDF or Word files can be uploaded";
        }
        String userId = Store.str(user, "UserID");
        Map<String, Object> stored = s.insert("resumes", "Seq", Store.row("Seq", "", "UserID", userId,
                "ContentType", type, "FileName", file.filename, "Data", file.data));
        String name = userId + "_" + Store.str(stored, "Seq") + "." + ext;
        stored.put("Name", name);
        s.table("resumes").removeIf(r -> r != stored && Store.str(r, "UserID").equals(userId));
        user.put("Resume", RESUME_URL + name);
        return "Success";
    }
}
