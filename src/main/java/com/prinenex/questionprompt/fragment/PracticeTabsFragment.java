/*
 * Shows three practice pages, topics, grammar points and verb tenses, in a ViewPager and links
 * them to a TabLayout owned by the host activity. MainActivity.prepareTabs runs before the pager
 * is set up. The shared tab bar is shown in onResume and hidden again in onDestroyView.
 */
package com.prinenex.questionprompt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.adapter.SmartFragmentStatePagerAdapter;

public class PracticeTabsFragment extends Fragment {

    private TabLayout tabLayout;

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager keeps the pages nested inside this fragment.
        SmartFragmentStatePagerAdapter adapter = new SmartFragmentStatePagerAdapter(getChildFragmentManager()) {
            // Made once per adapter, so getItem returns the same instance for a position each
            // time; pages and pageTitles must keep the same length and order.
            private final Fragment[] pages = {
                    new TopicGridFragment(),
                    new GrammarListFragment(),
                    new TenseListFragment()
            };

            private final String[] pageTitles = {"TOPICS", "GRAMMAR POINTS", "VERB TENSES"};

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        };

        viewPager.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_pager, container, false);

        ((MainActivity) getActivity()).prepareTabs();

        ViewPager myPager = view.findViewById(R.id.pager);
        setupViewPager(myPager);

        // The tab bar is looked up among the activity's views, so tab_layout must exist in the
        // host activity's layout.
        tabLayout = getActivity().findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(myPager);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the activity's tab bar once this pager's view is gone.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        tabLayout.setVisibility(View.VISIBLE);
    }
}
