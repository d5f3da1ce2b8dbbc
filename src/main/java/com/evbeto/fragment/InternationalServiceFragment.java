/*
 * Shows one fixed-price verification service and puts it into the cart. It fills the academic
 * verification layout with the verification_4 texts and a subtotal of 15999. The add-to-cart
 * button writes the product fields into SharedPref and passes the price to the host through
 * PriceUpdateListener. The host context must implement that interface, because onAttach casts it.
 */
package com.evbeto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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

public class InternationalServiceFragment extends Fragment implements View.OnClickListener {

    private Button btnAddToCart;
    private TextView tvSubTotal, tvTitle, tvSubTitle, tvBodyText, tvBodyText2, tvBodyText3;
    private TextView tvLevel2;
    int subAmount;
    SharedPref sharedPref;
    PriceUpdateListener priceUpdateListener;

    public InternationalServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the academic verification layout, so every id looked up in initView must exist in
        // that layout.
        View view = inflater.inflate(R.layout.fragment_academic_verification, container, false);
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);
        tvBodyText = view.findViewById(R.id.tvBodyText);
        tvBodyText2 = view.findViewById(R.id.tvBodyText2);
        tvBodyText3 = view.findViewById(R.id.tvBodyText3);
        // The first two body texts are hidden although their text is still set below, so only
        // tvBodyText3 is visible.
        tvBodyText.setVisibility(View.GONE);
        tvBodyText2.setVisibility(View.GONE);

        //Details
        tvTitle.setText(getResources().getString(R.string.verification_4));
        tvSubTitle.setText(getResources().getString(R.string.verification_4_subtitle));
        tvBodyText.setText(getResources().getString(R.string.verification_4_bodyText));
        tvBodyText2.setText(getResources().getString(R.string.verification_4_bodyText2));
        // Html.fromHtml turns the HTML markup in the string resource into styled text.
        tvBodyText3.setText(Html.fromHtml(getResources().getString(R.string.verification_4_bodyText3)));

        //Button
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        //SubTotal
        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        // A fixed price, set once here and read again by onClick when saving to SharedPref.
        subAmount = 15999;
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddToCart:
                // The service label is the drawer entry followed by the verification title in
                // parentheses.
                String serviceOption = getResources().getString(R.string.service_drawer_list_9)+" ("+getResources().getString(R.string.verification_4)+")";
                sharedPref.setString("SERVICE", serviceOption);
                sharedPref.setString("PRODUCT_NAME", getResources().getString(R.string.verification_4));
                sharedPref.setString("PRODUCT_AMOUNT", String.valueOf(subAmount));
                // This service has no level or term to describe, so PRODUCT_DETAILS is written as
                // an empty string.
                sharedPref.setString("PRODUCT_DETAILS", "");
                sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));
                sharedPref.setString("COVER_LETTER_AMOUNT", null);
                if (priceUpdateListener != null) {
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                }
                break;
        }
    }
}
