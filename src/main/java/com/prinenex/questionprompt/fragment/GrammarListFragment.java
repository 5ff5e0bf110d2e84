/*
 * Shows a two-level list of grammar topics. It has five fixed groups, with titles kept in
 * groupTitles and child entries kept in childItems under each title. Tapping a child turns it into
 * a search key and asks MainActivity to open the question list of type type_grammar. Every expand
 * or collapse saves the group's state to PreferencesHelper. When the view is built, each of the
 * five groups whose saved flag is set is expanded again.
 */
package com.prinenex.questionprompt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.adapter.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrammarListFragment extends Fragment {

    ExpandableListAdapter adapter;
    ExpandableListView listView;
    List<String> groupTitles;
    /**
     * Keyed by the exact title strings, so a title in groupTitles and its key here must stay
     * identical.
     */
    HashMap<String, List<String>> childItems;
    View rootView;
    String selectedGroup;
    String selectedChild;

    /**
     * Makes new lists on every call; onCreateView calls it each time the view is created.
     */
    private void initGroupData() {
        groupTitles = new ArrayList<>();
        childItems = new HashMap<>();

        // groups
        groupTitles.add("Question Words");
        groupTitles.add("Modal Verbs");
        groupTitles.add("Conditional");
        groupTitles.add("Quantifiers");
        groupTitles.add("Other");

        // question words group
        List<String> qwordsGroup = new ArrayList<>();
        qwordsGroup.add("What");
        qwordsGroup.add("Who");
        qwordsGroup.add("When");
        qwordsGroup.add("Where");
        qwordsGroup.add("Why");
        qwordsGroup.add("How Often");
        qwordsGroup.add("How Old");
        qwordsGroup.add("How Far");
        qwordsGroup.add("How Long");
        qwordsGroup.add("Which");

        // modal verbs group
        List<String> modalGroup = new ArrayList<>();
        modalGroup.add("Can");
        modalGroup.add("Could");
        modalGroup.add("Should");
        modalGroup.add("Would");

        // conditional group
        List<String> conditionalGroup = new ArrayList<>();
        conditionalGroup.add("Zero Conditional");
        conditionalGroup.add("First Conditional");
        conditionalGroup.add("Second Conditional");
        conditionalGroup.add("Third Conditional");

        // quantifiers group
        List<String> quantifiersGroup = new ArrayList<>();
        quantifiersGroup.add("Countables");
        quantifiersGroup.add("Uncountables");

        // other group
        List<String> otherGroup = new ArrayList<>();
        otherGroup.add("Existence");
        otherGroup.add("Used to");
        otherGroup.add("Comparative");
        otherGroup.add("Superlative");

        // The map is filled by index into groupTitles, so the order of the five add calls above
        // decides which child list each title gets.
        childItems.put(groupTitles.get(0), qwordsGroup);
        childItems.put(groupTitles.get(1), modalGroup);
        childItems.put(groupTitles.get(2), conditionalGroup);
        childItems.put(groupTitles.get(3), quantifiersGroup);
        childItems.put(groupTitles.get(4), otherGroup);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_grammar_list, container, false);

        listView = rootView.findViewById(R.id.grammarsListView);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group position picks the title, and the title picks the child list, from
                // which the child position picks the entry.
                selectedGroup = groupTitles.get(groupPosition);
                selectedChild = childItems.get(groupTitles.get(groupPosition)).get(childPosition);

                String finalSearchKey = null;
                if ("All".equals(selectedChild)) {
                    finalSearchKey = selectedGroup;
                } else if ("Countables".equals(selectedChild)) {
                    finalSearchKey = "How Many";
                } else if ("Uncountables".equals(selectedChild)) {
                    finalSearchKey = "How Much";
                }else if ("Frequency".equals(selectedChild)) {
                    finalSearchKey = "How Often";
                } else {
                    finalSearchKey = selectedChild;
                }

                ((MainActivity) getActivity()).openQuestionsList(finalSearchKey, "type_grammar");
                // Returning false reports the click as not handled.
                return false;
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The saved flag is keyed by group position, not by title.
                PreferencesHelper.getInstance(getContext()).setExpanded(groupPosition, true);
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                PreferencesHelper.getInstance(getContext()).setExpanded(groupPosition, false);
            }
        });


        // Built after the listeners are attached and before the adapter, which needs the filled
        // lists.
        initGroupData();
        adapter = new ExpandableListAdapter(getActivity(), groupTitles, childItems);
        listView.setAdapter(adapter);

        // Only positions 0 to 4 are restored, one check per group.
        if (PreferencesHelper.getInstance(getContext()).isExpanded(0)) {
            listView.expandGroup(0);
        }

        if (PreferencesHelper.getInstance(getContext()).isExpanded(1)) {
            listView.expandGroup(1);
        }

        if (PreferencesHelper.getInstance(getContext()).isExpanded(2)) {
            listView.expandGroup(2);
        }

        if (PreferencesHelper.getInstance(getContext()).isExpanded(3)) {
            listView.expandGroup(3);
        }

        if (PreferencesHelper.getInstance(getContext()).isExpanded(4)) {
            listView.expandGroup(4);
        }

        return rootView;
    }

}
