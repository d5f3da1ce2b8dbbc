/*
 * Sells a resume broadcast service at one fixed price of 2899, with no options to choose. The view
 * shows that price, and add to cart writes fixed product fields and the price into SharedPref. It
 * then reports the same price to the host through PriceUpdateListener.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

public class ResumeBroadcastServiceFragment extends Fragment implements View.OnClickListener {

    private Button btnAddToCart;
    private TextView tvSubTotal;
    int subAmount;
    SharedPref sharedPref;
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement PriceUpdateListener; any other context makes this cast
        // throw ClassCastException.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resume_broadcast, container, false);
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view){
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        // The price is fixed, so PRODUCT_AMOUNT and SUB_AMOUNT are always equal for this service.
        subAmount = 2899;
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddToCart){
            String strSelectedService = getResources().getString(R.string.service_drawer_list_4);
            sharedPref.setString("SERVICE", strSelectedService);
            sharedPref.setString("PRODUCT_NAME", "For every level");
            sharedPref.setString("PRODUCT_AMOUNT", String.valueOf(subAmount));
            sharedPref.setString("PRODUCT_DETAILS", "30 working days, highlight on consultancy website");
            sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));
            // Nulls the cover letter amount so one saved by the resume service does not carry over
            // to this item.
            sharedPref.setString("COVER_LETTER_AMOUNT", null);
            if (priceUpdateListener != null){
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
