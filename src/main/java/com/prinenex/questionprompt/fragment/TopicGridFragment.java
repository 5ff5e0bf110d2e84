/*
 * Home grid of study topics read from the studyTopics string array. A tap passes the tapped label
 * to MainActivity's question list and logs the choice through AnalyticsEvents. Position 0 opens
 * with type "type_all"; every other position opens with "type_topic". The host must be
 * MainActivity for the cast to work.
 */
package com.prinenex.questionprompt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;

public class TopicGridFragment extends Fragment
{
    View rootView;
    /**
     * Static and overwritten on each onCreateView, so every instance and any other reader share
     * the most recently loaded array.
     */
    public static String[] topics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_grid, container, false);

        final GridView homeScreenGridView = rootView.findViewById(R.id.homeScreenGridView);

        topics = getResources().getStringArray(R.array.studyTopics);

        homeScreenGridView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.text_item, R.id.itemText, topics));

        homeScreenGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Re-reads the array the adapter uses, so position maps to the tapped label.
                String selectedItem = String.valueOf(getResources().getStringArray(R.array.studyTopics)[position]);

                // The first entry opens all questions
                if (position == 0)
                {
                    ((MainActivity) getActivity()).openQuestionsList(selectedItem, "type_all");

                }
                else
                {
                    ((MainActivity) getActivity()).openQuestionsList(selectedItem, "type_topic");
                }

                // Logged after the navigation call, with the same label that was passed on.
                AnalyticsEvents.logHomeScreenSelection(getActivity(), selectedItem);
            }
        });


        return rootView;
    }
}
