/*
 * Sells a professional resume service in four experience plans, each with normal, express or super
 * express delivery and an optional cover letter, and keeps a running price as the user changes
 * them. Choosing a plan in the spinner runs onItemSelected, which sets the plan's base price and
 * texts and clears every add-on. Checkbox clicks then recompute the total in onClick, using prices
 * from calculation. All of this state lives in shared fields. Add to cart copies the current
 * strings and total into SharedPref and reports the total to the host through PriceUpdateListener.
 */
package com.evbeto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalResumeServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Context mContext;
    private Spinner spinnerPlan;
    /**
     * subAmount is the displayed total (delivery price plus cover letter), amount the chosen
     * delivery price, coverAmount the cover letter price or 0, spinnerPosition the selected plan
     * index 0 to 3, and subAmountChange the plan's base price kept for fallbacks.
     */
    int subAmount, amount, coverAmount = 0, spinnerPosition = 0, subAmountChange;
    private TextView tvNoteNormalDel, tvNoteExpDel, tvNoteSupExpDel, tvNoteCoverLet, tvSubTotal, tvSuTitle, tvBodyText1, tvBodyText2, tvTitle;
    private CheckBox chkNormalDel, chkExpDel, chkSupExpDel, chkCoverLet;
    private Button btnAddToCart;
    SharedPref sharedPref;
    /**
     * Values written to SharedPref on add to cart; strCoverLetter and strCoverAmount are null
     * whenever no cover letter is chosen.
     */
    String strProductName, strProductDetails, strProductAmount, strCoverLetter, strCoverAmount, strCurrency;
    /**
     * Set from the host context in onAttach and told the new total on each add to cart.
     */
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement PriceUpdateListener; any other context makes this cast
        // throw ClassCastException.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    /**
     * Takes no arguments; until onItemSelected first runs, every price is 0 and the product
     * strings are null.
     */
    public static ProfessionalResumeServiceFragment newInstance(){
        return new ProfessionalResumeServiceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_professional_resume, container, false);
        // SharedPref is built from the fragment's context here, so it exists before any click can
        // reach onClick.
        sharedPref = new SharedPref(getContext());
        initView(view);
        return view;
    }

    /**
     * The four plan labels are added in the order that the cases 0 to 3 in onItemSelected and
     * calculation expect, so reordering this list would change every price mapping.
     */
    private void initView(View view){
        spinnerPlan = view.findViewById(R.id.spinner_plan);
        List<String> planList = new ArrayList<>();
        planList.add("Entry Level (0 - 3 Years)");
        planList.add("Mid Level (3 - 8 Years)");
        planList.add("Sr. Level (8 - 15 Years)");
        planList.add("Executive Level (15+ Years)");
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, planList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlan.setAdapter(dataAdapter);
        // Every plan change goes through onItemSelected, which resets the add-ons, so the totals
        // never mix two plans.
        spinnerPlan.setOnItemSelectedListener(this);

        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);

        chkNormalDel = view.findViewById(R.id.chNormalDelivery);
        chkExpDel = view.findViewById(R.id.chExpressDelivery);
        chkExpDel.setOnClickListener(this);
        chkSupExpDel = view.findViewById(R.id.chSuperExpressDelivery);
        chkSupExpDel.setOnClickListener(this);
        chkCoverLet = view.findViewById(R.id.chCoverLetter);
        chkCoverLet.setOnClickListener(this);

        tvNoteNormalDel = view.findViewById(R.id.tvNoteNormalDelivery);
        tvNoteExpDel = view.findViewById(R.id.tvNoteExpressDelivery);
        tvNoteSupExpDel = view.findViewById(R.id.tvNoteSuperExpressDelivery);
        tvNoteCoverLet = view.findViewById(R.id.tvNoteCoverLetter);

        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSuTitle = view.findViewById(R.id.tvSubTitle);
        tvBodyText1 = view.findViewById(R.id.tvBodyText);
        tvBodyText2 = view.findViewById(R.id.tvBodyText2);
    }

    /**
     * Loads the translate animation resource and plays it once on the given view.
     */
    private void startBottomToTopAnimation(View view){
        final Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.transalate_anim);
        view.startAnimation(myAnim);
    }

    /**
     * Each case runs the same steps for its own plan: base price, cart strings, titles, body
     * texts, delivery notes and the cover letter price label. Each also unchecks all add-on boxes
     * and hides their notes. setChecked does not call the OnClickListener, so amount and
     * coverAmount are reset by hand here rather than through onClick.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        spinnerPosition = position;
        // Cleared before the switch so a cover letter chosen under the previous plan is not sent
        // with the new one.
        strCoverLetter = null;
        strCoverAmount = null;
        switch (position) {
            case 0:
                // Base price for plan 0; subAmountChange keeps 1695 so onClick can fall back to it
                // when a delivery box is unchecked.
                subAmount = 1695;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.prof_entry_title) +" "+ getResources().getString(R.string.prof_entry_sub_title);
                // The modification count is 1 for plans 0 and 1 and 2 for plans 2 and 3; onClick
                // rebuilds the same text with spinnerPosition < 2.
                strProductDetails = "Normal Delivery - 7 to 10 working days, 1 time modification";
                tvTitle.setText(getResources().getString(R.string.prof_entry_title));
                tvSuTitle.setText(getResources().getString(R.string.prof_entry_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.prof_entry_level_1));
                tvBodyText2.setText(getResources().getString(R.string.prof_entry_level_2));
                tvNoteExpDel.setText(getResources().getString(R.string.prof_entry_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.prof_entry_level_note_sup_exp));
                strCurrency = getResources().getString(R.string.currency);
                // This label must match calculation(3) for the same plan (500 here, 1000, 2000 and
                // 2799 below), or the shown cover price and the charged one differ.
                tvNoteCoverLet.setText(strCurrency + " 500");
                coverAmount = 0;
                amount = 0;
                chkExpDel.setChecked(false);
                chkSupExpDel.setChecked(false);
                chkCoverLet.setChecked(false);
                tvNoteExpDel.setVisibility(View.GONE);
                tvNoteSupExpDel.setVisibility(View.GONE);
                tvNoteCoverLet.setVisibility(View.GONE);
                break;
            case 1:
                subAmount = 2495;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.prof_mid_title) +" "+ getResources().getString(R.string.prof_mid_sub_title);
                strProductDetails = "Normal Delivery - 7 to 10 working days, 1 time modification";
                tvTitle.setText(getResources().getString(R.string.prof_mid_title));
                tvSuTitle.setText(getResources().getString(R.string.prof_mid_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.prof_mid_level_1));
                tvBodyText2.setText(getResources().getString(R.string.prof_mid_level_2));
                tvNoteExpDel.setText(getResources().getString(R.string.prof_mid_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.prof_mid_level_note_sup_exp));
                strCurrency = getResources().getString(R.string.currency);
                tvNoteCoverLet.setText(strCurrency + " 1000");
                coverAmount = 0;
                amount = 0;
                chkExpDel.setChecked(false);
                chkSupExpDel.setChecked(false);
                chkCoverLet.setChecked(false);
                tvNoteExpDel.setVisibility(View.GONE);
                tvNoteSupExpDel.setVisibility(View.GONE);
                tvNoteCoverLet.setVisibility(View.GONE);
                break;
            case 2:
                subAmount = 3599;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.prof_sr_title) +" "+ getResources().getString(R.string.prof_sr_sub_title);
                strProductDetails = "Normal Delivery - 7 to 10 working days, 2 times modification";
                tvTitle.setText(getResources().getString(R.string.prof_sr_title));
                tvSuTitle.setText(getResources().getString(R.string.prof_sr_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.prof_sr_level_1));
                tvBodyText2.setText(getResources().getString(R.string.prof_sr_level_2));
                tvNoteExpDel.setText(getResources().getString(R.string.prof_sr_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.prof_sr_level_note_sup_exp));
                strCurrency = getResources().getString(R.string.currency);
                tvNoteCoverLet.setText(strCurrency + " 2000");
                coverAmount = 0;
                amount = 0;
                chkExpDel.setChecked(false);
                chkSupExpDel.setChecked(false);
                chkCoverLet.setChecked(false);
                tvNoteExpDel.setVisibility(View.GONE);
                tvNoteSupExpDel.setVisibility(View.GONE);
                tvNoteCoverLet.setVisibility(View.GONE);
                break;
            case 3:
                subAmount = 4699;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.prof_ex_title) +" "+ getResources().getString(R.string.prof_ex_sub_title);
                strProductDetails = "Normal Delivery - 7 to 10 working days, 2 times modification";
                tvTitle.setText(getResources().getString(R.string.prof_ex_title));
                tvSuTitle.setText(getResources().getString(R.string.prof_ex_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.prof_ex_level_1));
                tvBodyText2.setText(getResources().getString(R.string.prof_ex_level_2));
                tvNoteExpDel.setText(getResources().getString(R.string.prof_ex_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.prof_ex_level_note_sup_exp));
                strCurrency = getResources().getString(R.string.currency);
                tvNoteCoverLet.setText(strCurrency + " 2799");
                coverAmount = 0;
                amount = 0;
                chkExpDel.setChecked(false);
                chkSupExpDel.setChecked(false);
                chkCoverLet.setChecked(false);
                tvNoteExpDel.setVisibility(View.GONE);
                tvNoteSupExpDel.setVisibility(View.GONE);
                tvNoteCoverLet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Dispatches on the clicked view's id: the cart button and three checkboxes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAddToCart:
                // SUB_AMOUNT carries the full total, PRODUCT_AMOUNT only the delivery price, and
                // the cover letter goes under its own keys as null when absent. For example, mid
                // level with express and cover letter stores 3495 and 1000 with a total of 4495.
                String strSelectedService = getResources().getString(R.string.service_drawer_list_1) +" ("+ getResources().getString(R.string.professional_resume)+")";
                sharedPref.setString("SERVICE", strSelectedService);
                sharedPref.setString("PRODUCT_NAME", strProductName);
                sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);
                sharedPref.setString("PRODUCT_DETAILS", strProductDetails);
                sharedPref.setString("COVER_LETTER", strCoverLetter);
                sharedPref.setString("COVER_LETTER_AMOUNT", strCoverAmount);
                sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));
                // The listener can be null only before onAttach has run.
                if (priceUpdateListener != null){
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                }
                break;
            case R.id.chExpressDelivery:
                // Express and super express are mutually exclusive; unchecking the other box by
                // code fires no click, so its price is replaced here by the new amount.
                chkSupExpDel.setChecked(false);
                if (chkExpDel.isChecked()){
                    // Example: entry plan with a cover letter gives amount 2695 and subAmount 2695
                    // + 500 = 3195.
                    amount = calculation(1);
                    strProductAmount = String.valueOf(subAmount);
                    subAmount = amount + coverAmount;
                    tvNoteSupExpDel.setVisibility(View.GONE);
                    tvNoteExpDel.setVisibility(View.VISIBLE);
                } else {
                    tvNoteExpDel.setVisibility(View.GONE);
                    // Unchecking returns to the plan's normal price, e.g. 1695 for plan 0, with
                    // any cover letter still added.
                    amount = calculation(0);
                    subAmount = amount +coverAmount;
                    strProductAmount = String.valueOf(subAmount);
                }
                // With the box unchecked, or a total of 0 (calculation found no price row and no
                // cover letter is added), the order falls back to normal delivery at the plan's base
                // price. PRODUCT_AMOUNT holds the delivery price only; the cover letter is apart.
                if (subAmount == 0 || !chkExpDel.isChecked()){
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount == 0 ? subAmountChange : subAmount))));
                    strProductDetails = "Normal Delivery - 7 to 10 working days, " + (spinnerPosition < 2 ? "1 time modification" : "2 times modification");
                    strProductAmount = String.valueOf(subAmountChange);
                } else {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    // Express text is the same for every plan, whatever modification count its
                    // normal delivery has.
                    strProductDetails = "Express Delivery - 5 to 6 working days, 2 times modification";
                    // Only the express price goes to PRODUCT_AMOUNT, e.g. 2695 for plan 0, not the
                    // total with the cover letter.
                    strProductAmount = String.valueOf(amount);
                }
                break;
            case R.id.chSuperExpressDelivery:
                // Mirror of the express branch, with the roles of the two boxes swapped.
                chkExpDel.setChecked(false);
                if (chkSupExpDel.isChecked()){
                    // Example: senior plan gives 5599, or 5599 + 2000 = 7599 with a cover letter.
                    amount = calculation(2);
                    tvNoteSupExpDel.setVisibility(View.VISIBLE);
                    tvNoteExpDel.setVisibility(View.GONE);
                    strProductAmount = String.valueOf(subAmount);
                    subAmount = amount + coverAmount;
                } else {
                    tvNoteSupExpDel.setVisibility(View.GONE);
                    amount = calculation(0);
                    subAmount = amount +coverAmount;
                    strProductAmount = String.valueOf(subAmount);
                }
                // Same fallback as the express branch: unchecked or zero total means normal
                // delivery at the base price.
                if (subAmount == 0 || !chkSupExpDel.isChecked()){
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount == 0 ? subAmountChange : subAmount))));
                    strProductDetails = "Normal Delivery - 7 to 10 working days, " + (spinnerPosition < 2 ? "1 time modification" : "2 times modification");
                    strProductAmount = String.valueOf(subAmountChange);
                } else {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strProductDetails = "Super Express Delivery - 2 working days, 4 times modification";
                    strProductAmount = String.valueOf(amount);
                }
                break;
            case R.id.chCoverLetter:
                // The cover price is added to subAmount, which already holds the current delivery
                // price. For example, executive with express gives 5699 + 2799 = 8498.
                if (chkCoverLet.isChecked()){
                    coverAmount = calculation(3);
                    subAmount = subAmount + coverAmount;
                    tvNoteCoverLet.setVisibility(View.VISIBLE);
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmountChange))));
                    strCoverLetter = "Cover Letter";
                    strCoverAmount = String.valueOf(coverAmount);
                } else {
                    // The stored price is subtracted and then zeroed, so later delivery clicks,
                    // which compute amount + coverAmount, no longer add it.
                    subAmount = subAmount - coverAmount;
                    coverAmount = 0;
                    tvNoteCoverLet.setVisibility(View.GONE);
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strCoverLetter = null;
                    strCoverAmount = null;
                }
                // A zero total, which means no plan price is set, is shown as the plan's base
                // price instead.
                if (subAmount == 0){
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmountChange))));
                } else {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                }
                break;
        }
    }

    // Option 0: normal delivery, 1: express, 2: super express, 3: cover letter price for the selected plan
    private int calculation(int position){
        // Looks up the price grid by plan and option. In every plan, express costs 1000 more than
        // normal and super express 2000 more. Besides returning the price, it writes it into
        // amount for options 0 to 2 or into coverAmount for option 3.
        switch (spinnerPosition){
            case 0:
                if (position == 0){
                    amount = 1695;
                    return amount;
                } else if (position == 1){
                    amount = 2695;
                    return amount;
                } else if (position == 2){
                    amount = 3695;
                    return amount;
                } else if (position == 3){
                    coverAmount = 500;
                    return coverAmount;
                }
                break;
            case 1:
                if (position == 0){
                    amount = 2495;
                    return amount;
                } else if (position == 1){
                    amount = 3495;
                    return amount;
                } else if (position == 2){
                    amount = 4495;
                    return amount;
                } else if (position == 3){
                    coverAmount = 1000;
                    return coverAmount;
                }
                break;
            case 2:
                if (position == 0){
                    amount = 3599;
                    return amount;
                } else if (position == 1){
                    amount = 4599;
                    return amount;
                } else if (position == 2){
                    amount = 5599;
                    return amount;
                } else if (position == 3){
                    coverAmount = 2000;
                    return coverAmount;
                }
                break;
            case 3:
                if (position == 0){
                    amount = 4699;
                    return amount;
                } else if (position == 1){
                    amount = 5699;
                    return amount;
                } else if (position == 2){
                    amount = 6699;
                    return amount;
                } else if (position == 3){
                    coverAmount = 2799;
                    return coverAmount;
                }
                break;
        }
        // Reached for a plan index outside 0 to 3 or an option outside 0 to 3; the delivery
        // handlers in onClick then fall back to the base price.
        return 0;
    }

}
