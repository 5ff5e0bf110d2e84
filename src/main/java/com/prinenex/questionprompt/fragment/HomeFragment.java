/*
 * Builds the home screen, a bottom navigation bar plus four cards. The bar's three items open
 * categories, account sign-in, or favorites. Once the view exists, fragment transactions place the
 * cards into their containers. The cards are a promo card, a question of the week picked from a
 * resource array by the current week, two FlashcardFragment suggestions, and the latest answer.
 * Each transaction goes through the activity's support fragment manager and replaces the
 * container's current fragment under a tag.
 */
package com.prinenex.questionprompt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.BaseActivity;
import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.helpers.IconFactory;
import com.prinenex.questionprompt.helpers.Navigator;

import java.util.Calendar;

public class HomeFragment extends Fragment {

    /**
     * Returning true marks the tapped item as selected; ids not listed fall through to false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {

                case R.id.navigation_categories:
                    // open the categories screen
                    ((MainActivity) getActivity()).openFragment("categories");
                    return true;
                case R.id.navigation_account:
                    Navigator.from(getContext()).openAuth();
                    return true;
                case R.id.navigation_favorites:
                    // An empty favorites list gets a toast instead of an empty screen; otherwise
                    // the list opens with Favorites as both search key and type.
                    if (PreferencesHelper.getInstance(getContext()).getFavorites().size() == 0) {
                        ((BaseActivity) getActivity()).showToast(
                                "This list is empty. Add some favorites by clicking the star icon.");
                    } else {
                        ((MainActivity) getActivity()).openQuestionsList("Favorites", "Favorites");
                    }

                    return true;
            }

            return false;
        }
    };

    public void showPromoCard() {
        // Skips the transaction while the activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        // show the update card
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.update_layout, new CardFragments.PromoCardFragment(), "update available");
        trans.commit();
    }

    public void showQuestionOfTheWeek() {
        Calendar calendar = Calendar.getInstance();
        // The week number indexes faq_post_ids directly: in week 10 the id at index 10 is shown,
        // so the array needs an element for every week number Calendar can return, up to 53.
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        int[] faqPostIds = this.getResources().getIntArray(R.array.faq_post_ids);
        int questionId = faqPostIds[weekOfYear];

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.faq_layout, CardFragments.PostFragment.newInstance(questionId, true,
                "question_of_the_week"), "question of the week");
        trans.commit();

    }

    public void showLatestAnswerCard() {
        FragmentTransaction trans = this.getActivity().getSupportFragmentManager().beginTransaction();
        // Passes 0 as the post id, unlike the question card, together with the
        // latest_answer_global type.
        trans.replace(R.id.my_answer_layout, CardFragments.PostFragment.newInstance(0, true, "latest_answer_global"),
                "my answer card");
        trans.commit();
    }

    public void showSuggestions() {
        // One transaction per container, each FlashcardFragment getting its own type.
        FragmentTransaction trans = this.getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.topic_layout, FlashcardFragment.newInstance("type_topic"),
                "suggested topic");
        trans.commit();

        // A new transaction is begun because a committed one cannot be committed again.
        trans = this.getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.grammar_layout, FlashcardFragment.newInstance("type_grammar"),
                "suggested grammar");
        trans.commit();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already in the menu from being doubled when main is inflated.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);

        BottomNavigationView navigation = view.findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        Menu navMenu = navigation.getMenu();
        // The icons are set in code from IconFactory, replacing any the menu resource declares.
        navMenu.findItem(R.id.navigation_account).setIcon(IconFactory.accountIcon(getContext()));
        navMenu.findItem(R.id.navigation_favorites).setIcon(IconFactory.starOutlineIcon(getContext()));
        navMenu.findItem(R.id.navigation_categories).setIcon(IconFactory.listIcon(getContext()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cards are added after the view, and with it the container layouts, has been
        // inflated.
        showPromoCard();
        showQuestionOfTheWeek();
        showSuggestions();
        showLatestAnswerCard();
    }
}
