/*
 * Builds a four-tab screen. onCreateView inflates the layout and calls initView, which fills a
 * ViewPager with four child fragments through ViewPagerAdapter and then binds the TabLayout to it.
 * The tabs take their labels from the adapter's getPageTitle, so the order of the addFrag calls
 * sets both the page order and the tab order.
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

public class VerificationServiceFragment extends Fragment {
    private TabLayout mTablayout;
    private ViewPager mViewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_resume_writing, container, false);
        initView(myView);
        return myView;
    }

    private void initView(View root) {
        mViewpager = (ViewPager) root.findViewById(R.id.pager);
        // The adapter is set before setupWithViewPager runs below, so the tabs are built from its
        // titles when they are bound.
        setupViewPager(mViewpager);
        mTablayout = (TabLayout) root.findViewById(R.id.tab_layout);
        mTablayout.setSelectedTabIndicatorColor(Color.parseColor("#000000"));
        // Unselected tab text is grey and selected tab text is black, matching the black
        // indicator.
        mTablayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#000000"));
        mTablayout.setupWithViewPager(mViewpager);
    }

    private void setupViewPager(ViewPager pager) {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // hosting activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new AcademicServiceFragment(), getResources().getString(R.string.verification_1));
        adapter.addFrag(new EmploymentServiceFragment(), getResources().getString(R.string.verification_2));
        adapter.addFrag(new CibilServiceFragment(), getResources().getString(R.string.verification_3));
        adapter.addFrag(new InternationalServiceFragment(), getResources().getString(R.string.verification_4));
        pager.setAdapter(adapter);
    }

    /**
     * Holds pages and titles in two parallel lists where index i in both is the same tab. addFrag
     * appends to both together so they stay in step.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, so get never goes out of range
            // here.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Every call is made before the adapter is set on the pager. A page added later would need
         * notifyDataSetChanged before the pager showed it.
         */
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
