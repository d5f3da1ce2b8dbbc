/*
 * Every editor and picker starts with REQUEST_EDIT, and onActivityResult answers any RESULT_OK for
 * it by calling loadProfile again. After an edit the screen therefore shows the server's copy
 * instead of patching local state. loadProfile makes one Volley GET; showProfile copies the fields
 * into the String fields that the personal editor receives, refills the four lists in place and
 * rebuilds the address rows. The picture takes its own REQUEST_PICTURE path into uploadPicture,
 * and a "Success" reply also ends in loadProfile.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.adapter.EducationAdapter;
import com.evbeto.adapter.ExprienceAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.interfaces.ApiConfig;
import com.evbeto.model.AddressListPL;
import com.evbeto.model.EducationPL;
import com.evbeto.model.ExpriencePL;
import com.evbeto.model.SelectDesignationPL;
import com.evbeto.model.SelectLanguagesPL;
import com.evbeto.service.AppConfig;
import com.evbeto.utils.Controller;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The candidate's own profile. It loads getCandidateProfile and shows the picture, the personal
 * details, the education and experience lists (EducationAdapter / ExprienceAdapter), the key
 * skills, the languages and the addresses. Each entry opens its editor for a result, and a
 * RESULT_OK from any of them loads the profile again. Tapping the picture picks an image, which is
 * uploaded to UploadProfilePicByPhone.
 */
public class Profile extends AppCompatActivity {
    /**
     * Two request codes keep the image picker's result apart from editor results, which
     * onActivityResult treats differently.
     */
    static final int REQUEST_EDIT = 301;
    static final int REQUEST_PICTURE = 302;
    AsSqlLite db;
    Gson gson = new Gson();
    ImageView imgProfile;
    TextView txtName, txtGender, txtDob, txtMobile, txtEmail, txtAbout, txtResume, txtKeySkills, txtLanguages;
    LinearLayout lnrAddresses;
    /**
     * These list objects are handed to the adapters in onCreate and to the pickers on click, so
     * showProfile clears and refills the same instances instead of replacing them.
     */
    ArrayList<EducationPL> educationList = new ArrayList<>();
    ArrayList<ExpriencePL> experienceList = new ArrayList<>();
    ArrayList<SelectDesignationPL> keySkills = new ArrayList<>();
    ArrayList<SelectLanguagesPL> languages = new ArrayList<>();
    EducationAdapter educationAdapter;
    ExprienceAdapter experienceAdapter;
    /**
     * Latest personal values from the server, kept so the personal editor opens prefilled; they
     * stay empty until the first load answers.
     */
    String Name = "", Gender = "", DOB = "", About = "", Mobile = "", EmailID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        db = new AsSqlLite(this);
        imgProfile = findViewById(R.id.imgProfile);
        txtName = findViewById(R.id.txtName);
        txtGender = findViewById(R.id.txtGender);
        txtDob = findViewById(R.id.txtDob);
        txtMobile = findViewById(R.id.txtMobile);
        txtEmail = findViewById(R.id.txtEmail);
        txtAbout = findViewById(R.id.txtAbout);
        txtResume = findViewById(R.id.txtResume);
        txtKeySkills = findViewById(R.id.txtKeySkills);
        txtLanguages = findViewById(R.id.txtLanguages);
        lnrAddresses = findViewById(R.id.lnrAddresses);

        RecyclerView lstEducation = findViewById(R.id.lstEducation);
        lstEducation.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the last argument, which is how the adapter reaches
        // EditEducaion; ExprienceAdapter gets it the same way for EditExperience.
        educationAdapter = new EducationAdapter(this, educationList, this);
        lstEducation.setAdapter(educationAdapter);
        RecyclerView lstExperience = findViewById(R.id.lstExperience);
        lstExperience.setLayoutManager(new LinearLayoutManager(this));
        experienceAdapter = new ExprienceAdapter(this, experienceList, this);
        lstExperience.setAdapter(experienceAdapter);

        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.txtEditPersonal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile.this, EditUserProfile.class);
                // Extra keys differ from the field names (aboutus, mobilevalue, emailValue), so
                // renaming one here means changing the receiving screen too.
                i.putExtra("Name", Name);
                i.putExtra("Gender", Gender);
                i.putExtra("DOB", DOB);
                i.putExtra("aboutus", About);
                i.putExtra("mobilevalue", Mobile);
                i.putExtra("emailValue", EmailID);
                startActivityForResult(i, REQUEST_EDIT);
            }
        });
        findViewById(R.id.txtAddEducation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Profile.this, AddEducationProfile.class), REQUEST_EDIT);
            }
        });
        findViewById(R.id.txtAddExperience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Profile.this, AddExperienceProfile.class), REQUEST_EDIT);
            }
        });
        findViewById(R.id.txtEditKeySkills).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the current skills and edits its own copy of them.
                Intent i = new Intent(Profile.this, SelectKeyskills.class);
                // The ArrayList travels as a Serializable extra, so every SelectDesignationPL in
                // it must serialize as well.
                i.putExtra("mData", keySkills);
                startActivityForResult(i, REQUEST_EDIT);
            }
        });
        findViewById(R.id.txtEditLanguages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile.this, SelectLanguages.class);
                i.putExtra("mData", languages);
                startActivityForResult(i, REQUEST_EDIT);
            }
        });
        findViewById(R.id.txtAddAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Profile.this, AddAddress.class), REQUEST_EDIT);
            }
        });
        findViewById(R.id.txtAddCompanyAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Profile.this, AddCompanyWithAddressProfileAdd.class), REQUEST_EDIT);
            }
        });
        // One listener shared by the picture and its label, so both open the same image picker.
        View.OnClickListener pickPicture = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, REQUEST_PICTURE);
            }
        };
        imgProfile.setOnClickListener(pickPicture);
        findViewById(R.id.txtChangePicture).setOnClickListener(pickPicture);

        loadProfile();
    }

    /**
     * Called by EducationAdapter's edit button.
     */
    public void EditEducaion(EducationPL model) {
        Intent i = new Intent(this, EditEducation.class);
        // putExtra accepts the model only as Serializable or Parcelable, so EducationPL must be
        // one of them.
        i.putExtra("model", model);
        startActivityForResult(i, REQUEST_EDIT);
    }

    /**
     * Called by ExprienceAdapter's edit button.
     */
    public void EditExperience(ExpriencePL model) {
        Intent i = new Intent(this, EditExperience.class);
        // The same requirement applies to ExpriencePL.
        i.putExtra("model", model);
        startActivityForResult(i, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture results are handled separately and do not reload here; the reload comes after a
        // successful upload.
        if (requestCode == REQUEST_PICTURE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                uploadPicture(data.getData());
            }
        } else if (resultCode == RESULT_OK) {
            loadProfile();
        }
    }

    void loadProfile() {
        try {
            // Each value is URL-encoded, so a token that contains & or + still arrives as one
            // parameter.
            String url = CommonMethods.BASE_URL_K + "getCandidateProfile?UserID=" + URLEncoder.encode(db.getuserId(), "UTF-8")
                    + "&TokenKey=" + URLEncoder.encode(db.getTokenKey(), "UTF-8")
                    + "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
            // Cancelling by the same tag first means an older request that is still pending does
            // not deliver after the newer one.
            Controller.getInstance().cancelPendingRequests("getCandidateProfile");
            CommonMethods.showdialog(this);
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    CommonMethods.hidedialog();
                    try {
                        // A body of exactly "99" shows the failure message. Anything else must
                        // parse as a JSON object, or the error is only logged and the screen keeps
                        // its earlier content.
                        if (response.equals("99")) {
                            CommonMethods.ShowError("Transaction failed. Please try again.", 0, Profile.this);
                        } else {
                            showProfile(new JSONObject(response));
                        }
                    } catch (Exception e) {
                        Log.d("CheckError", "CheckError: " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonMethods.hidedialog();
                    CommonMethods.ShowError("Check Your Internet Connection", 0, Profile.this);
                }
            });
            // Timeout 60000 ms with one retry. The multiplier 1.0 adds the current timeout again
            // for the retry (60 s, then 120 s), so the dialog can stay up for about three minutes.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            Controller.getInstance().addToRequestQueue(request, "getCandidateProfile");
        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());
        }
    }

    /**
     * Every key read with optString falls back to "", but getJSONArray throws if Education,
     * Experience, KeySkills, Languages or Address is missing. That throw stops the update partway,
     * after the personal fields are already set, and the caller only logs it.
     */
    void showProfile(JSONObject profile) throws Exception {
        Name = profile.optString("Name");
        Gender = profile.optString("Gender");
        DOB = profile.optString("DOB");
        About = profile.optString("About");
        Mobile = profile.optString("Mobile");
        EmailID = profile.optString("EmailID");
        txtName.setText(Name);
        // Gender arrives as a code: "1" shows Male, "2" Female, and anything else a blank.
        txtGender.setText(Gender.equals("1") ? "Male" : Gender.equals("2") ? "Female" : "");
        txtDob.setText(DOB);
        txtMobile.setText(Mobile);
        txtEmail.setText(EmailID);
        txtAbout.setText(About);
        // Only whether a resume path exists is shown, not the file's name.
        txtResume.setText(profile.optString("Resume").equals("") ? "No resume uploaded" : "Uploaded");

        educationList.clear();
        // Gson maps the JSON array to an array of models, and its elements are appended to the
        // cleared list before the adapter is told the whole set changed.
        educationList.addAll(Arrays.asList(gson.fromJson(profile.getJSONArray("Education").toString(), EducationPL[].class)));
        educationAdapter.notifyDataSetChanged();
        experienceList.clear();
        experienceList.addAll(Arrays.asList(gson.fromJson(profile.getJSONArray("Experience").toString(), ExpriencePL[].class)));
        experienceAdapter.notifyDataSetChanged();

        keySkills.clear();
        keySkills.addAll(Arrays.asList(gson.fromJson(profile.getJSONArray("KeySkills").toString(), SelectDesignationPL[].class)));
        String skills = "";
        for (SelectDesignationPL skill : keySkills) {
            // Builds a comma-separated line: names Java and SQL give "Java, SQL", and no skills
            // leaves the label empty.
            skills = skills.equals("") ? skill.Name : skills + ", " + skill.Name;
        }
        txtKeySkills.setText(skills);

        // Ability "1" read, "2" write, "3" both, as SelectLanguages sets it.
        languages.clear();
        languages.addAll(Arrays.asList(gson.fromJson(profile.getJSONArray("Languages").toString(), SelectLanguagesPL[].class)));
        String text = "";
        for (SelectLanguagesPL language : languages) {
            // An unknown or missing code adds no suffix. For example, English with IsRead "3"
            // becomes "English (Read, Write)", but with "4" it shows plain "English".
            String ability = "1".equals(language.IsRead) ? " (Read)" : "2".equals(language.IsRead) ? " (Write)"
                    : "3".equals(language.IsRead) ? " (Read, Write)" : "";
            text = text.equals("") ? language.Name + ability : text + ", " + language.Name + ability;
        }
        txtLanguages.setText(text);

        // The rows are rebuilt from scratch on each load, so addresses from an earlier load do not
        // pile up.
        lnrAddresses.removeAllViews();
        // Declared final so that each row's listener opens the editor with its own address.
        for (final AddressListPL address : gson.fromJson(profile.getJSONArray("Address").toString(), AddressListPL[].class)) {
            TextView row = new TextView(this);
            // setPadding takes raw pixels, while setTextSize(16) is in sp.
            row.setPadding(0, 16, 0, 16);
            row.setTextSize(16);
            row.setText(address.BldgName + ", " + address.Locality + ", " + address.City + ", " + address.State + ", "
                    + address.Country + " " + address.PinCode);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Profile.this, EditAddress.class);
                    i.putExtra("model", address);
                    startActivityForResult(i, REQUEST_EDIT);
                }
            });
            lnrAddresses.addView(row);
        }

        // ProfilePic is the picture's path on the server, as on the dashboard.
        String ProfilePic = profile.optString("ProfilePic");
        // With an empty path the view keeps its current image. Otherwise the placeholder shows
        // until Picasso finishes the download.
        if (!ProfilePic.equals("")) {
            Picasso.with(this).load(CommonMethods.PROFILE_PIC_BASE_URL + ProfilePic).placeholder(R.drawable.user_icon).into(imgProfile);
        }
    }

    /**
     * Sends the picked image with the user's mobile number (the "userid" part) and its extension.
     * The server answers "Success" once the picture is stored, and the profile is loaded again.
     */
    void uploadPicture(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole image is read into memory first, because the request body is built from
            // the complete byte array.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String type = getContentResolver().getType(uri);
            // With no type from the provider the bytes are sent as JPEG, and a type MimeTypeMap
            // cannot map gets the jpg extension. For example, image/png gives png and the part is
            // named profile.png.
            if (type == null) {
                type = "image/jpeg";
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (extension == null) {
                extension = "jpg";
            }
            // The part's file name is always "profile." plus the extension; the picked file's own
            // name is not used.
            MultipartBody.Part file = MultipartBody.Part.createFormData("file", "profile." + extension,
                    RequestBody.create(MediaType.parse(type), bytes.toByteArray()));
            RequestBody mobile = RequestBody.create(MediaType.parse("text/plain"), db.getUserMobileNo());
            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), extension);
            CommonMethods.showdialog(this);
            Call<String> call = AppConfig.getRetrofit().create(ApiConfig.class).uploadProfilePic(file, mobile, name);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, final retrofit2.Response<String> response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonMethods.hidedialog();
                            if ("Success".equals(response.body())) {
                                loadProfile();
                            } else {
                                // Any other body is shown as it is; a null body shows the text
                                // "null".
                                CommonMethods.ShowError("" + response.body(), 0, Profile.this);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonMethods.hidedialog();
                            CommonMethods.ShowError("Check Your Internet Connection", 0, Profile.this);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors here are only logged, and the user sees no message.
            Log.d("CheckError", "CheckError: " + e.toString());
        }
    }
}
