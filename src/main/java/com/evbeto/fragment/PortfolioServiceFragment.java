package com.evbeto.fragment;

import com.evbeto.R;

/**
 * Shows the two digital portfolio services, the personalised portfolio and its maintenance, as
 * swipeable tabs (the tab host of ResumeWritingServiceFragment with these pages).
 */
public class PortfolioServiceFragment extends ResumeWritingServiceFragment {

    @Override
    protected void addPages(ViewPagerAdapter adapter) {
        adapter.addFrag(new PersonalisedPortfolioFragment(), getResources().getString(R.string.digital_portfolio));
        adapter.addFrag(new PersonalisedPortfolioMaintenanceServiceFragment(), getResources().getString(R.string.digital_portfolio_maintenance));
    }
}
