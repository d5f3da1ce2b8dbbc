/*
 * Shows one fixed combo package with set prices and saves it to SharedPref when add to cart is
 * tapped. There is no picker: initView binds the views and sets the price and name fields once.
 * onClick writes those fields and reports the discounted amount to the host through
 * PriceUpdateListener.
 */
package com.evbeto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

public class ComboPackVerificationServiceFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private TextView tvSubTotal, tvTitle, tvSuTitle, tvBodyText1, tvBodyText2, tvTotalAmount, tvAfterDiscountAmount;
    int coverAmount = 0, amount;
    private Button btnAddToCart;
    int spinnerPosition = 0;
    SharedPref sharedPref;
    int subAmountChange, subAmount, totalAmount;
    String strProductName, strProductDetails, strCoverLetter, strCoverAmount, strCurrency, strProductAmount;
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement PriceUpdateListener, or attaching fails with ClassCastException.
        priceUpdateListener = (PriceUpdateListener) context;
    }


    public static ComboPackVerificationServiceFragment newInstance() {
        return new ComboPackVerificationServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_combo_verification, container, false);
        // Created before initView so that clicks can always save.
        sharedPref = new SharedPref(getContext());
        initView(view);

        return view;
    }

    private void initView(View view) {
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSuTitle = view.findViewById(R.id.tvSubTitle);
        tvBodyText1 = view.findViewById(R.id.tvBodyText);
        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvAfterDiscountAmount = view.findViewById(R.id.tvAfterDiscountAmount);

        // 45996 is shown as the full price and 43697 after discount, a difference of 2299; these
        // values never change during the fragment's life.
        totalAmount = 45996;
        subAmount = 43697;
        strProductAmount = String.valueOf(subAmount);

        subAmountChange = subAmount;
        // The int is passed as a double to the shared formatter; only the total and discounted
        // amounts get the currency prefix.
        tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
        tvTotalAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(totalAmount))));
        tvAfterDiscountAmount.setText(getResources().getString(R.string.currency) + Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
        strProductName = getResources().getString(R.string.pack_0_list_1_title);
        strProductDetails = "";
        tvTitle.setText(getResources().getString(R.string.pack_0_list_1_title));
        tvSuTitle.setText("");
        tvBodyText1.setText(getResources().getString(R.string.pack_0_list_1_bodytext));
        coverAmount = 0;
        amount = 0;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddToCart) {
            String service = getResources().getString(R.string.pack_0);
            sharedPref.setString("SERVICE", service);
            sharedPref.setString("PRODUCT_NAME", strProductName);
            sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);

            sharedPref.setString("PRODUCT_DETAILS", strProductDetails);

            sharedPref.setString("COVER_LETTER", strCoverLetter);
            sharedPref.setString("COVER_LETTER_AMOUNT", strCoverAmount);
            // Stores the same number as PRODUCT_AMOUNT, which is also the value sent to the host
            // below.
            sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));

            if (priceUpdateListener != null) {
                // Pass data to the activity.
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
