/*
 * Feeds an expandable list from a list of titles and a map of child strings, inflating list_group
 * and list_child rows or refilling recycled ones. Every lookup goes from a position to a title and
 * then from the title to its children. Positions double as ids, so ids change whenever the lists
 * change, and hasStableIds reports that.
 */
package com.prinenex.questionprompt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinenex.questionprompt.R;

import java.util.HashMap;
import java.util.List;

/**
 * Groups come from groupTitles in their order; each group's children are looked up in childItems
 * by the group's title, so every title needs an entry there.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> groupTitles;
    /**
     * Both collections are kept as passed in, so later changes to them reach the list only after
     * it is told that the data changed.
     */
    private final HashMap<String, List<String>> childItems;

    public ExpandableListAdapter(Context context, List<String> groupTitles, HashMap<String, List<String>> childItems) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childItems = childItems;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its position, e.g. the third title has id 2.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so a child id is unique only together with its
        // group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions, which shift when titles or children are added or
        // removed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String title = (String) getGroup(groupPosition);
        // A recycled row is reused as it is and only its text is replaced; inflating with the
        // parent but without attaching gives the row the parent's layout params without adding it
        // twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        TextView titleView = convertView.findViewById(R.id.listTitle);
        titleView.setText(title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String item = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_child, parent, false);
        }
        // The same lookup as getChildrenCount, so a child position must be below that group's
        // count.
        TextView itemView = convertView.findViewById(R.id.expandedListItem);
        itemView.setText(item);
        return convertView;
    }

    /**
     * Children must be selectable, or the list's child click listener is never called.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
