/*
 * Lists the questions for one selection, whose name and type come from the arguments, read from
 * QuestionDao. The list is narrowed by search text and a level spinner, and the fragment shows how
 * many rows match. loadResults is the one path that queries, builds a new QuestionCursorAdapter
 * and installs its filter provider. It runs when the view is created, on each spinner choice and
 * on resume. The query field is shared by the search listener, loadResults and row clicks, so a
 * level change or resume keeps the current search text. Counts reach countText through
 * updateCountTask posted on the handler. Scrolling a long list hides or reshows the level bar.
 */
package com.prinenex.questionprompt.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.database.QuestionDao;
import com.prinenex.questionprompt.helpers.Navigator;
import ui.adapter.cursor.QuestionCursorAdapter;
import com.mikepenz.iconics.IconicsDrawable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Static, so it is shared by every instance. It is set after one hide or show and cleared
     * whenever the scroll state changes, so the bar toggles at most once per scroll state.
     */
    static boolean scrollLocked = false;
    /**
     * Trimmed search text. loadResults and row clicks use it; the filter provider uses the
     * constraint it is given instead.
     */
    private String query = "";
    private String selectionType;
    private String selectionName;
    private SearchView.OnQueryTextListener queryListener;
    private SearchView searchView = null;
    private LinearLayout levelBar;
    private ListView listView;
    /**
     * The first onQueryTextChange after the fragment is created only clears this flag and does not
     * filter; every later call filters.
     */
    boolean skipNextFilter = true;
    Spinner levelSpinner;
    private TextView countText;
    private int resultCount;
    /**
     * Created on the main thread, so updateCountTask always runs there.
     */
    private final Handler handler = new Handler();
    private QuestionCursorAdapter cursorAdapter;
    /**
     * Reads the adapter count when it runs, not when it is posted. loadResults posts it before
     * assigning the new adapter, but on this looper it runs after loadResults returns, so it
     * counts the new adapter.
     */
    private final Runnable updateCountTask = new Runnable()
    {
        public void run()
        {
            int count = cursorAdapter.getCount();
            countText.setText(String.valueOf(count));
        }
    };

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is never called and no search item
        // appears.
        setHasOptionsMenu(true);

        // Get back the arguments
        if (getArguments() != null)
        {
            selectionName = getArguments().getString("selection_name");
            selectionType = getArguments().getString("selection_type");
        }
    }

    public void onPrepareOptionsMenu(Menu menu)
    {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears entries already added by the host before inflating menu_list, so only this
        // fragment's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_list, menu);

        // Search menu item
        MenuItem searchItem = menu.findItem(R.id.search);
        // White 24dp magnifier icon that keeps its font bounds.
        IconicsDrawable icon = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_magnify);
        icon.color(Color.WHITE);
        icon.sizeDp(24);
        icon.respectFontBounds(true);
        searchItem.setIcon(icon);
        searchItem.setVisible(true);

        // Setting up search bar
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();

        if (searchView != null)
        {
            // Uses the host activity's searchable configuration for this search view.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            queryListener = new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextChange(String userInput)
                {
                    // See skipNextFilter: the first change is ignored, and only the flag is
                    // cleared.
                    if (QuestionListFragment.this.skipNextFilter)
                    {
                        QuestionListFragment.this.skipNextFilter = false;
                    }
                    else
                    {
                        // Update the adapter
                        QuestionListFragment.this.query = userInput.trim();
                        // The adapter's Filter runs the provider's runQuery off the main thread
                        // and reports completion back. The count update is posted so it reads the
                        // adapter after the filtered cursor is in place.
                        cursorAdapter.getFilter().filter(QuestionListFragment.this.query, new Filter.FilterListener()
                        {
                            public void onFilterComplete(int count)
                            {
                                handler.post(updateCountTask);
                            }
                        });
                        cursorAdapter.notifyDataSetChanged();
                    }
                    return true;
                }


                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    Log.i("onQueryTextSubmit", query);
                    return true;
                }
            };

            searchView.setOnQueryTextListener(queryListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    // Listener for the selected dropdown item
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Get the selected item as a string
        String selectedItem = parent.getItemAtPosition(position).toString();

        // Refine the results to return (if necessary)
        loadResults(position);

        // Show a Toast message with the selected item
        Toast.makeText(parent.getContext(), "Selected: " + selectedItem, Toast.LENGTH_LONG).show();


    }

    // Callback for nothing selected
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    // Factory method to create a new instance of this fragment
    public static QuestionListFragment newInstance(String selectionName, String selectionType)
    {
        // Both keys are read back in onCreate.
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putString("selection_name", selectionName);
        args.putString("selection_type", selectionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returning false for search lets default handling expand the action view. Any other item
        // re-attaches queryListener before delegating to the superclass.
        switch (item.getItemId())
        {
            case R.id.search:
                return false;

            default:
                // Restore the search listener
                searchView.setOnQueryTextListener(queryListener);
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // listView, levelBar and countText are looked up before the first loadResults call, which
        // uses all three.
        View rootView = inflater.inflate(R.layout.fragment_list_result, container, false);

        // The results list
        listView = rootView.findViewById(R.id.resultList);

        // The level filter bar
        levelBar = rootView.findViewById(R.id.levelFilterBar);

        // The result counter
        countText = rootView.findViewById(R.id.countText);

        // Get reference to the Spinner
        levelSpinner = rootView.findViewById(R.id.simple_spinner);

        // Call helper method to show the listview and the level bar
        loadResults(0);

        // Attached after the initial load with level 0. Later spinner choices call loadResults
        // with the chosen index.
        levelSpinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> levels = new ArrayList<String>();
        // The list index is the level passed on: 0 all levels, 1 Beginner, 2 Intermed., 3
        // Advanced.
        levels.add("All levels");
        levels.add("Beginner");
        levels.add("Intermed.");
        levels.add("Advanced");

        // Title the toolbar
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // The toolbar belongs to the host activity, which must contain R.id.toolbar.
        toolbar.setTitle(selectionName);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, levels);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        levelSpinner.setAdapter(dataAdapter);

        return rootView;
    }

    /**
     * Back from practice the rows follow the current data (a favourite may have been removed),
     * with the search text and level kept.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds the rows from the database with the spinner's current level and the stored
        // query field.
        loadResults(levelSpinner.getSelectedItemPosition());
    }

    /**
     * Reveals the level bar if it is hidden, queries with the stored search text and the given
     * level, and replaces the adapter with a new one over the result cursor. The new adapter's
     * filter provider and the row-click listener capture this level. So after a spinner change,
     * both typing and taps use the new level.
     */
    private void loadResults(final int level)
    {
        if (levelBar.getVisibility() == View.GONE)
        {
            levelBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
            levelBar.setVisibility(View.VISIBLE);
        }

        // Query the database using the current query
        Cursor cursor = null;
        // The DAO is opened before the query and closed in the finally block even if the query
        // throws.
        QuestionDao dao = QuestionDao.getInstance(getContext());

        try
        {
            dao.open();
            cursor = QuestionDao.getInstance(getContext()).queryByFilters(query, level, selectionName, selectionType);
            // Posted now but run after this method returns, once the new adapter is set.
            handler.post(updateCountTask);

        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            dao.close();
        }

        // Set up our adapter
        String[] from = new String[]{"question", "_id"};
        // Maps the "question" and "_id" columns onto the row's question text and index views.
        int[] to = new int[]{R.id.questionText, R.id.indexText};

        // cursor is still null here if the query threw an SQLException. The previous adapter's
        // cursor is closed first.
        if (cursorAdapter != null) cursorAdapter.changeCursor(null);
        // The level is also given to the adapter. A null cursor from a failed query produces an
        // empty list.
        cursorAdapter = new QuestionCursorAdapter(getContext(), R.layout.list_item, cursor, from, to, level);
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Passes the tapped row's position together with the same name, type, search text
                // and level that produced this list.
                Navigator.from(getContext()).openFullscreen(selectionName, selectionType, query, position, level);
            }
        });

        // Dynamic Cursor Filters
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider()
        {
            // This method is invoked when the filter constraint is
            // changed and a new filtered result set is required.
            public Cursor runQuery(CharSequence constraint)
            {
                // Queries with the typed constraint, not the query field, and with the level
                // captured from loadResults. Returning null on an SQLException gives the adapter
                // no cursor.
                Cursor cursor = null;

                try
                {
                    dao.open();
                    cursor = QuestionDao.getInstance(getContext()).queryByFilters(constraint.toString(), level, selectionName, selectionType);
                    resultCount = cursor.getCount();
                    handler.post(updateCountTask);

                } catch (SQLException e)
                {
                    e.printStackTrace();
                    return null;
                }
                finally
                {
                    dao.close();
                }
                return cursor;
            }
        });

        // The listener is replaced on each loadResults call. previousFirstVisibleItem starts at 0
        // for each new list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private int previousFirstVisibleItem;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount)
            {
                // Lists with fewer than 15 rows never hide or show the bar.
                if (listView.getAdapter().getCount() >= 15) //No animations on very small lists
                {
                    // The first visible row moved down, meaning the user scrolled toward the end,
                    // so the bar hides.
                    if (previousFirstVisibleItem < firstVisibleItem  && !scrollLocked)
                    {
                        // Hide the level bar
                        levelBar.setVisibility(View.GONE);
                        scrollLocked = true; //only trigger once
                    }
                    // The first visible row moved up, so the bar slides back in if it was hidden.
                    if (previousFirstVisibleItem > firstVisibleItem  && !scrollLocked)
                    {
                        // Show the level bar
                        if (levelBar.getVisibility() == View.GONE)
                        {
                            levelBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                            levelBar.setVisibility(View.VISIBLE);
                        }
                        scrollLocked = true;
                    }
                }
                previousFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Any change of scroll state re-arms the single toggle allowed per state.
                scrollLocked = false;
            }
        });
    }
}
