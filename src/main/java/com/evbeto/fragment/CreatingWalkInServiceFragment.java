/*
 * Lets the user pick a walk-in service plan from a spinner of three durations and add it to a
 * cart. Each spinner selection sets fields for the price, product name and details, and shows the
 * formatted subtotal and that plan's texts. The Add to cart click then writes those fields to
 * SharedPref under fixed keys and reports the price to the host activity through
 * PriceUpdateListener. The fields are the only link between the selection callback and the click,
 * and the product strings stay null until a selection has been handled.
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

import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class CreatingWalkInServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Spinner spinnerPlan;
    private Button btnAddToCart;
    private TextView tvSubTotal, tvTitle, tvBodyText1, tvBodyText2;
    SharedPref sharedPref;
    /**
     * subAmount holds the selected plan's price and subAmountChange keeps a copy of it; amount is
     * reset to 0 on every selection.
     */
    int subAmount, subAmountChange, amount;
    int coverAmount = 0;
    private Context mContext;
    PriceUpdateListener priceUpdateListener;
    String strCoverAmount, strCoverLetter;
    String strProductAmount;
    String strProductName;
    String strProductDetails;
    /**
     * Records the index of the last plan handled by onItemSelected, starting at 0 like the
     * spinner.
     */
    int spinnerPosition = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host context does not implement PriceUpdateListener, this cast throws
        // ClassCastException and the fragment cannot attach.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_creating_walkin, container, false);
        // sharedPref is created once per view and is only used when Add to cart is clicked.
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view) {
        spinnerPlan = (Spinner) view.findViewById(R.id.spinner_plan);
        // The list order fixes the switch cases in onItemSelected: index 0 is "1 Month", index 1
        // is "2 Months" and index 2 is "3 Months".
        List<String> plans = new ArrayList<>();
        plans.add("1 Month");
        plans.add("2 Months");
        plans.add("3 Months");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, plans);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerPlan.setAdapter(dataAdapter);
        // From here on, each selection, including the spinner's initial one, runs onItemSelected,
        // which writes to the text views looked up below in this same call.
        spinnerPlan.setOnItemSelectedListener(this);

        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = (TextView) view.findViewById(R.id.tvSubTotal);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvBodyText1 = (TextView) view.findViewById(R.id.tvBodyText);
        tvBodyText2 = (TextView) view.findViewById(R.id.tvBodyText2);

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String item = adapterView.getItemAtPosition(position).toString();
        spinnerPosition = position;

        // Each case sets the same fields for its plan. For example, position 1 gives subAmount
        // 2095, strProductAmount "2095" and details "within 2 months". Only three entries exist,
        // so there is no default branch.
        switch (position) {
            case 0:
                subAmount = 1599;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                // The int goes through its string form to a double for the shared formatter, so the
                // formatter is given the double 1599.0.
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.one_month_title);
                strProductDetails = "within 1 month";

                tvTitle.setText(getResources().getString(R.string.one_month_title));
                tvBodyText1.setText(getResources().getString(R.string.one_month_level_1));
                tvBodyText2.setText(getResources().getString(R.string.one_month_level_2));
                // coverAmount and amount go back to 0 whenever the plan changes, so nothing from
                // an earlier choice carries over.
                coverAmount = 0;
                amount = 0;
                break;

            case 1:
                subAmount = 2095;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.two_months_title);
                strProductDetails = "within 2 months";

                tvTitle.setText(getResources().getString(R.string.two_months_title));
                tvBodyText1.setText(getResources().getString(R.string.two_months_level_1));
                tvBodyText2.setText(getResources().getString(R.string.two_months_level_2));
                coverAmount = 0;
                amount = 0;
                break;

            case 2:
                subAmount = 3095;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.three_months_title);
                strProductDetails = "within 3 months";

                tvTitle.setText(getResources().getString(R.string.three_months_title));
                tvBodyText1.setText(getResources().getString(R.string.three_months_level_1));
                tvBodyText2.setText(getResources().getString(R.string.three_months_level_2));

                coverAmount = 0;
                amount = 0;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddToCart:
                // The service name comes from a string resource, so it follows the app's current
                // locale.
                String serviceName = getResources().getString(R.string.service_drawer_list_2);
                sharedPref.setString("SERVICE", serviceName);
                // The values come from the last onItemSelected. The same price string is stored
                // under both PRODUCT_AMOUNT and SUB_AMOUNT.
                sharedPref.setString("PRODUCT_NAME", strProductName);
                sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);
                sharedPref.setString("PRODUCT_DETAILS", strProductDetails);
                // null is passed for COVER_LETTER_AMOUNT, because no cover-letter amount is chosen
                // on this screen.
                sharedPref.setString("COVER_LETTER_AMOUNT", null);
                sharedPref.setString("SUB_AMOUNT", strProductAmount);

                if (priceUpdateListener != null) {
                    // The listener gets the raw integer as text, for example "1599", not the
                    // formatted subtotal shown in tvSubTotal.
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                }
                break;
        }
    }

}
