/*
 * Builds a swipeable tab host. It inflates the layout, fills a pager adapter through addPages, and
 * then binds the TabLayout to the pager so each tab takes its title from the adapter. Subclasses
 * override only addPages to supply their own pages and titles.
 */
package com.evbeto.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evbeto.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the two resume writing services, professional and visual resume, as swipeable tabs.
 */
public class ResumeWritingServiceFragment extends Fragment {

    private ViewPager mViewpager;
    private TabLayout mTablayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resume_writing, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mViewpager = (ViewPager) view.findViewById(R.id.pager);
        setupViewPager(mViewpager);
        mTablayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // The indicator is black; tab text is grey when unselected and black when selected.
        mTablayout.setSelectedTabIndicatorColor(Color.parseColor("#000000"));
        mTablayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#000000"));
        // This has to run after setupViewPager has set the adapter, because the tabs are built
        // here from the adapter's count and page titles.
        mTablayout.setupWithViewPager(mViewpager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages are nested inside this fragment, not
        // hosted by the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        addPages(adapter);
        viewPager.setAdapter(adapter);
    }

    /**
     * The pages of this tab host. The order of the calls is the tab order; each title lines up
     * with its fragment by index.
     */
    protected void addPages(ViewPagerAdapter adapter) {
        adapter.addFrag(new ProfessionalResumeServiceFragment(), getResources().getString(R.string.professional_resume));
        adapter.addFrag(new VisualResumeServiceFragment(), getResources().getString(R.string.visual_resume));
    }

    /**
     * Fragments and titles sit in two parallel lists, and only addFrag fills them, so index i in
     * each always belongs to the same page. getItem returns the instance that was added rather
     * than making a new one.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
