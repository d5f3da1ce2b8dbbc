/*
 * Lets the user choose an industry, a designation, an education degree and a minimum and maximum
 * experience in years, then returns the chosen ids and the experience in months to the screen that
 * launched it. Starting values arrive as intent extras and are shown in text fields and two seek
 * bars with 0–20 positions. The click listeners, the seek bar listeners and onActivityResult all
 * read and write the same activity fields. The three pickers are started for a result with
 * different request codes, and their answers return through onActivityResult. The filter button
 * packs the ids and experience into a result with code 202 and finishes; the clear-all link resets
 * every field first.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;

public class JobFilterActivity extends AppCompatActivity {

    EditText txtcategory, txtdesignation, txtduration, txtmaxduration, txteducationdegree;
    SeekBar seekbarduration, seekbarmaxduration;
    LinearLayout lnrfilter;
    TextView txtclearall;
    /**
     * Category, Degination and Education start blank and are read back from the text fields only
     * when the filter is submitted. The values sent back to the caller are the three Id fields,
     * which hold the picker ids.
     */
    String Category = "", Degination = "", Education = "", minexp = "", maxexp = "",
            DesignationId = "", IndustryId = "",educationdegreeId="";
     /**
      * Experience in whole years, kept equal to the seek bar position once a bar moves; submit
      * converts it back to months.
      */
     int minexpvalue=0,maxexpvalue=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_filter);
        // Finishing without setResult gives the caller Activity.RESULT_CANCELED, so the caller
        // keeps its previous filter.
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    void init() {
        // The extra keys here match the keys written on submit, so a previous result can be passed
        // straight back in as the starting state.
        IndustryId = getIntent().getStringExtra("Category");
        DesignationId = getIntent().getStringExtra("Degination");
        educationdegreeId = getIntent().getStringExtra("Education");
        minexp = getIntent().getStringExtra("minexp");
        maxexp = getIntent().getStringExtra("maxexp");

        // experience extras are passed in months; the seek bars work in years
        if(!minexp.equals("")) {
            // Integer division truncates: "36" gives 3 and "30" gives 2, so months that are not a
            // whole number of years lose the remainder.
            minexpvalue = Integer.parseInt(minexp) / 12;
        }
        if(!maxexp.equals("")) {
            maxexpvalue = Integer.parseInt(maxexp) / 12;
        }
        txteducationdegree = findViewById(R.id.txteducationdegree);
        lnrfilter = findViewById(R.id.lnrfilter);
        txtcategory = findViewById(R.id.txtcategory);
        txtdesignation = findViewById(R.id.txtdesignation);
        txtduration = findViewById(R.id.txtduration);
        txtmaxduration = findViewById(R.id.txtmaxduration);
        txtclearall = findViewById(R.id.txtclearall);

        seekbarduration = findViewById(R.id.seekbarduration);
        seekbarmaxduration = findViewById(R.id.seekbarmaxduration);

        // Category and Degination are still blank at this point, so these fields start empty even
        // when ids were passed in. A name appears only after a picker returns one.
        txtcategory.setText(Category);
        txtdesignation.setText(Degination);
        // Each picker is the same activity with a different "type": "1" for industry with request
        // 202, "4" for education with request 203, and "3" for designation with request 201.
        // onActivityResult uses the request code to tell which field and id to update.
        txtcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(JobFilterActivity.this, SelectDesigantion.class);
                i.putExtra("type", "1");
                startActivityForResult(i, 202);
            }
        });
        txteducationdegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(JobFilterActivity.this, SelectDesigantion.class);
                i.putExtra("type", "4");
                i.putExtra("edutype","");
                startActivityForResult(i, 203);
            }
        });

        txtdesignation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(JobFilterActivity.this, SelectDesigantion.class);
                i.putExtra("type", "3");
                startActivityForResult(i, 201);
            }
        });

        // Checked only once, here. Category, Degination and Education are always blank at this
        // point, so in practice the experience extras decide. For example, minexp "0" shows the
        // link because it is not empty.
        if (!Category.trim().equals("") || !Degination.trim().equals("") || !Education.trim().equals("") || !minexp.trim().equals("") || !maxexp.equals("")) {
            txtclearall.setVisibility(View.VISIBLE);
        } else {
            txtclearall.setVisibility(View.GONE);
        }
        txtclearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the three ids as well as the names, so a later submit sends blank ids.
                Category = "";
                Degination = "";
                Education = "";
                IndustryId = "";
                DesignationId = "";
                educationdegreeId = "";
                // These strings are rebuilt from minexpvalue and maxexpvalue on submit, so the
                // values that reach the caller come from the lines that zero those ints.
                minexp = "0";
                maxexp = "0";
                txtcategory.setText("");
                txtdesignation.setText("");
                txteducationdegree.setText("");
                // If a bar is not already at 0, setProgress(0) fires its listener, which writes "0
                // year" into the label. The setText("") calls that follow must stay after these
                // calls, or the label would read "0 year" instead of blank.
                seekbarduration.setProgress(0);
                seekbarmaxduration.setProgress(0);
                minexpvalue = 0;
                maxexpvalue = 0;
                txtduration.setText("");      txtmaxduration.setText("");
            }
        });

        lnrfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These trimmed names are stored but not put in the result; only the ids travel
                // back.
                Category = txtcategory.getText().toString().trim();
                Degination = txtdesignation.getText().toString().trim();

                // Converts years back to months: a bar at 3 gives "36". An untouched bar after
                // empty extras is 0, so the result carries "0" rather than "".
                minexp=String.valueOf((minexpvalue*12));
                maxexp=String.valueOf((maxexpvalue*12));

                Intent intent = new Intent();
                intent.putExtra("Category", IndustryId);
                intent.putExtra("Degination", DesignationId);
                intent.putExtra("Education", educationdegreeId);
                intent.putExtra("minexp", minexp);
                intent.putExtra("maxexp", maxexp);
                // The result code is 202, not RESULT_OK, so the caller has to compare against 202
                // to accept this result.
                setResult(202, intent);
                finish();

            }
        });

        // Restores the minimum label and bar from the converted extra. Any exception is only
        // logged, so the screen still opens.
        try {
            // A blank extra leaves the label blank instead of "0 year". Values above 2 take
            // "years": 2 shows "2 year" and 3 shows "3 years", which matches the listener's
            // wording.
            txtduration.setText(minexp.equals("") ? "" : minexpvalue + (minexpvalue > 2 ? " years" : " year"));
            // Each case from 0 to 20 sets the same position. A value above 20 matches no case and
            // leaves the bar where it is, although the label above still shows the larger number.
            switch (String.valueOf(minexpvalue)) {
                case "1":
                    seekbarduration.setProgress(1);
                    break;

                case "2":
                    seekbarduration.setProgress(2);
                    break;

                case "3":
                    seekbarduration.setProgress(3);
                    break;

                case "4":
                    seekbarduration.setProgress(4);
                    break;

                case "5":
                    seekbarduration.setProgress(5);
                    break;

                case "6":
                    seekbarduration.setProgress(6);
                    break;

                case "7":
                    seekbarduration.setProgress(7);
                    break;

                case "8":
                    seekbarduration.setProgress(8);
                    break;

                case "9":
                    seekbarduration.setProgress(9);
                    break;

                case "10":
                    seekbarduration.setProgress(10);
                    break;

                case "11":
                    seekbarduration.setProgress(11);
                    break;

                case "12":
                    seekbarduration.setProgress(12);
                    break;

                case "13":
                    seekbarduration.setProgress(13);
                    break;

                case "14":
                    seekbarduration.setProgress(14);
                    break;

                case "15":
                    seekbarduration.setProgress(15);
                    break;

                case "16":
                    seekbarduration.setProgress(16);
                    break;

                case "17":
                    seekbarduration.setProgress(17);
                    break;

                case "18":
                    seekbarduration.setProgress(18);
                    break;

                case "19":
                    seekbarduration.setProgress(19);
                    break;

                case "20":
                    seekbarduration.setProgress(20);
                    break;

                case "0":
                    seekbarduration.setProgress(0);
                    break;
            }
        }catch (Exception ex){ex.printStackTrace();}

        // Same restore for the maximum: a blank extra gives a blank label, and a value outside
        // 0–20 leaves the bar where it is.
        try {
            txtmaxduration.setText(maxexp.equals("") ? "" : maxexpvalue + (maxexpvalue > 2 ? " years" : " year"));
            switch (String.valueOf(maxexpvalue)) {
                case "1":
                    seekbarmaxduration.setProgress(1);
                    break;

                case "2":
                    seekbarmaxduration.setProgress(2);
                    break;

                case "3":
                    seekbarmaxduration.setProgress(3);
                    break;

                case "4":
                    seekbarmaxduration.setProgress(4);
                    break;

                case "5":
                    seekbarmaxduration.setProgress(5);
                    break;

                case "6":
                    seekbarmaxduration.setProgress(6);
                    break;

                case "7":
                    seekbarmaxduration.setProgress(7);
                    break;

                case "8":
                    seekbarmaxduration.setProgress(8);
                    break;

                case "9":
                    seekbarmaxduration.setProgress(9);
                    break;

                case "10":
                    seekbarmaxduration.setProgress(10);
                    break;

                case "11":
                    seekbarmaxduration.setProgress(11);
                    break;

                case "12":
                    seekbarmaxduration.setProgress(12);
                    break;

                case "13":
                    seekbarmaxduration.setProgress(13);
                    break;

                case "14":
                    seekbarmaxduration.setProgress(14);
                    break;

                case "15":
                    seekbarmaxduration.setProgress(15);
                    break;

                case "16":
                    seekbarmaxduration.setProgress(16);
                    break;

                case "17":
                    seekbarmaxduration.setProgress(17);
                    break;

                case "18":
                    seekbarmaxduration.setProgress(18);
                    break;

                case "19":
                    seekbarmaxduration.setProgress(19);
                    break;

                case "20":
                    seekbarmaxduration.setProgress(20);
                    break;

                case "0":
                    seekbarmaxduration.setProgress(0);
                    break;
            }
        }catch (Exception ex){ex.printStackTrace();}

        // The range is 0..20, one branch of the listener for each position.
        seekbarduration.setMax(20);
        // The listener is attached after the starting progress is set, so restoring the bar does
        // not fire it. That keeps the label written above, including a blank one, until the user
        // moves the bar.
        seekbarduration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each branch writes the label and sets minexpvalue to the position. For example,
                // position 7 shows "7 years" and later submits "84". Positions 1 and 2 use "year",
                // like the starting label.
                if (progress == 0) {
                    txtduration.setText("0 year");  minexpvalue=progress;
                } else if (progress == 1) {
                    txtduration.setText("1 year");
                    minexpvalue = 1;
                } else if (progress == 2) {
                    txtduration.setText("2 year");
                    minexpvalue = 2;
                } else if (progress == 3) {
                    txtduration.setText("3 years");
                    minexpvalue = 3;
                } else if (progress == 4) {
                    txtduration.setText("4 years");
                    minexpvalue = 4;
                } else if (progress == 5) {
                    txtduration.setText("5 years");
                    minexpvalue = 5;
                } else if (progress == 6) {
                    txtduration.setText("6 years");
                    minexpvalue = 6;
                } else if (progress == 7) {
                    txtduration.setText("7 years");
                    minexpvalue = 7;
                } else if (progress == 8) {
                    txtduration.setText("8 years");
                    minexpvalue = 8;
                } else if (progress == 9) {
                    txtduration.setText("9 years");
                    minexpvalue = 9;
                } else if (progress == 10) {
                    txtduration.setText("10 years");
                    minexpvalue = 10;
                } else if (progress == 11) {
                    txtduration.setText("11 years");
                    minexpvalue = 11;
                } else if (progress == 12) {
                    txtduration.setText("12 years");
                    minexpvalue = 12;
                } else if (progress == 13) {
                    txtduration.setText("13 years");
                    minexpvalue = 13;
                } else if (progress == 14) {
                    txtduration.setText("14 years");
                    minexpvalue = 14;
                } else if (progress == 15) {
                    txtduration.setText("15 years");
                    minexpvalue = 15;
                } else if (progress == 16) {
                    txtduration.setText("16 years");
                    minexpvalue = 16;
                } else if (progress == 17) {
                    txtduration.setText("17 years");
                    minexpvalue = 17;
                } else if (progress == 18) {
                    txtduration.setText("18 years");
                    minexpvalue = 18;
                } else if (progress == 19) {
                    txtduration.setText("19 years");
                    minexpvalue = 19;
                } else if (progress == 20) {
                    txtduration.setText("20 years");
                    minexpvalue = 20;
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Same 0..20 range as the minimum bar.
        seekbarmaxduration.setMax(20);
        // Works the same way for the maximum bar and maxexpvalue. Nothing here links this bar to
        // the minimum bar, so each submits its own position times 12.
        seekbarmaxduration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position 0 shows "0 year" and sets maxexpvalue to 0, so submit sends "0".
                if (progress == 0) {
                    txtmaxduration.setText("0 year"); maxexpvalue=progress;
                } else if (progress == 1) {
                    txtmaxduration.setText("1 year");
                    maxexpvalue = 1;
                } else if (progress == 2) {
                    txtmaxduration.setText("2 year");
                    maxexpvalue = 2;
                } else if (progress == 3) {
                    txtmaxduration.setText("3 years");
                    maxexpvalue = 3;
                } else if (progress == 4) {
                    txtmaxduration.setText("4 years");
                    maxexpvalue = 4;
                } else if (progress == 5) {
                    txtmaxduration.setText("5 years");
                    maxexpvalue = 5;
                } else if (progress == 6) {
                    txtmaxduration.setText("6 years");
                    maxexpvalue = 6;
                } else if (progress == 7) {
                    txtmaxduration.setText("7 years");
                    maxexpvalue = 7;
                } else if (progress == 8) {
                    txtmaxduration.setText("8 years");
                    maxexpvalue = 8;
                } else if (progress == 9) {
                    txtmaxduration.setText("9 years");
                    maxexpvalue = 9;
                } else if (progress == 10) {
                    txtmaxduration.setText("10 years");
                    maxexpvalue = 10;
                } else if (progress == 11) {
                    txtmaxduration.setText("11 years");
                    maxexpvalue = 11;
                } else if (progress == 12) {
                    txtmaxduration.setText("12 years");
                    maxexpvalue = 12;
                } else if (progress == 13) {
                    txtmaxduration.setText("13 years");
                    maxexpvalue = 13;
                } else if (progress == 14) {
                    txtmaxduration.setText("14 years");
                    maxexpvalue = 14;
                } else if (progress == 15) {
                    txtmaxduration.setText("15 years");
                    maxexpvalue = 15;
                } else if (progress == 16) {
                    txtmaxduration.setText("16 years");
                    maxexpvalue = 16;
                } else if (progress == 17) {
                    txtmaxduration.setText("17 years");
                    maxexpvalue = 17;
                } else if (progress == 18) {
                    txtmaxduration.setText("18 years");
                    maxexpvalue = 18;
                } else if (progress == 19) {
                    txtmaxduration.setText("19 years");
                    maxexpvalue = 19;
                } else if (progress == 20) {
                    txtmaxduration.setText("20 years");
                    maxexpvalue = 20;
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is accepted only when the request code matches its picker and the result is
        // RESULT_OK. A cancelled picker leaves the earlier selection and id as they were.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 201 && resultCode == RESULT_OK) {
            // The picker returns the display text under "Value" and the id under "Sr". The text
            // goes into the field and the id is what submit sends back.
            String result = data.getStringExtra("Value");
            DesignationId = data.getStringExtra("Sr");
            txtdesignation.setText("" + result);
        }
        else if (requestCode == 202 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("Value");
            // Request 202 is the industry picker, so its id goes into IndustryId, which is
            // returned under the "Category" key.
            IndustryId = data.getStringExtra("Sr");
            txtcategory.setText("" + result);
        }
        else if (requestCode == 203 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("Value");
            // Request 203 is the education picker, so its id goes into educationdegreeId, which is
            // returned under the "Education" key.
            educationdegreeId = data.getStringExtra("Sr");
            txteducationdegree.setText("" + result);
        }

    }
}
