/*
 * Shows a spinner of four experience levels, and each choice sets a fixed price, a product name, a
 * details string and the title and body texts for that level. onItemSelected writes these fields
 * and onClick reads them. The add-to-cart button saves them to SharedPref under fixed keys and
 * passes the price to the host through PriceUpdateListener. Until a selection event runs, the
 * product strings are null and subAmount is 0, so onClick saves whatever the last selection left.
 */
package com.evbeto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class PersonalisedPortfolioFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener{

    /**
     * spinnerPosition holds the last selected index, from 0 to 3, and is written on every
     * selection.
     */
    int coverAmount = 0, spinnerPosition = 0;
    int amount;
    String strProductName, strProductAmount,
            strProductDetails,strService,strCurrency;

    private Spinner spinnerPlan;
    private Button btnAddToCart;
    private TextView tvSubTotal,tvTitle,tvSuTitle,tvBodyText1,tvBodyText2;
    /**
     * subAmount is the price of the current level in whole units; it is saved as SUB_AMOUNT and
     * sent to the listener.
     */
    int subAmount, subAmountChange;

    /**
     * Set in onAttach from the host context, and checked for null before use in onClick.
     */
    PriceUpdateListener priceUpdateListener;

    // Keyvalue Pair
    SharedPref sharedPref;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // PriceUpdateListener, so only such hosts can attach this fragment.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    /**
     * No arguments are put in a Bundle, so all the fragment's state comes from the spinner
     * selection.
     */
    public static PersonalisedPortfolioFragment newInstance() {
        PersonalisedPortfolioFragment fragment = new PersonalisedPortfolioFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalised_portfolio,container, false);

        // Created before initView so that it exists before the button can be clicked.
        sharedPref = new SharedPref(getContext());
        initView(view);

        return view;
    }

    /**
     * The order of these entries fixes the index that onItemSelected maps to a price: 0 gives
     * 16999, 1 gives 26999, 2 gives 35999 and 3 gives 45999. Adding or reordering entries needs a
     * matching branch there.
     */
    private void initView(View view) {
        spinnerPlan = view.findViewById(R.id.spinner_plan);
        List<String> categories = new ArrayList<String>();

        categories.add("Entry Level (0 - 3 Years)");
        categories.add("Mid Level (3 - 8 Years)");
        categories.add("Sr. Level (8 - 15 Years)");
        categories.add("Executive Level (15+ Years)");

        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categories);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlan.setAdapter(adp1);
        // The fragment itself receives selection events, so onItemSelected runs whenever the
        // chosen level changes.
        spinnerPlan.setOnItemSelectedListener(this);
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);
        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSuTitle = view.findViewById(R.id.tvSubTitle);
        tvBodyText1 = view.findViewById(R.id.tvBodyText);
        tvBodyText2 = view.findViewById(R.id.tvBodyText2);
    }

    /**
     * Each branch keeps subAmount, strProductAmount and subAmountChange equal, and the shown total
     * is that number formatted. For example, position 1 stores 26999 as "26999" and gives the
     * formatter the double 26999.0.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        String item = adapterView.getItemAtPosition(pos).toString();

        spinnerPosition = pos;

        // An index outside 0 to 3 matches no branch, so every field keeps the values of the
        // previous selection.
        if(pos == 0){
            subAmount = 16999;
            strProductAmount = String.valueOf(subAmount);
            subAmountChange = subAmount;
            // The int goes through a string into a double before formatting, so the formatter is
            // given the double 16999.0.
            tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
            // The saved product name is the title and subtitle joined by one space, while the two
            // views show them separately.
            strProductName = getResources().getString(R.string.prof_entry_title)+" "+getResources().getString(R.string.prof_entry_sub_title);
            strProductDetails = "1 Year";
            tvTitle.setText(getResources().getString(R.string.prof_entry_title));
            tvSuTitle.setText(getResources().getString(R.string.prof_entry_sub_title));
            tvBodyText1.setText(getResources().getString(R.string.per_port_entry__level_1));
            // Only the entry and executive branches parse their second body text as HTML; the mid
            // and senior branches set theirs as plain text.
            tvBodyText2.setText(Html.fromHtml(getResources().getString(R.string.per_port_entry__level_2)));
        }
        else if(pos == 1){
            subAmount = 26999;
            strProductAmount = String.valueOf(subAmount);
            subAmountChange = subAmount;
            tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
            strProductName = getResources().getString(R.string.prof_mid_title)+" "+getResources().getString(R.string.prof_mid_sub_title);
            strProductDetails = "1 Year";
            tvTitle.setText(getResources().getString(R.string.prof_mid_title));
            tvSuTitle.setText(getResources().getString(R.string.prof_mid_sub_title));
            tvBodyText1.setText(getResources().getString(R.string.per_port_mid__level_1));
            tvBodyText2.setText(getResources().getString(R.string.per_port_mid__level_2));
        }
        else if(pos == 2){
            subAmount = 35999;
            strProductAmount = String.valueOf(subAmount);
            subAmountChange = subAmount;
            tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
            strProductName = getResources().getString(R.string.prof_sr_title)+" "+getResources().getString(R.string.prof_sr_sub_title);
            strProductDetails = "1 Year";
            tvTitle.setText(getResources().getString(R.string.prof_sr_title));
            tvSuTitle.setText(getResources().getString(R.string.prof_sr_sub_title));
            tvBodyText1.setText(getResources().getString(R.string.per_port_sr__level_1));
            tvBodyText2.setText(getResources().getString(R.string.per_port_sr__level_2));

        }
        else if(pos == 3){
            subAmount = 45999;
            strProductAmount = String.valueOf(subAmount);
            subAmountChange = subAmount;
            tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
            strProductName = getResources().getString(R.string.prof_ex_title)+" "+getResources().getString(R.string.prof_ex_sub_title);
            strProductDetails = "1 Year";
            tvTitle.setText(getResources().getString(R.string.prof_ex_title));
            tvSuTitle.setText(getResources().getString(R.string.prof_ex_sub_title));
            tvBodyText1.setText(getResources().getString(R.string.per_port_ex__level_1));
            tvBodyText2.setText(Html.fromHtml(getResources().getString(R.string.per_port_ex__level_2)));
        }

    }

    /**
     * Does nothing, so the fields keep the last selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Saves the current selection under fixed keys, then notifies the host with the same price.
     * For example, after position 2 it saves "35999" under both PRODUCT_AMOUNT and SUB_AMOUNT and
     * sends "35999".
     */
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btnAddToCart){

            // The service label is the service name followed by the digital portfolio name in
            // parentheses.
            strService = getResources().getString(R.string.service_drawer_list_5)+" ("+getResources().getString(R.string.digital_portfolio)+")";
            sharedPref.setString("SERVICE",strService);
            sharedPref.setString("PRODUCT_NAME",strProductName);
            sharedPref.setString("PRODUCT_AMOUNT",strProductAmount);
            sharedPref.setString("PRODUCT_DETAILS",strProductDetails);
            sharedPref.setString("SUB_AMOUNT",String.valueOf(subAmount));
            // null is stored under this key, so no cover letter amount is carried from this
            // product.
            sharedPref.setString("COVER_LETTER_AMOUNT", null);
            if (priceUpdateListener != null) {
                priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
            }

        }
    }
}
