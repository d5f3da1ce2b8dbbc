/*
 * Shows one fixed-price verification service with texts from string resources and a subtotal
 * formatted by Constants.formatter. On "add to cart" it stores the chosen service under the
 * SharedPref keys and passes the amount to the host activity. onAttach takes the host as a
 * PriceUpdateListener, and onCreateView builds the SharedPref and the views that onClick later
 * uses.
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

public class AcademicServiceFragment extends Fragment implements View.OnClickListener {
    private TextView tvTitle, tvSubTitle, tvBodyText, tvLevel2, tvBodyText2, tvBodyText3, tvSubTotal;
    private Button btnAddToCart;
    SharedPref sharedPref;
    PriceUpdateListener priceUpdateListener;
    int subAmount;

    /**
     * The cast throws ClassCastException unless the host activity implements PriceUpdateListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_academic_verification, container, false);
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        tvBodyText = (TextView) view.findViewById(R.id.tvBodyText);
        tvBodyText.setVisibility(View.VISIBLE);
        tvBodyText2 = (TextView) view.findViewById(R.id.tvBodyText2);
        tvBodyText2.setVisibility(View.VISIBLE);
        tvBodyText3 = (TextView) view.findViewById(R.id.tvBodyText3);
        tvTitle.setText(getResources().getString(R.string.verification_1));
        tvSubTitle.setText(getResources().getString(R.string.verification_1_subtitle));
        tvBodyText.setText(getResources().getString(R.string.verification_1_bodyText));
        tvBodyText2.setText(getResources().getString(R.string.verification_1_bodyText2));
        // The third body text goes through Html.fromHtml, so markup in that string resource is
        // rendered rather than shown as tags.
        tvBodyText3.setText(Html.fromHtml(getResources().getString(R.string.verification_1_bodyText3)));
        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);
        tvSubTotal = (TextView) view.findViewById(R.id.tvSubTotal);
        // The price is fixed here, and onClick stores the same value. Constants.formatter decides
        // how 10999 is shown.
        subAmount = 10999;
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddToCart:
                // The service label joins two resources: the drawer entry, then the verification
                // title in parentheses.
                String service = getResources().getString(R.string.service_drawer_list_9) + " (" + getResources().getString(R.string.verification_1) + ")";
                sharedPref.setString(sharedPref.SERVICE, service);
                sharedPref.setString(sharedPref.PRODUCT_NAME, getResources().getString(R.string.verification_1));
                // Product amount and sub amount both hold the same integer as a String, for
                // example "10999".
                sharedPref.setString(sharedPref.PRODUCT_AMOUNT, String.valueOf(subAmount));
                sharedPref.setString(sharedPref.PRODUCT_DETAILS, "");
                sharedPref.setString(sharedPref.SUB_AMOUNT, String.valueOf(subAmount));
                // Putting a null String removes the key in SharedPreferences, so a later getString
                // for the cover-letter amount returns null.
                sharedPref.setString(sharedPref.COVER_LETTER_AMOUNT, null);
                // The listener receives the same amount string that was stored, so the host can
                // update its shown price.
                if (priceUpdateListener != null) {
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                }
                break;
        }
    }
}
