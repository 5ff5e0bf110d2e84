/*
 * Shows a question's answers in two tabs (recent and top) and, above them, a collapsible card
 * holding the current user's own answer to that question. The intent extras question_id and type
 * pick the mode: type "type_own" hides the header and the own-answer card and lists the user's
 * answers, and any other type lists everyone's answers and loads the card. The static panelVisible
 * flag is shared by all instances; toggleAnswerCard writes it and showMyAnswerCard reads it when
 * it shows the card again. refreshMyAnswerCard reloads the card for the stored question id.
 */
package com.prinenex.questionprompt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.fragment.AnswersListFragment;
import com.prinenex.questionprompt.fragment.CardFragments;
import com.prinenex.questionprompt.helpers.ViewAnimations;

public class AnswersListActivity extends BaseActivity {

    FrameLayout myAnswerContainer;
    RelativeLayout headerLayout;
    /**
     * Static, so whether the card was last expanded carries over to later instances of this
     * screen.
     */
    public static boolean panelVisible = true;

    /**
     * Null when the intent has no extras; "type_own".equals(null) is false, so that case falls
     * into the global mode.
     */
    private String listType;
    /**
     * Stays 0 when the intent has no extras, since it is only set inside the extras check.
     */
    private int questionId;
    /**
     * Fixed instances created in onCreate; the pager adapter hands out these same objects instead
     * of building new ones.
     */
    private Fragment[] fragments;

    public void refreshMyAnswerCard() {
        showMyAnswerCard(questionId);
    }

    /**
     * Does nothing in own mode. With network the container follows panelVisible and its content is
     * replaced by a PostFragment for the given question id; without network the container is
     * hidden.
     */
    public void showMyAnswerCard(int questionId) {
        if ("type_own".equals(listType)) return;

        if (isNetworkAvailable(false)) {
            myAnswerContainer.setVisibility(panelVisible ? View.VISIBLE : View.GONE);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            CardFragments.PostFragment newFragment = CardFragments.PostFragment.newInstance(questionId, true, "my_answer_by_id");
            fragmentTransaction.replace(R.id.detail, newFragment, "my answer card");
            // replace swaps out the previous card in the same container, so repeated refreshes
            // never stack cards; commitNow applies the swap before this method returns.
            fragmentTransaction.commitNow();
        }
        else {
            myAnswerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answers_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing.
            questionId = extras.getInt("question_id");
            listType = extras.getString("type");
        }

        headerLayout = findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In own mode the header is hidden anyway, so this check only matters if the
                // header becomes visible there.
                if (!"type_own".equals(listType))
                    toggleAnswerCard(true);
            }
        });
        myAnswerContainer = findViewById(R.id.detail);

        ViewPager viewPager = findViewById(R.id.viewpager);

        if ("type_own".equals(listType)) { // no own-answer header for the user's answers
            headerLayout.setVisibility(View.GONE);
            fragments = new Fragment[]{
                    AnswersListFragment.newInstance("user_recent"),
                    AnswersListFragment.newInstance("user_top")};
        }
        else {
            fragments = new Fragment[]{
                    AnswersListFragment.newInstance("global_recent"),
                    AnswersListFragment.newInstance("global_top")};
        }

        // With this behavior only the fragment on the visible page is resumed. titles and
        // fragments both have two entries, so position 0 pairs "Recent Answers" with the recent
        // list and position 1 pairs "Top Answers" with the top list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            private final String[] titles = {"Recent Answers", "Top Answers"};

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Runs last, after the container field has been set, which showMyAnswerCard needs.
        showMyAnswerCard(questionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleAdRefresh();
    }

    /**
     * Flips the container between shown and hidden based on its current visibility, not on
     * panelVisible, rotates the header icon to match and stores the new state in panelVisible for
     * later cards. The change is posted to a Handler made on the calling thread and runs after the
     * current click returns.
     */
    private void toggleAnswerCard(final boolean animate) {
        final TextView expandIcon = findViewById(R.id.ic_answer_header_expand);
        final FrameLayout container = findViewById(R.id.detail);
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                    ViewAnimations.rotateDown(expandIcon, true, animate);
                    panelVisible = true;
                } else {
                    container.setVisibility(View.GONE);
                    ViewAnimations.rotateDown(expandIcon, false, animate);
                    panelVisible = false;
                }
            }
        });
    }
}
