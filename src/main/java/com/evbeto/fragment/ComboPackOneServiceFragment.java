/*
 * Presents four plans of the first combo pack in a spinner and shows the selected plan's title,
 * level text and two prices. On the add button it stores that plan through SharedPref and reports
 * its price to the host activity. initView binds the views and installs the spinner adapter.
 * onItemSelected fills the name and price fields from a fixed table of cases, and onClick only
 * reads those fields, so a spinner selection must come first for a click to store real values.
 */
package com.evbeto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces, so spinner changes go to onItemSelected and button taps go
 * to onClick.
 */
public class ComboPackOneServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Spinner spinnerPlan;
    private Context mContext;
    private TextView tvSubTotal,tvTitle,tvSuTitle,tvBodyText1,tvBodyText2,tvTotalAmount,tvAfterDiscountAmount;
    private Button btnAddToCart;

    /**
     * The spinner cases set totalAmount as the higher price shown in tvTotalAmount and subAmount
     * as the lower price in tvSubTotal and tvAfterDiscountAmount. Only subAmount is stored and
     * reported.
     */
    int totalAmount,subAmount,subAmountChange,amount;
    int coverAmount = 0;

    String strProductName,strProductDetails,strCurrency,strProductAmount,strCoverLetter,strCoverAmount;
    SharedPref sharedPref;
    /**
     * Mirrors the selected spinner index, 0 to 3, and is updated by each onItemSelected call.
     */
    int spinnerPosition = 0;
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host activity that does not implement PriceUpdateListener makes this cast fail with
        // ClassCastException.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    /**
     * Builds an instance with no arguments, so all state comes from later spinner selections.
     */
    public static ComboPackOneServiceFragment newInstance() {
        return new ComboPackOneServiceFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the layout first, because initView needs the root view to find every widget.
        View rootView = inflater.inflate(R.layout.fragment_combo_pack_one, container, false);
        sharedPref = new SharedPref(getContext());

        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        spinnerPlan = view.findViewById(R.id.spinner_plan);
        // The spinner labels are literal strings, while the title shown after a choice comes from
        // pack_1_list_N_title resources. Changing one does not change the other.
        List<String> categories = new ArrayList<String>();
        categories.add("Career Bracing - Entry Level");
        categories.add("Career Path - Mid Level");
        categories.add("Career Prominent - Senior Level");
        categories.add("Career Authoritative - Executive Level");

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Index order here decides which case in onItemSelected runs, so reordering labels changes
        // which prices each label gets.
        spinnerPlan.setAdapter(dataAdapter);

        // Once laid out, a Spinner with an adapter normally reports position 0 as selected, which
        // sets the first plan's prices before any click.
        spinnerPlan.setOnItemSelectedListener(this);

        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSuTitle = view.findViewById(R.id.tvSubTitle);
        tvBodyText1 = view.findViewById(R.id.tvBodyText);
        tvBodyText2 = view.findViewById(R.id.tvBodyText2);

        tvTotalAmount= view.findViewById(R.id.tvTotalAmount);
        tvAfterDiscountAmount = view.findViewById(R.id.tvAfterDiscountAmount);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();
        spinnerPosition = position;

        // Each case hard-codes a price pair, and in every case subAmount equals 90% of totalAmount
        // with the fraction dropped. For example, 4594 * 0.9 = 4134.6 becomes 4134 because the
        // fraction is truncated, not rounded.
        switch (position){
            case 0:
                totalAmount = 4594;
                subAmount = 4134;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                // Converts the int to a double before formatting, e.g. 4134 becomes 4134.0. Only
                // the total and reduced prices get the currency prefix.
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_1_list_1_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_1_list_1_title));
                // Blanking the subtitle and the second body text clears whatever an earlier choice
                // left there.
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_1_list_1_level));
                tvBodyText2.setText("");
                // Every case resets coverAmount and amount to 0, so a new selection never carries
                // those values over.
                coverAmount = 0;
                amount = 0;
                break;
            case 1:
                totalAmount = 5394;
                subAmount = 4854;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_1_list_2_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_1_list_2_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_1_list_2_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;
            case 2:
                totalAmount = 6498;
                subAmount = 5848;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_1_list_3_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_1_list_3_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_1_list_3_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;
            case 3:
                totalAmount = 7598;
                subAmount = 6838;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_1_list_4_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_1_list_4_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_1_list_4_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;

        }

    }

    /**
     * Leaves all fields as they were, so a cleared selection still lets onClick store the last
     * chosen plan.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Uses the fields filled by the latest onItemSelected call; no price is worked out here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.btnAddToCart){
            String strService = getResources().getString(R.string.pack_1);
            sharedPref.setString("SERVICE", strService);
            sharedPref.setString("PRODUCT_NAME", strProductName);
            sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);
            sharedPref.setString("PRODUCT_DETAILS",strProductDetails);
            // strCoverLetter and strCoverAmount are never assigned in this class, so null is
            // written under both keys.
            sharedPref.setString("COVER_LETTER",strCoverLetter);
            sharedPref.setString("COVER_LETTER_AMOUNT",strCoverAmount);
            // PRODUCT_AMOUNT and SUB_AMOUNT hold the same number, e.g. "4134" for the first plan.
            sharedPref.setString("SUB_AMOUNT",String.valueOf(subAmount));

            // The listener receives the same string stored as SUB_AMOUNT.
            if (priceUpdateListener != null) {
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
