/*
 * Shows a searchable list of countries with their dialling codes and hands the one the user taps
 * back to the calling activity. Each edit of the search field reruns the database query through
 * filldata, which rebuilds two parallel lists and a fresh adapter. A tap reads the same index from
 * both lists and returns them as the "Country" and "Code" extras. The search field is toggled from
 * the toolbar menu item, and the back key closes it before it leaves the screen. Helpers for
 * encoding an asset image as a base64 string and for building a random ten-character string sit
 * alongside.
 */
package com.evbeto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.adapter.CountryCodeAdapter;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.DividerItemDecoration;
import com.evbeto.utils.RecyclerItemClickListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class CountryCode extends AppCompatActivity {
    RecyclerView recyclerView;
    private MenuItem mSearchAction;
    /**
     * Country names, kept index-aligned with Countrycodes; filldata clears and refills both
     * together, and the adapter and the click handler both index into them by position.
     */
    final ArrayList<String> Countryname = new ArrayList<>();
    final ArrayList<String> Countrycodes = new ArrayList<>();
    AsSqlLite obj;
    /**
     * Whether the search field is showing; handleMenuSearch flips it and onBackPressed reads it.
     */
    private boolean isSearchOpened = false;
    private static EditText edtSeach;
    CountryCodeAdapter adapter;

    // random String
    private static final String _CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    /**
     * Length of every string getRandomString builds.
     */
    private static final int RANDOM_STR_LENGTH = 10;
    Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        recyclerView = (RecyclerView) findViewById(R.id.lstsearch);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        obj = new AsSqlLite(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtSeach = (EditText) findViewById(R.id.edtSeach);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select Country");
        }
        // Fills the list once with an empty filter before the text listener below is attached.
        filldata("");
        edtSeach.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including the clear done in handleMenuSearch, so the list
                // follows the field's current text.
                filldata(s.toString());
            }
        });

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the lists filldata last built, which are the same
                        // lists the current adapter was given, so the name and code belong to the
                        // tapped row.
                        Intent output = new Intent();
                        output.putExtra("Country", Countryname.get(position));
                        output.putExtra("Code", Countrycodes.get(position));
                        setResult(RESULT_OK, output);
                        finish();
                    }
                    @Override
                    public void onItemLongPress(View view, int position) {
                    }
                })
        );

    }

    /**
     * Queries countries matching str and replaces the list contents. Column 0 of each cursor row
     * becomes the name and column 1 the code, so both lists grow in step; a new adapter is then
     * set, which redraws the list from scratch. Any exception is caught and dropped, leaving
     * whatever the lists held at that moment.
     */
    public void filldata(String str) {
        try {
            // Clearing first keeps results from piling up across searches.
            Countryname.clear();
            Countrycodes.clear();
            Cursor contacts = obj.selectCountry(str);

            if (contacts.moveToFirst()) {
                do {
                    String name = contacts.getString(0);
                    String Codes = contacts.getString(1);
                    Countryname.add(name);
                    Countrycodes.add(Codes);
                } while (contacts.moveToNext());
            }
            contacts.close();
            adapter = new CountryCodeAdapter(this,CountryCode.this, Countryname,Countrycodes);

            recyclerView.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

    //Open Image in Asset Folder
    public String openImageInAssets(String strFileName, ImageView imageView) {
        // Decodes the named asset into a bitmap, shows it in imageView and returns it re-encoded
        // at quality 100 as base64 behind a data:image/png prefix. Only png, jpg and jpeg
        // extensions, in any case, are compressed and shown. On an IOException the stack trace is
        // printed and an empty string is returned.
        AssetManager mngr = getAssets();
        InputStream in = null;
        String str = "";
        try {
            in = mngr.open(strFileName);
            if (in != null) {
                Bitmap mybitmap = BitmapFactory.decodeStream(in);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Takes the text after the last dot, e.g. "flags/in.PNG" gives "PNG"; a name with
                // no dot yields the whole name, which matches neither branch.
                String strExt = strFileName.substring(strFileName.lastIndexOf('.') + 1);
                if (strExt.equalsIgnoreCase("png")) {
                    mybitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    imageView.setImageBitmap(mybitmap);
                } else if (strExt.equalsIgnoreCase("jpg") || strExt.equalsIgnoreCase("jpeg")) {
                    mybitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    imageView.setImageBitmap(mybitmap);
                }
                byte[] image = baos.toByteArray();
                String encodedImage = "data:image/png;base64," + Base64.encodeToString(image, Base64.DEFAULT);
                return str = encodedImage;

            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return str;
        } finally {
            // The stream is closed whether decoding succeeded or failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return str;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the search item so handleMenuSearch can swap its icon.
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Draws 0 to 35 for the 36 characters, then shifts down by one except at 0: draws of 0 and 1
     * both give 0 and a draw of 35 gives 34, so the result is between 0 and 34.
     */
    private int getRandomNumber() {
        int randomInt = 0;
        randomInt = random.nextInt(_CHAR.length());
        if (randomInt - 1 == -1) {
            return randomInt;
        } else {
            return randomInt - 1;
        }
    }

    public String getRandomString() {
        StringBuffer randStr = new StringBuffer();
        // Each of the ten characters is picked independently, e.g. indexes 0, 25 and 26 give 'A',
        // 'Z' and '1'.
        for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
            int number = getRandomNumber();
            char ch = _CHAR.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    /**
     * Toggles the toolbar search field between shown and hidden, moving the keyboard and swapping
     * the menu icon between search and close. Clearing the text first fires the text watcher, so
     * the list is refiltered with an empty string on each toggle. Any exception is caught and
     * ignored, leaving isSearchOpened unchanged if it happens before the flag is set.
     */
    protected void handleMenuSearch() {
        try {
            edtSeach.setText("");
            ActionBar action = getSupportActionBar();
            if (isSearchOpened) { //test if the search is open
                action.setDisplayShowCustomEnabled(false); //disable a custom view inside the actionbar
                action.setDisplayShowTitleEnabled(true); //show the title in the action bar
                edtSeach.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSeach.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_search_black_24dp));
                // The flag is set last, after every view change has gone through.
                isSearchOpened = false;
            } else { //open the search entry

                action.setDisplayShowCustomEnabled(true); //enable it to display a custom view in the action bar.
                action.setDisplayShowTitleEnabled(false); //hide the title
                edtSeach.setVisibility(View.VISIBLE);
                edtSeach.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSeach, InputMethodManager.SHOW_IMPLICIT);
                mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_close_white_24dp));
                isSearchOpened = true;
            }
        } catch (Exception ep) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addparticipaint, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen without calling setResult, so the caller gets
        // RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_search) {
            handleMenuSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open search is closed first, so a second press is needed to leave without a
        // selection.
        if (isSearchOpened) {
            handleMenuSearch();
            return;
        }
        super.onBackPressed();
    }


}
