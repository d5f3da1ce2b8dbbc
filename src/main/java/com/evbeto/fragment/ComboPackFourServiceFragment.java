/*
 * Lets the user pick one of four plans of a combo pack from a spinner and shows that plan's title,
 * level text and two prices. On the add button it stores the choice through SharedPref and reports
 * the price to the host activity. initView fills the spinner and binds the views. onItemSelected
 * is the only method that sets the price and name fields, and onClick only reads them, so a
 * selection must arrive before a click writes meaningful values. The screen borrows the layout of
 * the first combo pack.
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
 * Acts as its own spinner and click listener, so all view events arrive in onItemSelected and
 * onClick below.
 */
public class ComboPackFourServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Spinner spinnerPlan;
    private Context mContext;
    private TextView tvSubTotal,tvTitle,tvSuTitle,tvBodyText1,tvBodyText2,tvTotalAmount,tvAfterDiscountAmount;
    private Button btnAddToCart;

    /**
     * totalAmount is the higher price shown in tvTotalAmount. subAmount is the lower price shown
     * in tvSubTotal and tvAfterDiscountAmount, and it is the one onClick stores and reports.
     */
    int totalAmount,subAmount,subAmountChange,amount;
    int coverAmount = 0;

    String strProductName,strProductDetails,strCurrency,strProductAmount,strCoverLetter,strCoverAmount;
    SharedPref sharedPref;
    /**
     * Holds the index of the last spinner choice, 0 to 3, updated by onItemSelected.
     */
    int spinnerPosition = 0;
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity does not implement PriceUpdateListener.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    /**
     * Takes no arguments, so every instance starts from the same field defaults until the spinner
     * reports a selection.
     */
    public static ComboPackFourServiceFragment newInstance() {
        return new ComboPackFourServiceFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the first combo pack's layout, so the ids read in initView must exist there.
        View rootView = inflater.inflate(R.layout.fragment_combo_pack_one, container, false);
        sharedPref = new SharedPref(getContext());

        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        spinnerPlan = view.findViewById(R.id.spinner_plan);
        // The four labels are added in this order, and each index has a matching case in
        // onItemSelected. A fifth entry without a new case would leave the previous plan's values
        // in place when chosen.
        List<String> categories = new ArrayList<String>();
        categories.add(getResources().getString(R.string.pack_4_list_1_title));
        categories.add(getResources().getString(R.string.pack_4_list_2_title));
        categories.add(getResources().getString(R.string.pack_4_list_3_title));
        categories.add(getResources().getString(R.string.pack_4_list_4_title));

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categories);

        // Uses the platform's one-line row for the closed spinner and its drop-down row for the
        // open list.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlan.setAdapter(dataAdapter);

        // A Spinner with an adapter normally reports its initial selection, position 0, once laid
        // out, which fills the price fields before any click.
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

        // Each case sets a hard-coded price pair, and in every case subAmount is 90% of
        // totalAmount with the fraction dropped. For example, 28798 * 0.9 = 25918.2 gives 25918.
        // Keep each pair in step when changing prices.
        switch (position){
            case 0:
                totalAmount = 28798;
                subAmount = 25918;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                // The int passes through String and parseDouble only to reach the formatter as a
                // double, e.g. 25918 becomes 25918.0. tvSubTotal gets no currency prefix, while
                // the other two prices do.
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_4_list_1_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_4_list_1_title));
                // Clearing the subtitle and the second body text keeps text from another plan from
                // lingering when the choice changes.
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_4_list_1_level));
                tvBodyText2.setText("");
                // coverAmount and amount are reset to 0 on every selection, whatever plan was
                // shown before.
                coverAmount = 0;
                amount = 0;
                break;
            case 1:
                totalAmount = 29898;
                subAmount = 26908;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_4_list_2_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_4_list_2_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_4_list_2_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;
            case 2:
                totalAmount = 30899;
                subAmount = 27809;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_4_list_3_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_4_list_3_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_4_list_3_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;
            case 3:
                totalAmount = 34198;
                subAmount = 30778;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency)+Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_4_list_4_title);
                strProductDetails="";
                tvTitle.setText(getResources().getString(R.string.pack_4_list_4_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_4_list_4_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;

        }

    }

    /**
     * Nothing is reset when the selection clears, so onClick still sees the last plan's values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores whichever plan onItemSelected last set up; nothing here recomputes prices.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.btnAddToCart){
            String strService = getResources().getString(R.string.pack_4);
            sharedPref.setString("SERVICE", strService);
            sharedPref.setString("PRODUCT_NAME", strProductName);
            sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);
            sharedPref.setString("PRODUCT_DETAILS",strProductDetails);
            // No code in this class assigns strCoverLetter or strCoverAmount, so these two keys
            // receive the fields' default of null.
            sharedPref.setString("COVER_LETTER",strCoverLetter);
            sharedPref.setString("COVER_LETTER_AMOUNT",strCoverAmount);
            // SUB_AMOUNT comes from the int and PRODUCT_AMOUNT from its string copy, so both hold
            // the same number for the chosen plan.
            sharedPref.setString("SUB_AMOUNT",String.valueOf(subAmount));

            // Sends the price as a string, e.g. "25918" for the first plan.
            if (priceUpdateListener != null) {
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
