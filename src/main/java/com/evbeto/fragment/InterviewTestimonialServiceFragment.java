/*
 * Offers a fixed-price interview testimonial service. It fills two body texts, shows a subtotal of
 * 25999, and on add-to-cart stores the product in SharedPref and sends the price to the host
 * through PriceUpdateListener. The host context must implement that interface, because onAttach
 * casts it.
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

public class InterviewTestimonialServiceFragment extends Fragment implements View.OnClickListener{

    private Button btnAddToCart;
    private TextView tvSubTotal, tvTitle, tvLevel1, tvLevel2;
    int subAmount;
    SharedPref sharedPref;
    PriceUpdateListener priceUpdateListener;

    public InterviewTestimonialServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement PriceUpdateListener.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview_testimonial, container, false);
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    private void initView(View view) {
        //Button
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        //SubTotal
        tvSubTotal = view.findViewById(R.id.tvSubTotal);

        //Details
        tvTitle = view.findViewById(R.id.tvTitle);
        // The two level texts sit in the layout's body text views, not in dedicated views.
        tvLevel1 = view.findViewById(R.id.tvBodyText);
        tvLevel2 = view.findViewById(R.id.tvBodyText2);

        tvLevel1.setText(getResources().getString(R.string.int_test__level_1));
        tvLevel2.setText(getResources().getString(R.string.int_test__level_2));

        //SubTotal
        subAmount = 25999;
        // subAmount is fixed at 25999 just before formatting; onClick reads the same value for
        // both PRODUCT_AMOUNT and SUB_AMOUNT.
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddToCart:
                String serviceOption = getResources().getString(R.string.service_drawer_list_6);
                sharedPref.setString("SERVICE", serviceOption);
                // The product name is the fixed text "3 Months", and the details are empty because
                // there is nothing to choose.
                sharedPref.setString("PRODUCT_NAME", "3 Months");
                sharedPref.setString("PRODUCT_AMOUNT", String.valueOf(subAmount));
                sharedPref.setString("PRODUCT_DETAILS", "");
                sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));
                sharedPref.setString("COVER_LETTER_AMOUNT", null);
                // The listener gets the same fixed price that was just stored, as a string.
                if (priceUpdateListener != null) {
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                }
                break;
        }
    }
}
