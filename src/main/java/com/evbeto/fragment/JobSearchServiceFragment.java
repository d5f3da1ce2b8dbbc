package com.evbeto.fragment;

import com.evbeto.R;

/**
 * Shows the two job search services, hands-on recruiter and career assistance, as swipeable tabs
 * (the tab host of ResumeWritingServiceFragment with these pages).
 */
public class JobSearchServiceFragment extends ResumeWritingServiceFragment {

    @Override
    protected void addPages(ViewPagerAdapter adapter) {
        adapter.addFrag(new HandsOnRecruiterServiceFragment(), getResources().getString(R.string.job_assistance));
        adapter.addFrag(new CareerAssistanceServiceFragment(), getResources().getString(R.string.career_assistance));
    }
}
