/*
 * Offers a single fixed-price product with no choice of level. At view creation it sets the second
 * body text and shows a total of 10999. The add-to-cart button saves the same SharedPref keys as
 * the tiered portfolio fragment, with a constant name and details, and then sends the price to the
 * host through PriceUpdateListener, which onAttach takes from the context.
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

public class PersonalisedPortfolioMaintenanceServiceFragment extends Fragment implements View.OnClickListener{

    private Button btnAddToCart;
    private TextView tvSubTotal,tvLevel2;
    /**
     * Set once in initView and read by onClick; it never changes after that.
     */
    int subAmount;

    PriceUpdateListener priceUpdateListener;
    SharedPref sharedPref;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host context implements PriceUpdateListener.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personlised_portfplio_maintencance,container, false);

        sharedPref = new SharedPref(getContext());
        initView(view);

        return view;
    }

    private void initView(View view) {
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);
        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvLevel2 = view.findViewById(R.id.tvBodyText2);

        // Uses the same HTML string as the executive level of the tiered fragment, parsed the same
        // way.
        tvLevel2.setText(Html.fromHtml(getResources().getString(R.string.per_port_ex__level_2)));

        subAmount = 10999;
        // The int is given to the formatter directly, with no conversion through a string to a
        // double.
        tvSubTotal.setText(Constants.formatter.format(subAmount));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btnAddToCart){

            String service = getResources().getString(R.string.service_drawer_list_5)+" ("+ getResources().getString(R.string.digital_portfolio_maintenance)+")";
            sharedPref.setString("SERVICE",service);
            // The name and details are constants, so every click saves the same product, priced at
            // "10999".
            sharedPref.setString("PRODUCT_NAME","For every level");
            sharedPref.setString("PRODUCT_AMOUNT",String.valueOf(subAmount));
            sharedPref.setString("PRODUCT_DETAILS","1 Year");
            sharedPref.setString("SUB_AMOUNT",String.valueOf(subAmount));
            // null is stored here as well, so no cover letter amount goes with this product.
            sharedPref.setString("COVER_LETTER_AMOUNT", null);

            if (priceUpdateListener != null) {
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }

        }
    }

}
