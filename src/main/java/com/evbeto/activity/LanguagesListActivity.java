/*
 * Shows the languages held in the local AsSqlLite database, lets the user add or edit entries on
 * separate screens, and sends the full set to the server's UpdateLanguage endpoint. init opens the
 * database, fetches a cursor with fetchLanguages and binds it to the list. The add and edit
 * screens use request code 201, and a RESULT_OK result makes onActivityResult swap in a new
 * database helper, cursor and adapter. The save button joins the cursor's rows with commas and
 * hands them to getProfileData, which builds the query string for makeStringReq's Volley GET. A
 * Success reply returns RESULT_OK and finishes the screen.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.Controller;

import java.net.URLEncoder;

public class LanguagesListActivity  extends AppCompatActivity {

    private ListView listView;
    ImageView plus;
    Cursor cursor;
    /**
     * "_id" fills the hidden id view and "LANGUAGES" the title view; the row click handler reads
     * both views back.
     */
    final String[] from = new  String[] {"_id", "LANGUAGES" };
    final int[] to = new int[] { R.id.id, R.id.title};

    AsSqlLite db;
    private SimpleCursorAdapter adapter;
    TextView txtsave;
    ImageView upButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_languages_list);
        init();
    }

    void init()
    {

        // Opened here rather than in onCreate, and before fetchLanguages needs it.
        db = new AsSqlLite(this);
        cursor = db.fetchLanguages();
        txtsave=(TextView)findViewById(R.id.txtsave);
        listView =  (ListView)findViewById(R.id.list_view);
        // The empty view shows whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.empty));

        plus=(ImageView)findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(LanguagesListActivity.this, AddLanguages.class);
                startActivityForResult(intent,201);

            }
        });

        upButton=(ImageView)findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With flags 0 the adapter does not watch the cursor, so new or changed languages appear
        // only after onActivityResult builds a new adapter.
        adapter = new SimpleCursorAdapter(this, R.layout.activity_view_languages, cursor, from, to, 0);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> ad, View v, int position, long id) {
                // Values are read from the clicked row's TextViews, not from the cursor, and
                // passed as string extras "title" and "id".
                TextView idTextView = (TextView) v.findViewById(R.id.id);
                TextView titleTextView = (TextView) v.findViewById(R.id.title);

                String id_val = idTextView.getText().toString();
                String title_val = titleTextView.getText().toString();

                Intent modify_intent = new Intent(getApplicationContext(), ModifyLanguages.class);
                modify_intent.putExtra("title", title_val);
                modify_intent.putExtra("id", id_val);
                startActivityForResult(modify_intent,201);
            }
        });
        txtsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // join all stored languages into one comma-separated value
                String title="";
                if(cursor != null) {
                    if(cursor.moveToFirst()){
                        int i=0;
                        do{
                            // The first row's column index 1 starts the string and each later row
                            // is appended after a comma: English then Hindi gives English,Hindi.
                            if(i==0) {
                                title = cursor.getString(1);
                            }else{
                                title=title+","+cursor.getString(1);
                            }
                            i++;
                        }while(cursor.moveToNext());
                    }
                }
                // A zero-row cursor yields "", so the prompt is shown and no request is made.
                if(title.length()>1){
                    getProfileData(title);
                }else {
                    CommonMethods.ShowError("Please add Languages", 0, LanguagesListActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed first because it was fetched through db.
        if (cursor != null) cursor.close();
        db.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the add and modify screens' request code, and only RESULT_OK triggers a reload.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            // Both the cursor and its database are replaced, so the save handler, which reads the
            // cursor field, joins the refreshed rows.
            if (cursor != null) cursor.close();
            db.close();
            db = new AsSqlLite(this);
            cursor = db.fetchLanguages();
            adapter = new SimpleCursorAdapter(this, R.layout.activity_view_languages, cursor, from, to, 0);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    private void getProfileData(String language) {
        try {
            // URLEncoder turns the joining commas into %2C, e.g. English,Hindi becomes
            // English%2CHindi; an exception while building the URL is only logged.
            String param="UserID"+"="+ URLEncoder.encode(db.getuserId(), "UTF-8")+"&"+
                    "BaseTokenkey" + "=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")+"&" +
                    "Languages"+"="+URLEncoder.encode(language,"UTF-8");

            String url = CommonMethods.BASE_URL_K + "UpdateLanguage?" + param;
            Log.d("CheckDashBoardData","CheckDashBoardData: "+CommonMethods.BASE_URL_K + "UpdateLanguage");

            makeStringReq(url);
        } catch (Exception e) {
            Log.d("CheckError","CheckError: "+e.toString());
        }

    }
    private void makeStringReq(final String url) {

        // Uses the same tag, "getProfileData", that addToRequestQueue receives below.
        Controller.getInstance().cancelPendingRequests("getProfileData");
        CommonMethods.showdialog(getApplicationContext());
        Log.d("errorMsg", "errorMsg1");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("CheckJobList", "CheckJobList:response " + response);
                    // The screen closes with RESULT_OK only when the body is exactly Success; 99
                    // or any other text keeps it open.
                    if (!response.equals("99")) {
                        if(response.equals("Success")){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the dialog is hidden even when handling the reply
                // throws.
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts both end here with the dialog hidden and a
                // connection message shown.
                CommonMethods.hidedialog();
                CommonMethods.ShowError("Check Your Internet Connection", 1, getApplicationContext());
            }
        });

        // A 60000 ms timeout, one retry and multiplier 1 mean the single retry waits up to 120000
        // ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
        Controller.getInstance().addToRequestQueue(stringRequest, "getProfileData");

    }
}
