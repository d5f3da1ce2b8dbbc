package stubs.backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see {@link Backend}). Profile: getCandidateProfile, UpdateProfileN,
 * EditEducation, viaDeleteEducation, EditExperience, viaDeleteExperience, viaAutoFillMaster (typ 5
 * key skills, typ 6 languages, from data/keyskills.json and data/languages.json), UpdateKeySkills,
 * UpdateLanguage, AddBranch, EditBranch, UploadProfilePicByPhone and the stored pictures.
 *
 * Tables: users (Name, Gender, DOB, About, Mobile, EmailID, ProfilePic, Resume, KeySkills,
 * Languages), education and experience (rows under the EducationPL / ExpriencePL keys with UserID
 * and SrNo, added by OnboardingApi's addEducation / addExperience), addresses (UserID, SrNo and the
 * AddressListPL keys), keyskills and languages (the master lists, Sr and Name), profilepics (the
 * uploaded pictures: Sr, UserID, Path, Type, Data).
 */
final class ProfileApi {

    /** Where the stored pictures are served: https://www.jobsite.example + path. */
    static final String PICTURE_HOST = "https://www.jobsite.example";

    private ProfileApi() {
    }

    static void register(Backend b) {
        b.route("/AppApi/getCandidateProfile", req -> profile(b.store, req));
        b.route("/AppApi/UpdateProfileN", req -> updateProfile(b.store, req));
        b.route("/AppApi/EditEducation", req -> {
            if (req.p("IsMostRelevent").equals("1") && record(b.store, "education", req.p("UserID"), req.p("Sr")) != null) {
                OnboardingApi.clearMostRelevant(b.store, req.p("UserID"));
            }
            return edit(b.store, "education", req, "Sr",
                    "EducationType", "Institute", "QualificationId", "Qualification", "CourseType", "Specialization",
                    "FromDate", "ToDate", "IsMostRelevent");
        });
        b.route("/AppApi/viaDeleteEducation", req -> delete(b.store, "education", req));
        b.route("/AppApi/EditExperience", req -> {
            // the industry's name comes as IndustryName and is kept as ExpriencePL's Industry
            req.params.put("Industry", req.p("IndustryName"));
            return edit(b.store, "experience", req, "Sr", "CompanyName", "Designation", "DesignationId",
                    "IndustryId", "Industry", "Location", "FromDate", "ToDate", "IsWorking");
        });
        b.route("/AppApi/viaDeleteExperience", req -> delete(b.store, "experience", req));
        b.route("/AppApi/viaAutoFillMaster", req -> master(b.store, req));
        b.route("/AppApi/UpdateKeySkills", req -> updateList(b.store, req, "keyskills", "KeySkills", "KeySkills"));
        b.route("/AppApi/UpdateLanguage", req -> updateList(b.store, req, "languages", "Languages", "Languages"));
        b.route("/AppApi/AddBranch", req -> addBranch(b.store, req));
        b.route("/AppApi/EditBranch", req -> editBranch(b.store, req));
        b.route("/AppApi/UploadProfilePicByPhone", req -> uploadPicture(b, req));
    }

    /** The profile of UserID: the user's details with their records, or "99" for no such user. */
    static Object profile(Store s, Backend.Req req) {
        Map<String, Object> user = s.first("users", "UserID", req.p("UserID"));
        if (user == null) {
            return "99";
        }
        Map<String, Object> p = Store.row("UserID", Store.str(user, "UserID"), "Name", Store.str(user, "Name"),
                "Gender", Store.str(user, "Gender"), "DOB", Store.str(user, "DOB"), "About", Store.str(user, "About"),
                "Mobile", Store.str(user, "Mobile"), "CountryCode", Store.str(user, "CountryCode"),
                "EmailID", Store.str(user, "EmailID"), "ProfilePic", path(Store.str(user, "ProfilePic")),
                "Resume", Store.str(user, "Resume"));
        p.put("Education", s.where("education", "UserID", Store.str(user, "UserID")));
        p.put("Experience", s.where("experience", "UserID", Store.str(user, "UserID")));
        p.put("KeySkills", user.get("KeySkills") == null ? new ArrayList<>() : user.get("KeySkills"));
        p.put("Languages", user.get("Languages") == null ? new ArrayList<>() : user.get("Languages"));
        p.put("Address", s.where("addresses", "UserID", Store.str(user, "UserID")));
        return p;
    }

    /** The path of a stored picture's URL, as the app puts it after its own host. */
    static String path(String url) {
        return url.startsWith("http") ? URI.create(url).getRawPath() : url;
    }

    /** "1" saved, "2" the email is another user's, "3" the mobile is another user's, "4" wrong token. */
    static Object updateProfile(Store s, Backend.Req req) {
        Map<String, Object> user = s.first("users", "UserID", req.p("UserID"));
        if (user == null) {
            return "99";
        }
        if (!Store.str(user, "TokenKey").equals(req.p("TokenKey"))) {
            return "4";
        }
        for (Map<String, Object> other : s.table("users")) {
            if (other == user) {
                continue;
            }
            if (Store.str(other, "EmailID").equalsIgnoreCase(req.p("EmailID"))) {
                return "2";
            }
            if (Store.str(other, "Mobile").equals(req.p("Mobile"))) {
                return "3";
            }
        }
        user.put("Name", req.p("Name"));
        user.put("Gender", req.p("Gender"));
        user.put("Mobile", req.p("Mobile"));
        user.put("EmailID", req.p("EmailID"));
        user.put("DOB", req.p("DOB"));
        user.put("About", req.p("Aboutus"));
        return "1";
    }

    /** Changes the user's record named by the id parameter; "Success". */
    static Object edit(Store s, String table, Backend.Req req, String idParam, String... columns) {
        Map<String, Object> row = record(s, table, req.p("UserID"), req.p(idParam));
        if (row == null) {
            return "Record not found";
        }
        for (String c : columns) {
            row.put(c, req.p(c));
        }
        return "Success";
    }

    static Object delete(Store s, String table, Backend.Req req) {
        Map<String, Object> row = record(s, table, req.p("UserID"), req.p("SrNo"));
        if (row == null) {
            return "Record not found";
        }
        s.table(table).remove(row);
        return "Success";
    }

    static Map<String, Object> record(Store s, String table, String userId, String srNo) {
        for (Map<String, Object> row : s.where(table, "UserID", userId)) {
            if (Store.str(row, "SrNo").equals(srNo)) {
                return row;
            }
        }
        return null;
    }

    /** typ 5 key skills, typ 6 languages: the entries whose name holds txt; "Any" always stays. */
    static Object master(Store s, Backend.Req req) {
        String table = "5".equals(req.p("typ")) ? "keyskills" : "6".equals(req.p("typ")) ? "languages" : null;
        if (table == null) {
            return "99";
        }
        String txt = req.p("txt").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : s.table(table)) {
            String name = Store.str(row, "Name");
            if (name.equals("Any") || name.toLowerCase(Locale.ROOT).contains(txt)) {
                out.add(Store.row("Sr", Store.str(row, "Sr"), "Name", name));
            }
        }
        return out;
    }

    /**
     * UpdateKeySkills / UpdateLanguage in both forms the app sends: master ids joined by ", " (the
     * pickers, languages with Ability "1"/"2"/"3" in the same order) or names joined by "," (the
     * device lists; a name the master list lacks is added to it). The user's list is replaced.
     */
    static Object updateList(Store s, Backend.Req req, String master, String param, String column) {
        Map<String, Object> user = s.first("users", "UserID", req.p("UserID"));
        if (user == null) {
            return "99";
        }
        List<String> items = split(req.p(param));
        List<String> abilities = split(req.p("Ability"));
        boolean ids = !items.isEmpty();
        for (String item : items) {
            ids = ids && s.first(master, "Sr", item) != null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> entry = ids ? s.first(master, "Sr", items.get(i)) : byName(s, master, items.get(i));
            Map<String, Object> chosen = Store.row("Sr", Store.str(entry, "Sr"), "Name", Store.str(entry, "Name"));
            if (column.equals("Languages")) {
                chosen.put("Ability", i < abilities.size() ? abilities.get(i) : "");
            }
            list.add(chosen);
        }
        user.put(column, list);
        return "Success";
    }

    static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        for (String part : joined.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    static Map<String, Object> byName(Store s, String master, String name) {
        for (Map<String, Object> row : s.table(master)) {
            if (Store.str(row, "Name").equalsIgnoreCase(name)) {
                return row;
            }
        }
        return s.insert(master, "Sr", Store.row("Name", name));
    }

    /** A branch address of the user; "1". */
    static Object addBranch(Store s, Backend.Req req) {
        String userId = req.p("UserID");
        if (s.first("users", "UserID", userId) == null) {
            return "User not found";
        }
        Map<String, Object> row = Store.row("UserID", userId, "CompanyName", "");
        address(row, req);
        s.insert("addresses", "SrNo", row);
        return "1";
    }

    static Object editBranch(Store s, Backend.Req req) {
        Map<String, Object> row = record(s, "addresses", req.p("UserID"), req.p("BranchSr"));
        if (row == null) {
            return "Address not found";
        }
        address(row, req);
        return "1";
    }

    static void address(Map<String, Object> row, Backend.Req req) {
        row.put("BldgName", req.p("BldgName"));
        row.put("Locality", req.p("Locality"));
        row.put("City", req.p("City"));
        row.put("State", req.p("State"));
        row.put("PinCode", req.p("PinCode"));
        row.put("Country", req.p("Country"));
        row.put("CountryId", req.p("countryId"));
        row.put("StateId", req.p("stateId"));
        row.put("CityId", req.p("cityId"));
    }

    /**
     * The picture of the user whose mobile number is the "userid" part: stored, served at its own
     * path under PICTURE_HOST, and set as the user's ProfilePic; "Success".
     */
    static Object uploadPicture(Backend b, Backend.Req req) {
        Map<String, Object> user = b.store.first("users", "Mobile", req.p("userid"));
        Backend.Part file = req.parts.get("file");
        if (user == null) {
            return "User not found";
        }
        if (file == null || file.data.length == 0) {
            return "No picture";
        }
        String extension = req.p("extension").replace(".", "");
        Map<String, Object> row = b.store.insert("profilepics", "Sr", Store.row("UserID", Store.str(user, "UserID"),
                "Type", file.contentType == null ? "image/" + extension : file.contentType, "Data", file.data));
        String path = "/ProfilePic/" + Store.str(row, "Sr") + "." + extension;
        row.put("Path", path);
        b.route(path, r -> picture(b.store, path));
        user.put("ProfilePic", PICTURE_HOST + path);
        return "Success";
    }

    static Object picture(Store s, String path) {
        Map<String, Object> row = s.first("profilepics", "Path", path);
        if (row == null) {
            return "Not found: " + path;
        }
        return new Backend.Raw((byte[]) row.get("Data"), Store.str(row, "Type"));
    }
}
