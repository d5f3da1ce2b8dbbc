/*
 * Lets the user pick a seniority level from a spinner and, optionally, one longer term (60, 75 or
 * 80 days), then shows the resulting price. On add-to-cart it writes the chosen product into
 * SharedPref and tells the host activity through PriceUpdateListener. onItemSelected sets the
 * level's 30-day base price and clears the term checkboxes. Each term checkbox click asks
 * calculation for a price, using the level stored in spinnerPosition. The str* fields and
 * subAmount carry the current choice from the spinner and checkbox handlers to the button handler.
 * The host context must implement PriceUpdateListener, because onAttach casts it.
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
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class HandsOnRecruiterServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Spinner spinnerPlan;
    /**
     * Index of the selected level, 0 to 3, which calculation uses to pick its price row. It stays
     * 0 until the spinner reports a selection.
     */
    int spinnerPosition  = 0;
    private Button btnAddToCart;
    private CheckBox chk30days, chk60days, chk75days, chk80days;
    private TextView tvNote60days, tvNote75days, tvNote80days;
    private TextView tvSubTotal, tvTitle, tvSuTitle, tvBodyText1, tvBodyText2;
    private Context mContext;
    /**
     * amount holds the last price computed by calculation, which also writes it itself. subAmount
     * is the current price, saved as SUB_AMOUNT. subAmountChange keeps the selected level's 30-day
     * base price so that unchecking a term can restore it.
     */
    int amount, subAmount, subAmountChange;
    SharedPref sharedPref;
    PriceUpdateListener priceUpdateListener;
    /**
     * Set by onItemSelected and the checkbox branches, then saved to SharedPref by the add-to-cart
     * branch.
     */
    String strProductName, strProductDetails, strProductAmount, strCurrency;

    public HandsOnRecruiterServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement
        // PriceUpdateListener, so any activity showing this fragment must implement it.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    /**
     * Returns a fragment with no arguments; all pricing state is filled in later by the spinner
     * callback.
     */
    public static HandsOnRecruiterServiceFragment newInstance() {
        HandsOnRecruiterServiceFragment fragment = new HandsOnRecruiterServiceFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hands_on_recruiter, container, false);
        // Created before initView so that the click handler registered there can already save to
        // it.
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view) {

        // The order in which the levels are added below fixes the positions used by onItemSelected
        // and calculation: 0 Entry, 1 Mid, 2 Sr, 3 Executive.
        spinnerPlan = view.findViewById(R.id.spinner_plan);
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        categories.add("Entry Level (0 - 3 Years)");
        categories.add("Mid Level (3 - 8 Years)");
        categories.add("Sr. Level (8 - 15 Years)");
        categories.add("Executive Level (15+ Years)");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerPlan.setAdapter(dataAdapter);
        // Android's Spinner reports its initial selection once laid out, so onItemSelected runs
        // for position 0 and fills in the Entry Level price and texts before the user touches
        // anything.
        spinnerPlan.setOnItemSelectedListener(this);

        //Button
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        //CheckBox
        chk30days = view.findViewById(R.id.ch30days);//Default
        chk60days = view.findViewById(R.id.ch60days);
        chk60days.setOnClickListener(this);
        chk75days = view.findViewById(R.id.ch75days);
        chk75days.setOnClickListener(this);
        chk80days = view.findViewById(R.id.ch80days);
        chk80days.setOnClickListener(this);

        //Note
        tvNote60days = view.findViewById(R.id.tvNote60days);
        tvNote75days = view.findViewById(R.id.tvNote75days);
        tvNote80days = view.findViewById(R.id.tvNote80days);
        // The notes start hidden, and every checkbox branch in onClick sets them to GONE again, so
        // nothing in this class ever shows them.
        tvNote60days.setVisibility(View.GONE);
        tvNote75days.setVisibility(View.GONE);
        tvNote80days.setVisibility(View.GONE);

        //SubTotal
        tvSubTotal = view.findViewById(R.id.tvSubTotal);

        //Details
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSuTitle = view.findViewById(R.id.tvSubTitle);
        tvBodyText1 = view.findViewById(R.id.tvBodyText);
        tvBodyText2 = view.findViewById(R.id.tvBodyText2);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();
        // Stored so that later checkbox clicks are priced against this level.
        spinnerPosition = position;
        // Every case puts the level's 30-day price into subAmount, strProductAmount and
        // subAmountChange, then sets the texts and unchecks all term boxes. For example, switching
        // to Mid sets 3899 everywhere and drops a 60-day box checked under Entry Level, so the
        // shown price never mixes levels.
        switch (position) {
            case 0: // Entry Level
                subAmount = 2799;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                // The int is turned into a double through its string form before
                // Constants.formatter formats it for the subtotal.
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                // The product name is the level title and subtitle joined with one space.
                strProductName = getResources().getString(R.string.job_search_entry_title) +" "+ getResources().getString(R.string.job_search_entry_sub_title);
                strProductDetails = "30 days";
                tvTitle.setText(getResources().getString(R.string.job_search_entry_title));
                tvSuTitle.setText(getResources().getString(R.string.job_search_entry_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.job_search_entry_level_1));
                tvBodyText2.setText(getResources().getString(R.string.job_search_entry_level_2));
                amount = 0;
                chk60days.setChecked(false);
                chk75days.setChecked(false);
                chk80days.setChecked(false);
                break;
            case 1: // Mid
                subAmount = 3899;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.job_search_mid_title) +" "+ getResources().getString(R.string.job_search_mid_sub_title);
                strProductDetails = "30 days";
                tvTitle.setText(getResources().getString(R.string.job_search_mid_title));
                tvSuTitle.setText(getResources().getString(R.string.job_search_mid_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.job_search_mid_level_1));
                tvBodyText2.setText(getResources().getString(R.string.job_search_mid_level_2));
                amount = 0;
                chk60days.setChecked(false);
                chk75days.setChecked(false);
                chk80days.setChecked(false);
                break;
            case 2: // Sr
                subAmount = 4900;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.job_search_sr_title) +" "+ getResources().getString(R.string.job_search_sr_sub_title);
                strProductDetails = "30 days";
                tvTitle.setText(getResources().getString(R.string.job_search_sr_title));
                tvSuTitle.setText(getResources().getString(R.string.job_search_sr_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.job_search_sr_level_1));
                tvBodyText2.setText(getResources().getString(R.string.job_search_sr_level_2));
                amount = 0;
                chk60days.setChecked(false);
                chk75days.setChecked(false);
                chk80days.setChecked(false);
                break;
            case 3: // Execu
                subAmount = 8199;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.job_search_ex_title) +" "+ getResources().getString(R.string.job_search_ex_sub_title);
                strProductDetails = "30 days";
                tvTitle.setText(getResources().getString(R.string.job_search_ex_title));
                tvSuTitle.setText(getResources().getString(R.string.job_search_ex_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.job_search_ex_level_1));
                tvBodyText2.setText(getResources().getString(R.string.job_search_ex_level_2));
                amount = 0;
                chk60days.setChecked(false);
                chk75days.setChecked(false);
                chk80days.setChecked(false);
                break;
        }
    }

    /**
     * Nothing is reset here, so the last level's prices and texts stay in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddToCart:
                // The service label is the drawer entry followed by the job assistance text in
                // parentheses.
                String serviceOption = getResources().getString(R.string.service_drawer_list_3)+" ("+getResources().getString(R.string.job_assistance)+")";
                sharedPref.setString("SERVICE", serviceOption);
                sharedPref.setString("PRODUCT_NAME", strProductName);
                sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);
                sharedPref.setString("PRODUCT_DETAILS", strProductDetails);
                // PRODUCT_AMOUNT comes from strProductAmount and SUB_AMOUNT from subAmount. After
                // checking the 60-day box under Entry Level, both are 3799; after unchecking it,
                // both fall back to 2799.
                sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));
                sharedPref.setString("COVER_LETTER_AMOUNT", null);
                // The listener receives the same subAmount just stored as SUB_AMOUNT, as a string.
                if (priceUpdateListener != null) {
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                }
                break;
            // Each checkbox branch first unchecks the other two so that at most one term is
            // active, then reprices. Example under Entry Level: checking 60 days calls
            // calculation(1), which gives 3799, and the details become "60 Days". Unchecking it
            // calls calculation(0), which gives 2799, and the subtotal reverts to subAmountChange.
            case R.id.ch60days:
                chk75days.setChecked(false);
                chk80days.setChecked(false);
                if (chk60days.isChecked()) {
                    amount = calculation(1);
                    subAmount = amount;
                    strProductAmount = String.valueOf(subAmount);
                    tvNote60days.setVisibility(View.GONE);
                    tvNote75days.setVisibility(View.GONE);
                    tvNote80days.setVisibility(View.GONE);
                }else{
                    amount = calculation(0);
                    tvNote60days.setVisibility(View.GONE);
                    subAmount = amount;
                    strProductAmount = String.valueOf(subAmount);
                }
                // The base price is used when calculation returned 0, which happens when
                // spinnerPosition is outside 0 to 3, or when the box was just unchecked. The
                // subtotal and strProductAmount then come from subAmountChange, not subAmount.
                if(subAmount == 0 || !chk60days.isChecked()){
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmountChange))));
                    strProductDetails = "30 Days";
                    strProductAmount = String.valueOf(subAmountChange);
                }else{
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strProductDetails = "60 Days";
                    strProductAmount = String.valueOf(subAmount);
                }
                break;
            // Same pattern as the 60-day branch, with column 2 of calculation. Under Sr Level,
            // checking this box gives 6900.
            case R.id.ch75days:
                chk60days.setChecked(false);
                chk80days.setChecked(false);
                if (chk75days.isChecked()) {
                    amount = calculation(2);
                    subAmount = amount;
                    strProductAmount = String.valueOf(subAmount);
                    tvNote60days.setVisibility(View.GONE);
                    tvNote75days.setVisibility(View.GONE);
                    tvNote80days.setVisibility(View.GONE);
                }else{
                    tvNote75days.setVisibility(View.GONE);
                    amount = calculation(0);
                    subAmount = amount;
                    strProductAmount = String.valueOf(subAmount);
                }
                if(subAmount == 0 || !chk75days.isChecked()){
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmountChange))));
                    strProductDetails = "30 Days";
                    strProductAmount = String.valueOf(subAmountChange);
                }else{
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strProductDetails = "75 Days";
                    strProductAmount = String.valueOf(subAmount);
                }
                break;
            // Same pattern again, with column 3. Under Executive Level, checking this box gives
            // 11199.
            case R.id.ch80days:
                chk60days.setChecked(false);
                chk75days.setChecked(false);
                if (chk80days.isChecked()) {
                    amount = calculation(3);
                    subAmount = amount;
                    strProductAmount = String.valueOf(subAmount);
                    tvNote60days.setVisibility(View.GONE);
                    tvNote75days.setVisibility(View.GONE);
                    tvNote80days.setVisibility(View.GONE);
                }else {
                    tvNote80days.setVisibility(View.GONE);
                    amount = calculation(0);
                    subAmount = amount;
                    strProductAmount = String.valueOf(subAmount);
                }
                if(subAmount == 0 || !chk80days.isChecked()){
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmountChange))));
                    strProductDetails = "30 Days";
                    strProductAmount = String.valueOf(subAmountChange);
                }else{
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strProductDetails = "80 Days";
                    strProductAmount = String.valueOf(subAmount);
                }
                break;
        }
    }

    // Price for the selected level: 0 = base 30 days, 1 = 60 days, 2 = 75 days, 3 = 80 days
    private int calculation(int position) {
        // Also writes the amount field as a side effect. A spinnerPosition or position outside 0
        // to 3 falls through to return 0.
        switch (spinnerPosition) {
            // Rows are chosen by spinnerPosition and columns by position. In the Mid, Sr and
            // Executive rows, each longer term adds 1000, for example Mid goes 3899, 4899, 5899,
            // 6899. The Entry row instead goes 2799, 3799, 5799, 6799.
            case 0://entry
                if(position == 0){
                    amount = 2799;
                    return amount;
                }else if(position == 1){
                    amount = 3799;
                    return amount;
                }else if(position == 2){
                    amount = 5799;
                    return amount;
                }else if(position == 3){
                    amount = 6799;
                    return amount;
                }
                break;
            case 1://Mid
                if(position == 0){
                    amount = 3899;
                    return amount;
                }else if(position == 1){
                    amount = 4899;
                    return amount;
                }else if(position == 2){
                    amount = 5899;
                    return amount;
                }else if(position == 3){
                    amount = 6899;
                    return amount;
                }
                break;
            case 2://Sr
                if(position == 0){
                    amount = 4900;
                    return amount;
                }else if(position == 1){
                    amount = 5900;
                    return amount;
                }else if(position == 2){
                    amount = 6900;
                    return amount;
                }else if(position == 3){
                    amount = 7900;
                    return amount;
                }
                break;
            case 3://Execu
                if(position == 0){
                    amount = 8199;
                    return amount;
                }else if(position == 1){
                    amount = 9199;
                    return amount;
                }else if(position == 2){
                    amount = 10199;
                    return amount;
                }else if(position == 3){
                    amount = 11199;
                    return amount;
                }
                break;
        }
        return 0;
    }
}
