/*
 * Shows the career-assistance service at a fixed price and, on "add to cart", writes its name,
 * details and amount under the SharedPref keys, then sends the amount to the host activity. The
 * host is taken as a PriceUpdateListener in onAttach, and the views and SharedPref are created in
 * onCreateView before onClick can run.
 */
package com.evbeto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

public class CareerAssistanceServiceFragment extends Fragment implements View.OnClickListener {
    private TextView tvSubTotal;
    private Button btnAddToCart;
    SharedPref sharedPref;
    PriceUpdateListener priceUpdateListener;
    int subAmount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement PriceUpdateListener.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    /**
     * Creates the fragment without arguments. All of its content comes from the layout and fixed
     * values.
     */
    public static CareerAssistanceServiceFragment newInstance() {
        CareerAssistanceServiceFragment fragment = new CareerAssistanceServiceFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_career_assistance, container, false);
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);
        tvSubTotal = (TextView) view.findViewById(R.id.tvSubTotal);
        // The fixed price, 31999, is both displayed here and stored by onClick.
        subAmount = 31999;
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddToCart:
                String service = getResources().getString(R.string.service_drawer_list_3) + " (" + getResources().getString(R.string.career_assistance) + ")";
                sharedPref.setString(sharedPref.SERVICE, service);
                // Product name and details are literal strings here, not resources, unlike the
                // service label built above.
                sharedPref.setString(sharedPref.PRODUCT_NAME, "For every level");
                sharedPref.setString(sharedPref.PRODUCT_AMOUNT, String.valueOf(subAmount));
                sharedPref.setString(sharedPref.PRODUCT_DETAILS, "30 working days");
                sharedPref.setString(sharedPref.SUB_AMOUNT, String.valueOf(subAmount));
                // A null value removes the cover-letter amount key, so getString returns null for
                // it afterwards.
                sharedPref.setString(sharedPref.COVER_LETTER_AMOUNT, null);
                if (priceUpdateListener != null) {
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                }
                break;
        }
    }
}
