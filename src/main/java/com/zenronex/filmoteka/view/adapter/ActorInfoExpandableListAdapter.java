/*
 * Feeds an expandable list of actor details under up to four fixed headings: information,
 * additional, spouses and filmography. Callers push text through addInfo with one of the public
 * group ids; a heading is created on its first non-empty value, so groups appear in the order data
 * first arrives, not in id order. Each child string may hold a main and a secondary part separated
 * by "#", which getChildView shows in two text views. The adapter offers no way to remove entries.
 */
package com.zenronex.filmoteka.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenronex.filmoteka.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActorInfoExpandableListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = ActorInfoExpandableListAdapter.class.getSimpleName();

    /**
     * Heading texts for the groups; these strings are what mGroups stores.
     */
    private final String INFORMATION = "Информация";
    private final String ADDITIONAL = "Дополнительно";
    private final String SPOUSES = "Супруги";
    private final String FILMS = "Фильмография";

    /**
     * Public ids that callers pass to addInfo; the constructor maps each to its heading.
     */
    public final int INFORMATION_ID = 0;
    public final int ADDITIONAL_ID = 1;
    public final int SPOUSES_ID = 2;
    public final int FILMS_ID = 3;

    private Context mContext;
    /**
     * mGroups and mChilds are parallel: mChilds.get(i) holds the rows under mGroups.get(i), and
     * both only grow.
     */
    private ArrayList<String> mGroups;
    private ArrayList<List<String>> mChilds;
    private HashMap<Integer, String> mGroupIdNameMap;

    public ActorInfoExpandableListAdapter(Context context) {

        mContext = context;

        mGroups = new ArrayList<String>();
        mChilds = new ArrayList<>();

        mGroupIdNameMap = new HashMap<>();
        mGroupIdNameMap.put(INFORMATION_ID, INFORMATION);
        mGroupIdNameMap.put(ADDITIONAL_ID, ADDITIONAL);
        mGroupIdNameMap.put(SPOUSES_ID, SPOUSES);
        mGroupIdNameMap.put(FILMS_ID, FILMS);
    }

    /**
     * Null or empty text is ignored, so no heading appears without a row. Example:
     * addInfo(SPOUSES_ID, "X") then addInfo(INFORMATION_ID, "Y") puts spouses at group position 0
     * and information at 1.
     */
    public void addInfo(int groupId, String childInfo) {
        if (childInfo != null && !childInfo.equals("")) {
            String currentGroup = mGroupIdNameMap.get(groupId);
            if (!mGroups.contains(currentGroup)) {
                mGroups.add(currentGroup);
            }
            int currentIndex = mGroups.indexOf(currentGroup);
            // A new heading is appended at index mChilds.size(), so exactly one child list is
            // added for it; an existing heading already has its list.
            if (mChilds.size() < currentIndex + 1) {
                mChilds.add(new ArrayList<String>());
            }
            mChilds.get(currentIndex).add(childInfo);
        }
    }

    /**
     * Same steps as the single-string overload, but appends every element; the list must be
     * non-empty, though its elements are not checked.
     */
    public void addInfo(int groupId, List<String> childInfoList) {
        if (childInfoList != null && childInfoList.size() != 0) {
            String currentGroup = mGroupIdNameMap.get(groupId);
            if (!mGroups.contains(currentGroup)) {
                mGroups.add(currentGroup);
            }
            int currentIndex = mGroups.indexOf(currentGroup);
            if (mChilds.size() < currentIndex + 1) {
                mChilds.add(new ArrayList<String>());
            }

            mChilds.get(currentIndex).addAll(childInfoList);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids; hasStableIds can return true because entries are only appended,
        // never moved or removed.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_layout_with_double_view, null);
        }
        TextView mainTextView = (TextView) convertView
                .findViewById(R.id.child_layout_main_name);
        TextView otherTextView = (TextView) convertView
                .findViewById(R.id.child_layout_other_name);
        // Example: "Name#Role" shows "Name" and "Role"; "Name" or "Name#" hides the second view;
        // text after a second "#" is not shown.
        String[] splitInfo = mChilds.get(groupPosition).get(childPosition).split("#");
        mainTextView.setText(splitInfo[0]);
        // Visibility is set in both branches because a recycled row may keep the state of an
        // earlier child.
        if (splitInfo.length > 1) {
            otherTextView.setVisibility(View.VISIBLE);
            otherTextView.setText(splitInfo[1]);
        } else {
            otherTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        String group = mGroups.get(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_layout, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tvGroup);
        tv.setText(group);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display-only: false stops children from being selected or clicked.
        return false;
    }
}
