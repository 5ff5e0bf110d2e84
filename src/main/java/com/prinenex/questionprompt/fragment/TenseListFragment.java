/*
 * Inflates fragment_level and fills its ListView with a plain ArrayAdapter over the grammar string
 * array. A tap passes the tapped string to MainActivity. The host activity must be MainActivity
 * for the cast to succeed.
 */
package com.prinenex.questionprompt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.MainActivity;

/**
 * Lists the verb tenses (array "grammar"). Tapping one opens it with type "type_tense".
 */
public class TenseListFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_level, container, false);

        ListView listView = rootView.findViewById(R.id.level);

        String[] tenses = getResources().getStringArray(R.array.grammar);

        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.text_item, R.id.itemText, tenses));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-reads the same array the adapter was built from, so position selects the
                // entry that was tapped.
                String[] tenses = getResources().getStringArray(R.array.grammar);
                String selectedItem = String.valueOf(tenses[position]);
                ((MainActivity) getActivity()).openQuestionsList(selectedItem, "type_tense");
            }
        });
        return rootView;
    }
}
