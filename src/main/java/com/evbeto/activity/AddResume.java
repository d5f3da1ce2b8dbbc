/*
 * Two exits lead to the same openMain: Skip, and a "Success" reply from the upload. Picking goes
 * through startActivityForResult, and onActivityResult checks the request code and result before
 * calling uploadResume. That method reads the file's name and bytes, builds a three-part multipart
 * request (file, mobile number, extension) and sends it asynchronously, with a progress dialog
 * that each callback hides. Any other reply, a network failure or a read error leaves the user
 * here with an error, free to pick again.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.interfaces.ApiConfig;
import com.evbeto.service.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of profile setup, after AddEducation. The user picks a resume file with the system
 * document picker and it is uploaded to UploadResumeAndroid; a "Success" reply, like Skip, opens
 * MainActivity as the root of a fresh task.
 */
public class AddResume extends AppCompatActivity {

    static final int PICK_RESUME = 301;
    TextView txtResumeName, chooseResume, skippText;
    AsSqlLite db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resume);
        // Used only to read the mobile number sent with the upload.
        db = new AsSqlLite(getApplicationContext());
        txtResumeName = findViewById(R.id.txtResumeName);
        chooseResume = findViewById(R.id.chooseResume);
        skippText = findViewById(R.id.skippText);

        chooseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
                startActivityForResult(intent, PICK_RESUME);
            }
        });
        skippText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so nothing is uploaded and no dialog appears.
        if (requestCode == PICK_RESUME && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadResume(data.getData());
        }
    }

    private void uploadResume(Uri uri) {
        try {
            // Fallback name from the URI path, kept only when the provider returns no DISPLAY_NAME
            // row.
            String fileName = uri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
                cursor.close();
            }
            // Takes the text after the last dot, so "cv.final.docx" gives "docx" and a name with
            // no dot gives an empty extension.
            String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
            String type = getContentResolver().getType(uri);

            // The whole file is read into memory, 8192 bytes at a time, because the request body
            // is built from one complete byte array.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            txtResumeName.setText(fileName);

            // When the provider reports no MIME type, the part is sent as generic binary.
            RequestBody fileBody = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), bytes.toByteArray());
            MultipartBody.Part file = MultipartBody.Part.createFormData("file", fileName, fileBody);
            RequestBody mobile = RequestBody.create(MediaType.parse("text/plain"), db.getUserMobileNo());
            RequestBody ext = RequestBody.create(MediaType.parse("text/plain"), extension);

            // Shown before enqueue; both callbacks hide it, so it stays up until the server
            // answers or the call fails.
            CommonMethods.showdialog(this);
            Call<String> call = AppConfig.getRetrofit().create(ApiConfig.class).uploadFile(file, mobile, ext);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, final Response<String> response) {
                    // Retrofit answers on the main thread on a device; runOnUiThread keeps it there elsewhere.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonMethods.hidedialog();
                            // Only the exact body "Success" counts. Any other text is shown to the
                            // user as it is, and a null body, which Retrofit gives for an error
                            // status, gets the generic message.
                            if ("Success".equals(response.body())) {
                                openMain();
                            } else {
                                CommonMethods.ShowError(response.body() == null ? "Upload failed. Please try again." : response.body(), 1, AddResume.this);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("AddResume", "Failure: " + t.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonMethods.hidedialog();
                            CommonMethods.ShowError("Check Your Internet Connection", 1, AddResume.this);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors from reading the file or from building the request parts end up here, leaving
            // the user on this screen with a message.
            Log.d("CheckError", "CheckError: " + e.toString());
            CommonMethods.ShowError("Could not read the selected file.", 1, AddResume.this);
        }
    }

    private void openMain() {
        Intent intent = new Intent(AddResume.this, MainActivity.class);
        // Clearing the task removes the setup screens beneath, so Back from MainActivity does not
        // return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
