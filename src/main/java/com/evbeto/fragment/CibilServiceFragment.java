/*
 * Shows one fixed-price verification service. When its add button is tapped, it stores the
 * service's name and price through SharedPref and reports that price to the host activity.
 * onAttach takes the host activity as the PriceUpdateListener. onCreateView creates SharedPref and
 * hands the inflated layout to initView, which sets the texts and the fixed price. onClick then
 * reads that price back from subAmount.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

/**
 * Reuses the academic verification layout and replaces its texts, so every id looked up in
 * initView must exist in that layout.
 */
public class CibilServiceFragment extends Fragment implements View.OnClickListener{
    private TextView tvTitle,tvSubTitle,tvBodyText,tvSubTotal,tvBodyText2,tvBodyText3;
    private Button btnAddToCart;
    int subAmount;
    SharedPref sharedPref;
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement PriceUpdateListener; any other host makes this cast
        // throw ClassCastException while attaching.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_academic_verification, container, false);
        sharedPref = new SharedPref(getContext());
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubTitle= view.findViewById(R.id.tvSubTitle);
        tvBodyText = view.findViewById(R.id.tvBodyText);
        tvBodyText2 = view.findViewById(R.id.tvBodyText2);
        tvBodyText3 = view.findViewById(R.id.tvBodyText3);
        // Only the first two body views are made visible here; tvBodyText3 only gets text, so the
        // layout alone decides whether it shows.
        tvBodyText.setVisibility(View.VISIBLE);
        tvBodyText2.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.verification_3));
        tvSubTitle.setText(getResources().getString(R.string.verification_3_subtitle));
        tvBodyText.setText(getResources().getString(R.string.verification_3_bodyText));
        tvBodyText2.setText(getResources().getString(R.string.verification_3_bodyText2));
        // Html.fromHtml turns the markup inside this string resource into styled text, while the
        // other texts are set as plain strings.
        tvBodyText3.setText(Html.fromHtml(getResources().getString(R.string.verification_3_bodyText3)));

        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        // This is the only price on this screen; onClick writes this same number as both
        // PRODUCT_AMOUNT and SUB_AMOUNT.
        subAmount = 7999;
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.btnAddToCart){
            // The label is the drawer entry name followed by the title in brackets, in the form
            // "name (title)".
            String strService = getResources().getString(R.string.service_drawer_list_9)+ " (" +getResources().getString(R.string.verification_3)+")";
            sharedPref.setString("SERVICE", strService);
            sharedPref.setString("PRODUCT_NAME", getResources().getString(R.string.verification_3));
            sharedPref.setString("PRODUCT_AMOUNT", String.valueOf(subAmount));
            sharedPref.setString("PRODUCT_DETAILS","");
            sharedPref.setString("SUB_AMOUNT",String.valueOf(subAmount));
            // Writes null for the cover letter amount instead of leaving the key untouched; this
            // fragment never writes a COVER_LETTER key.
            sharedPref.setString("COVER_LETTER_AMOUNT", null);
            // The listener was set in onAttach, so this check only fails if that cast yielded
            // null.
            if (priceUpdateListener != null) {
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
