/*
 * Lets the user pick one of four plans for a second combo pack, shows the selected plan's full and
 * discounted prices, and saves the selection when add to cart is tapped. initView fills the
 * spinner from string resources and binds the views. Each selection in onItemSelected overwrites
 * the shared price and name fields, which onClick then copies into SharedPref before sending the
 * discounted amount to the host activity through PriceUpdateListener. Until the spinner reports a
 * selection, those fields are unset, so a tap relies on that callback having run.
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
import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles both spinner selections and button clicks itself, so the state set by one callback is
 * read directly by the other.
 */
public class ComboPackTwoServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Context mContext;
    private TextView tvSubTotal, tvTitle, tvSuTitle, tvBodyText1, tvBodyText2, tvTotalAmount, tvAfterDiscountAmount;
    /**
     * Zeroed on every plan change, so nothing remains from the previous plan.
     */
    int coverAmount = 0, amount;
    private Spinner spinnerPlan;
    private Button btnAddToCart;
    int spinnerPosition = 0;
    SharedPref sharedPref;
    /**
     * totalAmount is the undiscounted price and subAmount the discounted one; subAmountChange is
     * set equal to subAmount each time.
     */
    int subAmountChange, subAmount, totalAmount;
    /**
     * strProductAmount mirrors subAmount as text, and strProductName holds the selected plan's
     * title; onClick saves both.
     */
    String strProductName, strProductDetails, strCoverLetter, strCoverAmount, strCurrency, strProductAmount;
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching fails with ClassCastException unless the hosting context implements
        // PriceUpdateListener.
        priceUpdateListener = (PriceUpdateListener) context;
    }


    /**
     * No Bundle is set, so plan data is never passed in and comes only from the spinner.
     */
    public static ComboPackTwoServiceFragment newInstance() {
        return new ComboPackTwoServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework places the returned view in the
        // container.
        View view = inflater.inflate(R.layout.fragment_combo_pack_one, container, false);
        // Set up before initView so that the click handler always finds a store to write to.
        sharedPref = new SharedPref(getContext());
        initView(view);

        return view;
    }

    private void initView(View view) {
        spinnerPlan = view.findViewById(R.id.spinner_plan);

        // The list order defines spinner positions 0 to 3, and each position must match the
        // corresponding case in onItemSelected.
        List<String> plan = new ArrayList<>();
        plan.add(getResources().getString(R.string.pack_2_list_1_title));
        plan.add(getResources().getString(R.string.pack_2_list_2_title));
        plan.add(getResources().getString(R.string.pack_2_list_3_title));
        plan.add(getResources().getString(R.string.pack_2_list_4_title));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, plan);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlan.setAdapter(arrayAdapter);
        // Views are bound after this call; the first selection arrives during layout, by which
        // time all the text views are set.
        spinnerPlan.setOnItemSelectedListener(this);

        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSuTitle = view.findViewById(R.id.tvSubTitle);
        tvBodyText1 = view.findViewById(R.id.tvBodyText);
        tvBodyText2 = view.findViewById(R.id.tvBodyText2);
        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvAfterDiscountAmount = view.findViewById(R.id.tvAfterDiscountAmount);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        String item = adapterView.getItemAtPosition(position).toString();
        spinnerPosition = position;
        // The adapter has four entries, so only cases 0 to 3 can occur, and there is no default
        // branch.
        switch (position) {
            case 0:
                // First plan: 7393 full price and 6653 discounted, so the two amount views differ
                // by 740.
                totalAmount = 7393;
                subAmount = 6653;
                strProductAmount = String.valueOf(subAmount);

                subAmountChange = subAmount;
                // The value is converted to a double only for the shared formatter; the subtotal
                // gets no currency prefix, while the total and discounted amounts do.
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_2_list_1_title);
                // Blank strings clear the details, subtitle and second body line left by any
                // earlier plan.
                strProductDetails = "";
                tvTitle.setText(getResources().getString(R.string.pack_2_list_1_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_2_list_1_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;

            case 1:
                // Second plan: 9293 full, 8368 discounted, 925 apart.
                totalAmount = 9293;
                subAmount = 8368;
                strProductAmount = String.valueOf(subAmount);

                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_2_list_2_title);
                strProductDetails = "";
                tvTitle.setText(getResources().getString(R.string.pack_2_list_2_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_2_list_2_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;

            case 2:
                // Third plan: 11398 full, 10258 discounted, 1140 apart.
                totalAmount = 11398;
                subAmount = 10258;
                strProductAmount = String.valueOf(subAmount);

                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_2_list_3_title);
                strProductDetails = "";
                tvTitle.setText(getResources().getString(R.string.pack_2_list_3_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_2_list_3_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;

            case 3:
                // Fourth plan: 15797 full, 14217 discounted, 1580 apart.
                totalAmount = 15797;
                subAmount = 14217;
                strProductAmount = String.valueOf(subAmount);

                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                tvTotalAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
                tvAfterDiscountAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.pack_2_list_4_title);
                strProductDetails = "";
                tvTitle.setText(getResources().getString(R.string.pack_2_list_4_title));
                tvSuTitle.setText("");
                tvBodyText1.setText(getResources().getString(R.string.pack_2_list_4_level));
                tvBodyText2.setText("");
                coverAmount = 0;
                amount = 0;
                break;
        }
    }

    /**
     * Makes no changes, so the last chosen plan's values stay in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        // Checks the view id because this fragment is the click target; only the add-to-cart
        // button triggers the save.
        if (view.getId() == R.id.btnAddToCart) {
            String service = getResources().getString(R.string.pack_2);
            sharedPref.setString("SERVICE", service);
            sharedPref.setString("PRODUCT_NAME", strProductName);
            sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);

            sharedPref.setString("PRODUCT_DETAILS", strProductDetails);

            sharedPref.setString("COVER_LETTER", strCoverLetter);
            sharedPref.setString("COVER_LETTER_AMOUNT", strCoverAmount);
            // Holds the same number as PRODUCT_AMOUNT, here taken straight from the int field.
            sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));

            if (priceUpdateListener != null) {
                // Pass data to the activity.
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
