/*
 * Prices a visual-resume order. A spinner picks one of four plans, and checkboxes add express or
 * super express delivery and a cover letter. A running subtotal is shown, and "Add to cart" stores
 * the order in SharedPref and tells the host activity the total. onItemSelected resets every
 * option to the chosen plan's base price. onClick recomputes the totals, using calculation to look
 * up prices by spinnerPosition. These methods share the fields amount (delivery price),
 * coverAmount, subAmount (the total) and subAmountChange (the plan base price). The host activity
 * must implement PriceUpdateListener.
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

import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.database.SharedPref;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class VisualResumeServiceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Context mContext;
    private Spinner spinnerPlan;
    private CheckBox chkNormalDel, chkExpDel, chkSupExpDel, chkCoverLet;
    private TextView tvNoteNormalDel, tvNoteExpDel, tvNoteSupExpDel, tvNoteCoverLet, tvSubTotal, tvTitle, tvSuTitle, tvBodyText1, tvBodyText2;
    private Button btnAddToCart;
    /**
     * These strings hold the cart entry that the add-to-cart click writes out. The two
     * cover-letter strings stay null while no cover letter is chosen.
     */
    String strCoverLetter, strCoverAmount, strProductName, strProductAmount, strProductDetails, strCurrency;
    /**
     * subAmount is the total shown, equal to amount plus coverAmount once a delivery box has been
     * clicked. subAmountChange keeps the plan's base price as a fallback when subAmount is 0.
     */
    int subAmount, coverAmount = 0, subAmountChange, amount;
    SharedPref sharedPref;
    /**
     * Chooses the price row in calculation and the modification count in the delivery text. It is
     * set on each spinner selection.
     */
    int spinnerPosition = 0;
    PriceUpdateListener priceUpdateListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement PriceUpdateListener.
        priceUpdateListener = (PriceUpdateListener) context;
    }

    public static VisualResumeServiceFragment newInstance() {
        VisualResumeServiceFragment fragment = new VisualResumeServiceFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visual_resume, container, false);
        // sharedPref is used only when the add-to-cart button is clicked.
        sharedPref = new SharedPref(getContext());
        initView(view);

        return view;
    }

    private void initView(View view) {
        spinnerPlan = (Spinner) view.findViewById(R.id.spinner_plan);
        // The order of this list must match cases 0 to 3 in onItemSelected and calculation, and
        // the spinnerPosition < 2 test that gives the first two plans one modification.
        List<String> list = new ArrayList<>();
        list.add("Entry Level (0 - 3 Years)");
        list.add("Mid Level (3 - 8 Years)");
        list.add("Sr. Level (8 - 15 Years)");
        list.add("Executive Level (15+ Years)");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlan.setAdapter(dataAdapter);
        // The Spinner reports its initial selection (position 0) once laid out, so onItemSelected
        // fills in the first plan's prices and texts without any user action.
        spinnerPlan.setOnItemSelectedListener(this);
        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(this);
        // No listener is set on the normal-delivery box. Only the express, super express and
        // cover-letter boxes and the button reach onClick.
        chkNormalDel = (CheckBox) view.findViewById(R.id.chNormalDelivery);
        chkExpDel = (CheckBox) view.findViewById(R.id.chExpressDelivery);
        chkExpDel.setOnClickListener(this);
        chkSupExpDel = (CheckBox) view.findViewById(R.id.chSuperExpressDelivery);
        chkSupExpDel.setOnClickListener(this);
        chkCoverLet = (CheckBox) view.findViewById(R.id.chCoverLetter);
        chkCoverLet.setOnClickListener(this);
        tvNoteNormalDel = (TextView) view.findViewById(R.id.tvNoteNormalDelivery);
        tvNoteExpDel = (TextView) view.findViewById(R.id.tvNoteExpressDelivery);
        tvNoteSupExpDel = (TextView) view.findViewById(R.id.tvNoteSuperExpressDelivery);
        tvNoteCoverLet = (TextView) view.findViewById(R.id.tvNoteCoverLetter);
        tvSubTotal = (TextView) view.findViewById(R.id.tvSubTotal);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvSuTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        tvBodyText1 = (TextView) view.findViewById(R.id.tvBodyText);
        tvBodyText2 = (TextView) view.findViewById(R.id.tvBodyText2);
    }

    private void startBottomToTopAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.transalate_anim);
        view.startAnimation(animation);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // Stored so that later checkbox clicks price against this plan in calculation.
        spinnerPosition = position;
        // Clearing these here matters because the cover-letter box is unchecked below. Otherwise
        // the cart could carry a cover letter from the previous plan.
        strCoverLetter = null;
        strCoverAmount = null;
        // Each case resets to the plan's base price with no options. For example, case 0 gives
        // subAmount = subAmountChange = 1899 and amount = coverAmount = 0, with all three boxes
        // unchecked and their notes hidden. setChecked does not fire onClick, so these resets do
        // not recompute anything.
        switch (position) {
            case 0:
                subAmount = 1899;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                // Constants.formatter formats the int price after it is turned into a double.
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.vis_entry_title) + " " + getResources().getString(R.string.vis_entry_sub_title);
                strProductDetails = "Normal Delivery - 7 to 10 working days, 1 time modification";
                tvTitle.setText(getResources().getString(R.string.vis_entry_title));
                tvSuTitle.setText(getResources().getString(R.string.vis_entry_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.vis_entry_level_1));
                tvBodyText2.setText(getResources().getString(R.string.vis_entry_level_2));

                tvNoteExpDel.setText(getResources().getString(R.string.vis_entry_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.vis_entry_level_note_sup_exp));
                strCurrency = getResources().getString(R.string.currency);
                // The cover-letter price shown here matches calculation(3) for each plan: 1099,
                // 1500, 2000 and 2500.
                tvNoteCoverLet.setText(strCurrency + " 1099");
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
                subAmount = 2799;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.vis_mid_title) + " " + getResources().getString(R.string.vis_mid_sub_title);
                strProductDetails = "Normal Delivery - 7 to 10 working days, 1 time modification";
                tvTitle.setText(getResources().getString(R.string.vis_mid_title));
                tvSuTitle.setText(getResources().getString(R.string.vis_mid_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.vis_mid_level_1));
                tvBodyText2.setText(getResources().getString(R.string.vis_mid_level_2));
                tvNoteExpDel.setText(getResources().getString(R.string.vis_mid_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.vis_mid_level_note_sup_exp));
                strCurrency = getResources().getString(R.string.currency);
                tvNoteCoverLet.setText(strCurrency + " 1500");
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
                subAmount = 3095;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.vis_sr_title) + " " + getResources().getString(R.string.vis_sr_sub_title);
                strProductDetails = "Normal Delivery - 7 to 10 working days, 2 times modification";
                tvTitle.setText(getResources().getString(R.string.vis_sr_title));
                tvSuTitle.setText(getResources().getString(R.string.vis_sr_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.vis_sr_level_1));
                tvBodyText2.setText(getResources().getString(R.string.vis_sr_level_2));
                tvNoteExpDel.setText(getResources().getString(R.string.vis_sr_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.vis_sr_level_note_sup_exp));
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
                subAmount = 4199;
                strProductAmount = String.valueOf(subAmount);
                subAmountChange = subAmount;
                tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                strProductName = getResources().getString(R.string.vis_ex_title) + " " + getResources().getString(R.string.vis_ex_sub_title);
                strProductDetails = "Normal Delivery - 7 to 10 working days, 2 times modification";
                tvTitle.setText(getResources().getString(R.string.vis_ex_title));
                tvSuTitle.setText(getResources().getString(R.string.vis_ex_sub_title));
                tvBodyText1.setText(getResources().getString(R.string.vis_ex_level_1));
                tvBodyText2.setText(getResources().getString(R.string.vis_ex_level_2));
                tvNoteExpDel.setText(getResources().getString(R.string.vis_ex_level_note_exp));
                tvNoteSupExpDel.setText(getResources().getString(R.string.vis_ex_level_note_sup_exp));
                strCurrency = getResources().getString(R.string.currency);
                tvNoteCoverLet.setText(strCurrency + " 2500");
                coverAmount = 0;
                amount = 0;
                chkExpDel.setChecked(false);
                chkSupExpDel.setChecked(false);
                chkCoverLet.setChecked(false);
                tvNoteExpDel.setVisibility(View.GONE);
                tvNoteSupExpDel.setVisibility(View.GONE);
                tvNoteCoverLet.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        // The three checkboxes and the button each have their own case. Any other view id falls
        // through without effect.
        switch (view.getId()) {
            case R.id.chExpressDelivery:
                // Express and super express exclude each other. Checking one unchecks the other
                // without running its click case, and amount is simply replaced by the new price.
                chkSupExpDel.setChecked(false);
                if (chkExpDel.isChecked()) {
                    // For example, with plan 0 and no cover letter, amount is 2199, subAmount is
                    // 2199 and PRODUCT_AMOUNT becomes 2199. If the cover letter is already on,
                    // subAmount is 2199 + 1099 = 3298.
                    amount = calculation(1);
                    strProductAmount = String.valueOf(subAmount);
                    subAmount = amount + coverAmount;
                    tvNoteSupExpDel.setVisibility(View.GONE);
                    tvNoteExpDel.setVisibility(View.VISIBLE);
                } else {
                    tvNoteExpDel.setVisibility(View.GONE);
                    // Unchecking restores the plan base price. For plan 1 with a cover letter,
                    // that is 2799 + 1500 = 4299.
                    amount = calculation(0);
                    subAmount = amount + coverAmount;
                    strProductAmount = String.valueOf(subAmount);
                }
                // With the box unchecked, or a subAmount of 0, the order falls back to normal
                // delivery at the plan's base price in subAmountChange. PRODUCT_AMOUNT holds the
                // delivery price only; the cover letter is apart.
                if (subAmount == 0 || !chkExpDel.isChecked()) {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount == 0 ? subAmountChange : subAmount))));
                    // Plans 0 and 1 get one modification and plans 2 and 3 get two, the same as
                    // the texts set in onItemSelected.
                    strProductDetails = "Normal Delivery - 7 to 10 working days, " + (spinnerPosition < 2 ? "1 time modification" : "2 times modification");
                    strProductAmount = String.valueOf(subAmountChange);
                } else {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strProductDetails = "Express Delivery - 5 to 6 working days, 2 times modification";
                    strProductAmount = String.valueOf(amount);
                }
                break;
            // This mirrors the express case with calculation(2). For example, plan 3 with no cover
            // letter gives amount = subAmount = 6199.
            case R.id.chSuperExpressDelivery:
                chkExpDel.setChecked(false);
                if (chkSupExpDel.isChecked()) {
                    amount = calculation(2);
                    tvNoteSupExpDel.setVisibility(View.VISIBLE);
                    tvNoteExpDel.setVisibility(View.GONE);
                    strProductAmount = String.valueOf(subAmount);
                    // The total is the super express price plus whatever cover letter is already
                    // chosen.
                    subAmount = amount + coverAmount;
                } else {
                    amount = calculation(0);
                    subAmount = amount + coverAmount;
                    tvNoteSupExpDel.setVisibility(View.GONE);
                    strProductAmount = String.valueOf(subAmount);
                }
                if (subAmount == 0 || !chkSupExpDel.isChecked()) {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount == 0 ? subAmountChange : subAmount))));
                    strProductDetails = "Normal Delivery - 7 to 10 working days, " + (spinnerPosition < 2 ? "1 time modification" : "2 times modification");
                    strProductAmount = String.valueOf(subAmountChange);
                } else {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strProductDetails = "Super Express Delivery - 2 working days, 4 times modification";
                    strProductAmount = String.valueOf(amount);
                }
                break;
            // Adds the cover letter to the current total, or removes it, and leaves the delivery
            // price in amount unchanged. For example, plan 0 with normal delivery goes 1899 + 1099
            // = 2998, and unchecking brings it back to 1899.
            case R.id.chCoverLetter:
                if (chkCoverLet.isChecked()) {
                    coverAmount = calculation(3);
                    subAmount = subAmount + coverAmount;
                    tvNoteCoverLet.setVisibility(View.VISIBLE);
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmountChange))));
                    strCoverLetter = "Cover Letter";
                    strCoverAmount = String.valueOf(coverAmount);
                } else {
                    // The subtraction must come before coverAmount is zeroed. Otherwise nothing
                    // would be removed from the total.
                    subAmount = subAmount - coverAmount;
                    coverAmount = 0;
                    tvNoteCoverLet.setVisibility(View.GONE);
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                    strCoverLetter = null;
                    strCoverAmount = null;
                }
                // This check decides the subtotal that stays on screen: subAmount, or the plan
                // base price when subAmount is 0.
                if (subAmount == 0) {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmountChange))));
                } else {
                    tvSubTotal.setText(Constants.formatter.format(Double.parseDouble(String.valueOf(subAmount))));
                }
                break;
            case R.id.btnAddToCart:
                // The service label joins two string resources, for example "<service> (<visual
                // resume>)".
                String serviceName = getResources().getString(R.string.service_drawer_list_1) + " (" + getResources().getString(R.string.visual_resume) + ")";
                sharedPref.setString("SERVICE", serviceName);
                sharedPref.setString("PRODUCT_NAME", strProductName);
                sharedPref.setString("PRODUCT_AMOUNT", strProductAmount);
                sharedPref.setString("PRODUCT_DETAILS", strProductDetails);
                sharedPref.setString("COVER_LETTER", strCoverLetter);
                sharedPref.setString("COVER_LETTER_AMOUNT", strCoverAmount);
                // SUB_AMOUNT holds the full total including the cover letter, while PRODUCT_AMOUNT
                // and COVER_LETTER_AMOUNT split it into parts.
                sharedPref.setString("SUB_AMOUNT", String.valueOf(subAmount));

                // priceUpdateListener is set in onAttach. The host receives the same total as a
                // string.
                if (priceUpdateListener != null)
                    priceUpdateListener.onPriceUpdate(String.valueOf(subAmount));
                break;
        }
    }

    // Options 0-2 are normal, express and super express delivery prices; 3 is the cover letter price.
    private int calculation(int position) {
        // Rows follow the spinner order. Besides returning the price, each branch also stores it
        // in amount (options 0 to 2) or coverAmount (option 3). Express adds 300 to the base for
        // plan 0 and 1000 for the others. Super express adds 800 for plan 0 and 2000 for the
        // others.
        switch (spinnerPosition) {
            case 0:
                if (position == 0) {
                    amount = 1899;
                    return amount;
                } else if (position == 1) {
                    amount = 2199;
                    return amount;
                } else if (position == 2) {
                    amount = 2699;
                    return amount;
                } else if (position == 3) {
                    coverAmount = 1099;
                    return coverAmount;
                }
                break;
            case 1:
                if (position == 0) {
                    amount = 2799;
                    return amount;
                } else if (position == 1) {
                    amount = 3799;
                    return amount;
                } else if (position == 2) {
                    amount = 4799;
                    return amount;
                } else if (position == 3) {
                    coverAmount = 1500;
                    return coverAmount;
                }
                break;
            case 2:
                if (position == 0) {
                    amount = 3095;
                    return amount;
                } else if (position == 1) {
                    amount = 4095;
                    return amount;
                } else if (position == 2) {
                    amount = 5095;
                    return amount;
                } else if (position == 3) {
                    coverAmount = 2000;
                    return coverAmount;
                }
                break;
            case 3:
                if (position == 0) {
                    amount = 4199;
                    return amount;
                } else if (position == 1) {
                    amount = 5199;
                    return amount;
                } else if (position == 2) {
                    amount = 6199;
                    return amount;
                } else if (position == 3) {
                    coverAmount = 2500;
                    return coverAmount;
                }
                break;
        }
        // An option or spinnerPosition outside 0 to 3 returns 0 and leaves both fields unchanged.
        // The callers then show subAmountChange when the total is 0.
        return 0;
    }
}
