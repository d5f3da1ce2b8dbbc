/*
 * Shows a fixed-price verification service offer in a shared layout and, when the add button is
 * pressed, writes the product name, amount and service label into shared preferences and reports
 * the amount to the hosting activity through PriceUpdateListener.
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

public class EmploymentServiceFragment extends Fragment implements View.OnClickListener {
    PriceUpdateListener priceUpdateListener;
    SharedPref sharedPref;
    private TextView tvTitle, tvSubTitle, tvBodyText, tvBodyText2, tvBodyText3, tvSubTotal;
    private Button btnAddToCart;
    private TextView tvLevel2;
    int subAmount;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host activity to implement PriceUpdateListener; any other host
        // fails here with ClassCastException.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the academic-verification layout, and initView overwrites its texts with the
        // verification_2 strings.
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
        // The second body text is set below but stays hidden.
        tvBodyText2.setVisibility(View.GONE);
        tvBodyText3 = (TextView) view.findViewById(R.id.tvBodyText3);


        tvTitle.setText(getResources().getString(R.string.verification_2));
        tvSubTitle.setText(getResources().getString(R.string.verification_2_subtitle));
        tvBodyText.setText(getResources().getString(R.string.verification_2_bodyText));
        tvBodyText2.setText(getResources().getString(R.string.verification_2_bodyText2));
        // The third body string contains markup that is rendered through Html.fromHtml.
        tvBodyText3.setText(Html.fromHtml(getResources().getString(R.string.verification_2_bodyText3)));

        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = (TextView) view.findViewById(R.id.tvSubTotal);
        // The price is fixed in code; the same int is shown through the shared formatter and later
        // stored as text, e.g. "10999".
        subAmount = 10999;
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddToCart) {
            // The service label joins the drawer item name and the title, as "name (title)".
            String strService = getResources().getString(R.string.service_drawer_list_9) + " (" + getResources().getString(R.string.verification_2) + ")";
            sharedPref.setString("SERVICE", strService);
            sharedPref.setString("PRODUCT_NAME", getResources().getString(R.string.verification_2));
            sharedPref.setString("PRODUCT_AMOUNT", String.valueOf(subAmount));
            sharedPref.setString("PRODUCT_DETAILS", "");
            sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));
            sharedPref.setString("COVER_LETTER_AMOUNT", null);
            if (priceUpdateListener != null) {
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
