/*
 * Shows HelpItem entries in an ExpandableListView, each group holding exactly one child, and
 * builds every row as a plain TextView through row. Group and child ids are positions, and
 * hasStableIds reports true, so the list must not be changed while it is shown.
 */
package com.dorrevik.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorrevik.util.Util;

import java.util.ArrayList;

/**
 * 充值帮助列表: 一组为一个问题, 展开后是它的解答.
 */
public class HelpListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<HelpItem> items;

    public HelpListAdapter(Context context, ArrayList<HelpItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has a single child, its answer, so childPosition is always 0 in the
        // methods below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the answer text, matching what getChildView shows.
        return items.get(groupPosition).content;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Questions use size 18 against 15 for answers, both passed through Util.getTextSize.
        return row(convertView, items.get(groupPosition).title, 18);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return row(convertView, items.get(groupPosition).content, 15);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are for reading only, so tapping one does nothing.
        return false;
    }

    private TextView row(View convertView, String text, int textSize) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made, so both
        // row kinds can share recycled views.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The same padding, from Util.getInt with 12, is applied on all four sides.
        int padding = Util.getInt(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(Util.getTextSize(context, textSize));
        view.setText(text);
        return view;
    }
}
