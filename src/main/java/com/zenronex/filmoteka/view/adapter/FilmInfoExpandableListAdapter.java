/*
 * Feeds an expandable list of film details under up to six headings: description, genres, actors,
 * directors, writers and countries. The addInfo overloads take a single string, a list of strings,
 * or a list of entities reduced to display names; headings appear in the order data first arrives.
 * A collection flag, true from construction, decides which rows are selectable and which choices
 * getDialogItemsByGroupPosition returns for a tapped row: in collection mode people and category
 * rows get a filter item, and people also get GO_TO_KINOPOISK_DIALOG_ITEM; otherwise only people
 * rows are selectable and only that item is offered.
 */
package com.zenronex.filmoteka.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.value.base.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FilmInfoExpandableListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = FilmInfoExpandableListAdapter.class.getSimpleName();

    /**
     * Ids passed to addInfo and mapped to titles in the constructor; they name groups, not
     * positions, since position follows the order data was added.
     */
    public final int DESCRIPTION_ID = 0;
    public final int GENRES_ID = 1;
    public final int ACTORS_ID = 2;
    public final int DIRECTORS_ID = 3;
    public final int WRITERS_ID = 4;
    public final int COUNTRIES_ID = 5;

    /**
     * Heading titles stored in mGroups and used as keys for selectability and dialog items, so
     * each lookup depends on an exact text match.
     */
    public static final String DESCRIPTION = "Описание";
    public static final String GENRES = "Жанры";
    public static final String ACTORS = "Актёры";
    public static final String DIRECTORS = "Режиссёры";
    public static final String WRITERS = "Сценаристы";
    public static final String COUNTRIES = "Страны";

    private final String GO_TO_KINOPOISK_DIALOG_ITEM = "Информация по человеку";
    private final String FILTER_IN_COLLECTION_DIALOG_ITEM = "Фильтр по ";

    private Context mContext;
    /**
     * mGroups and mChilds stay parallel: mChilds.get(i) holds the rows under mGroups.get(i), and
     * both only grow.
     */
    private ArrayList<String> mGroups;
    private ArrayList<ArrayList<String>> mChilds;
    /**
     * Mode flag, true from the constructor; isChildSelectable and getDialogItemsByGroupPosition
     * branch on it.
     */
    private boolean mIsCollection;
    private HashMap<Integer, String> mGroupIdNameMap;
    /**
     * Groups selectable in collection mode: the double list gets two dialog items, the once list
     * only the filter item; the search list covers the other mode.
     */
    private ArrayList<String> mCollectionSelectableDoubleOptionGroupList;
    private ArrayList<String> mCollectionSelectableOnceOptionGroupList;
    private ArrayList<String> mSearchSelectableGroupList;
    /**
     * This label and the two item arrays below are rebuilt on every collection-mode call to
     * getDialogItemsByGroupPosition.
     */
    private String filterInCollectionDialogItem = FILTER_IN_COLLECTION_DIALOG_ITEM;
    private CharSequence[] filterDialogItems;
    private CharSequence[] extendedDialogItems;

    private final CharSequence[] KINOPOISK_DIALOG_ITEMS = {GO_TO_KINOPOISK_DIALOG_ITEM};

    /**
     * Maps heading title to dialog items; refilled on each collection-mode call, and DESCRIPTION
     * never gets an entry.
     */
    private HashMap<String, CharSequence[]> mDialogItemsByGroupHashMap;

    public FilmInfoExpandableListAdapter(Context context) {

        mCollectionSelectableDoubleOptionGroupList = new ArrayList<String>(
                Arrays.asList(ACTORS, DIRECTORS, WRITERS));
        mCollectionSelectableOnceOptionGroupList = new ArrayList<String>(
                Arrays.asList(GENRES, COUNTRIES));

        mSearchSelectableGroupList = new ArrayList<String>(
                Arrays.asList(ACTORS, DIRECTORS, WRITERS));

        mIsCollection = true;

        mContext = context;

        mGroups = new ArrayList<String>();
        mChilds = new ArrayList<ArrayList<String>>();

        mGroupIdNameMap = new HashMap<>();
        mGroupIdNameMap.put(DESCRIPTION_ID, DESCRIPTION);
        mGroupIdNameMap.put(GENRES_ID, GENRES);
        mGroupIdNameMap.put(ACTORS_ID, ACTORS);
        mGroupIdNameMap.put(DIRECTORS_ID, DIRECTORS);
        mGroupIdNameMap.put(WRITERS_ID, WRITERS);
        mGroupIdNameMap.put(COUNTRIES_ID, COUNTRIES);

        mDialogItemsByGroupHashMap = new HashMap<>();
    }

    /**
     * Null or empty text is skipped, so no heading is shown without a row.
     */
    public void addInfo(int groupId, String childInfo) {
        if (childInfo != null && !childInfo.equals("")) {
            String currentGroup = mGroupIdNameMap.get(groupId);
            if (!mGroups.contains(currentGroup)) {
                mGroups.add(currentGroup);
            }
            int currentIndex = mGroups.indexOf(currentGroup);
            // A new heading sits at index mChilds.size(), so one child list is added for it; an
            // existing heading already has one.
            if (mChilds.size() < currentIndex + 1) {
                mChilds.add(new ArrayList<String>());
            }
            mChilds.get(currentIndex).add(childInfo);
        }
    }

    /**
     * Chosen for an ArrayList of strings; elements are appended as they are, without checking each
     * one.
     */
    public void addInfo(int groupId, ArrayList<String> childInfoList) {
        if (childInfoList != null && !childInfoList.isEmpty()) {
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

    /**
     * Each entity becomes one row through getStringList before being appended, as in the string
     * overloads.
     */
    public void addInfo(int groupId, List<? extends BaseEntity> childInfoList) {
        if (childInfoList != null && !childInfoList.isEmpty()) {
            String currentGroup = mGroupIdNameMap.get(groupId);
            if (!mGroups.contains(currentGroup)) {
                mGroups.add(currentGroup);
            }
            int currentIndex = mGroups.indexOf(currentGroup);
            if (mChilds.size() < currentIndex + 1) {
                mChilds.add(new ArrayList<String>());
            }
            mChilds.get(currentIndex).addAll(getStringList(childInfoList));
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions act as ids; hasStableIds can return true since entries are only appended,
        // never moved or removed.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_layout, null);
        }
        TextView filmChildTextView = (TextView) convertView
                .findViewById(R.id.film_child);
        TextView filmChildDescriptionTextView = (TextView) convertView
                .findViewById(R.id.film_description_child);
        // Description text uses its own TextView and other groups the regular one; both
        // visibilities are set each time because a recycled row may come from the other kind of
        // group.
        if (mGroups.get(groupPosition).equals(DESCRIPTION)) {
            filmChildTextView.setVisibility(View.GONE);
            filmChildDescriptionTextView.setVisibility(View.VISIBLE);
            filmChildDescriptionTextView.setText(mChilds.get(groupPosition).get(childPosition));
        } else {
            filmChildDescriptionTextView.setVisibility(View.GONE);
            filmChildTextView.setVisibility(View.VISIBLE);
            filmChildTextView.setText(mChilds.get(groupPosition).get(childPosition));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChilds.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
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
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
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
        // Collection mode: actor, director, writer, genre and country rows are selectable;
        // otherwise only actors, directors and writers. Description rows are never selectable.
        if (mIsCollection) {
            return mCollectionSelectableDoubleOptionGroupList.contains
                    (mGroups.get(groupPosition)) || mCollectionSelectableOnceOptionGroupList
                    .contains(mGroups.get(groupPosition));
        } else {
            return mSearchSelectableGroupList.contains(mGroups.get(groupPosition));
        }
    }

    public CharSequence[] getDialogItemsByGroupPosition(int groupPosition) {
        CharSequence[] result;
        // Outside collection mode every group gets the same one-item array.
        if (!mIsCollection) {
            result = KINOPOISK_DIALOG_ITEMS;
        } else {
            // The heading's "ы" is swapped before lowercasing: COUNTRIES "Страны" becomes
            // "стране", other groups use "у", e.g. GENRES "Жанры" becomes "жанру", appended after
            // FILTER_IN_COLLECTION_DIALOG_ITEM.
            if (mGroups.get(groupPosition).equals(COUNTRIES)) {
                filterInCollectionDialogItem = FILTER_IN_COLLECTION_DIALOG_ITEM +
                        mGroups.get(groupPosition).replace("ы", "е").toLowerCase();
            } else {
                filterInCollectionDialogItem = FILTER_IN_COLLECTION_DIALOG_ITEM +
                        mGroups.get(groupPosition).replace("ы", "у").toLowerCase();
            }
            filterDialogItems = new CharSequence[]{filterInCollectionDialogItem};
            extendedDialogItems = new CharSequence[]{filterInCollectionDialogItem,
                    GO_TO_KINOPOISK_DIALOG_ITEM};

            // All five entries are refilled with this group's label, but only the requested
            // group's entry is read; DESCRIPTION has no entry, so it yields null.
            mDialogItemsByGroupHashMap.put(GENRES, filterDialogItems);
            mDialogItemsByGroupHashMap.put(ACTORS, extendedDialogItems);
            mDialogItemsByGroupHashMap.put(DIRECTORS, extendedDialogItems);
            mDialogItemsByGroupHashMap.put(WRITERS, extendedDialogItems);
            mDialogItemsByGroupHashMap.put(COUNTRIES, filterDialogItems);
            result = mDialogItemsByGroupHashMap.get(mGroups.get(groupPosition));
        }
        return result;
    }

    /**
     * Takes each entity's Russian name when non-null and non-empty, else its English name, keeping
     * list order.
     */
    private ArrayList<String> getStringList(List<? extends BaseEntity> baseEntityList) {
        ArrayList<String> stringList = new ArrayList<>();

        for (BaseEntity baseEntity : baseEntityList) {
            if (baseEntity.getRusName() != null && !baseEntity.getRusName().equals("")) {
                stringList.add(baseEntity.getRusName());
            } else {
                stringList.add(baseEntity.getEngName());
            }
        }
        return stringList;
    }

    public boolean isCollection() {
        return mIsCollection;
    }

    /**
     * Changes only the flag and does not call notifyDataSetChanged, so set it before the list
     * queries selectability or dialog items.
     */
    public void setIsCollection(boolean isCollection) {
        this.mIsCollection = isCollection;
    }
}
