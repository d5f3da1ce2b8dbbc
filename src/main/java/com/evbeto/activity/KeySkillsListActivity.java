/*
 * Lists the key skills stored in the local AsSqlLite database, opens add and edit screens for
 * them, and uploads the whole set to the server as one comma-separated value. onCreate opens the
 * database, and init fetches a cursor, binds it to the ListView and wires the add, back, row and
 * save listeners. Add and edit screens start with request code 201, and a RESULT_OK reply makes
 * onActivityResult replace the cursor and adapter. Saving joins the rows, getProfileData encodes
 * them into an UpdateKeySkills query, and makeStringReq sends it as a Volley GET that closes the
 * screen with RESULT_OK on a Success reply.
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

public class KeySkillsListActivity extends AppCompatActivity{
    private ListView listView;
    ImageView plus;
    Cursor cursor;
    TextView txtsave;
    /**
     * Column names bind in order to the row's id and title TextViews, and the row click handler
     * reads those same views back, so both arrays must stay in step.
     */
    final String[] from = new String[] {"_id", "SUBJECT"};
    final int[] to = new  int[] { R.id.id, R.id.title};

    AsSqlLite db;
    private SimpleCursorAdapter adapter;

    ImageView upButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_skill_list);
        // The database must exist before init, which fetches from it at once.
        db = new AsSqlLite(getApplicationContext());
        init();
    }
    void init()
    {
        cursor =  db.fetch();
        txtsave=(TextView)findViewById(R.id.txtsave);
        listView =  (ListView)findViewById(R.id.list_view);
        listView.setEmptyView( findViewById(R.id.empty));

        plus=(ImageView)findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(KeySkillsListActivity.this, AddKeySkills.class);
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
        // Flag 0 registers no content observer, so the list does not refresh on its own after
        // edits; onActivityResult rebuilds it instead.
        adapter = new SimpleCursorAdapter(this, R.layout.activity_view_skills, cursor, from, to, 0);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> ad, View v, int position, long id) {
                // The id and title come from the row's displayed text, as strings, and go to the
                // edit screen under request code 201, so a successful edit reloads the list.
                TextView idTextView = (TextView) v.findViewById(R.id.id);
                TextView titleTextView = (TextView) v.findViewById(R.id.title);

                String id_val = idTextView.getText().toString();
                String title_val = titleTextView.getText().toString();

                Intent modify_intent = new Intent(getApplicationContext(), ModifyKeySkills.class);
                modify_intent.putExtra("title", title_val);
                modify_intent.putExtra("id", id_val);
                startActivityForResult(modify_intent,201);

            }
        });
        txtsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // join all stored skills into one comma-separated value
                String title="";
                if(cursor != null) {
                    if(cursor.moveToFirst()){
                        int i=0;
                        do{
                            // Reads column index 1 of each row and puts commas only between
                            // values: rows Java and SQL give Java,SQL, with no trailing comma.
                            if(i==0) {
                                title = cursor.getString(1);
                            }else{
                                title=title+","+cursor.getString(1);
                            }
                            i++;
                        }while(cursor.moveToNext());
                    }
                }
                // An empty cursor leaves title empty and shows the prompt instead of sending; a
                // joined value must be longer than one character to be sent.
                if(title.length()>1){
                    getProfileData(title);
                }else {
                    CommonMethods.ShowError("Please add KeySkills", 0, KeySkillsListActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) cursor.close();
        db.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 matches the request code used for the add and modify screens, and only RESULT_OK
        // reloads the rows.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            // The old cursor is closed before its database, then a fresh helper and cursor replace
            // both fields, so a later save joins the reloaded rows.
            if (cursor != null) cursor.close();
            db.close();
            db = new AsSqlLite(this);
            cursor = db.fetch();
            adapter = new SimpleCursorAdapter(this, R.layout.activity_view_skills, cursor, from, to, 0);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }
    private void getProfileData(String keySkills) {
        try {
            // Each value is UTF-8 encoded, so Java,SQL travels as Java%2CSQL; any exception here
            // is logged and no request is sent.
            String param="UserID"+"="+ URLEncoder.encode(db.getuserId(), "UTF-8")+"&"+
                    "BaseTokenkey" + "=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")+"&" +
                    "KeySkills"+"="+URLEncoder.encode(keySkills,"UTF-8");

            String url = CommonMethods.BASE_URL_K + "UpdateKeySkills?" + param;
            Log.d("CheckDashBoardData","CheckDashBoardData: "+CommonMethods.BASE_URL_K + "UpdateKeySkills");

            makeStringReq(url);
        } catch (Exception e) {
            Log.d("CheckError","CheckError: "+e.toString());
        }

    }
    private void makeStringReq(final String url) {

        // Passed the same tag that the request is queued under below.
        Controller.getInstance().cancelPendingRequests("getProfileData");
        CommonMethods.showdialog(getApplicationContext());
        Log.d("errorMsg", "errorMsg1");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("CheckJobList", "CheckJobList:response " + response);
                    // Only the exact body Success marks the result OK and closes this screen so
                    // the caller can react; any other body, 99 included, leaves it open.
                    if (!response.equals("99")) {
                        if(response.equals("Success")){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonMethods.hidedialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonMethods.hidedialog();
                // Any Volley error, timeouts included, ends here with a connection message.
                CommonMethods.ShowError("Check Your Internet Connection", 1, getApplicationContext());
            }
        });

        // Sixty-second initial timeout, one retry and a backoff multiplier of 1, so the retry's
        // timeout grows to 120 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
        Controller.getInstance().addToRequestQueue(stringRequest, "getProfileData");

    }

}
