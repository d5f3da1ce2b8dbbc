/*
 * Sells a one-month social media service at one fixed price of 1799. The view shows the two level
 * texts and the price. Add to cart writes fixed product fields and the price into SharedPref, then
 * reports the price to the host through PriceUpdateListener.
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

public class SocialMediaServiceFragment extends Fragment implements View.OnClickListener {

    private Button btnAddToCart;
    private TextView tvSubTotal, tvLevel1, tvLevel2, tvTitle;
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
        View view = inflater.inflate(R.layout.fragment_social_media, container, false);
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view){
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvLevel1 = view.findViewById(R.id.tvBodyText);
        tvLevel2 = view.findViewById(R.id.tvBodyText2);
        tvLevel1.setText(getResources().getString(R.string.soc_med__level_1));
        tvLevel2.setText(getResources().getString(R.string.soc_med__level_2));

        // The price is fixed, so the displayed total, PRODUCT_AMOUNT and SUB_AMOUNT always match.
        subAmount = 1799;
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddToCart){
            String strSelectedService = getResources().getString(R.string.service_drawer_list_7);
            sharedPref.setString("SERVICE", strSelectedService);
            sharedPref.setString("PRODUCT_NAME", "1 Month");
            sharedPref.setString("PRODUCT_AMOUNT", String.valueOf(subAmount));
            sharedPref.setString("PRODUCT_DETAILS", "3 times");
            sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));
            // Nulls the cover letter amount so one saved by the resume service does not carry over
            // to this item.
            sharedPref.setString("COVER_LETTER_AMOUNT", null);
            // The listener can be null only before onAttach has run.
            if (priceUpdateListener != null){
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }
        }
    }
}
