/*
 * Backs a list of search results. addAllItems replaces the stored SearchResult list, and the list
 * widget then reads rows through getCount, getItem and getView. Each row is inflated from
 * search_result_row once and reused after that. The main line shows the Russian name when it has
 * text, otherwise the English name. The second line joins the year and, only under a Russian
 * title, the English name.
 */
package com.zenronex.filmoteka.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.value.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private static final String TAG = SearchResultAdapter.class.getSimpleName();

    private List<SearchResult> mSearchResultList = new ArrayList<SearchResult>();

    private Context mContext;

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mSearchResultList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSearchResultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the row position as the id, so ids shift whenever addAllItems changes the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SearchResult searchResult = mSearchResultList.get(i);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.search_result_row, null);
        }

        TextView mainName = (TextView) view.findViewById(R.id.search_result_main_name);
        TextView nameAndYear = (TextView) view.findViewById(R.id.search_result_other_name_year);

        StringBuilder nameAndYearStringBuilder = new StringBuilder();

        // A null year, or one that reads "0" after trimming, is dropped. With year "1999" and both
        // names set, the second line reads "1999  " followed by the English name.
        if (searchResult.year != null && !searchResult.year.trim().equals("0")) {
            nameAndYearStringBuilder.append(searchResult.year + "  ");
        }

        if (searchResult.russianName != null && !searchResult.russianName.trim().equals("")) {
            mainName.setText(searchResult.russianName);

            if (searchResult.englishName != null && !searchResult.englishName.trim().equals("")) {
                nameAndYearStringBuilder.append(searchResult.englishName);
            }
        } else {
            mainName.setText(searchResult.englishName);
        }

        nameAndYear.setText(nameAndYearStringBuilder.toString());

        return view;
    }

    /**
     * Replaces the items rather than appending to them; no change notification is sent from here.
     */
    public void addAllItems(List<SearchResult> searchResultList) {
        mSearchResultList.clear();
        mSearchResultList.addAll(searchResultList);
    }


}
