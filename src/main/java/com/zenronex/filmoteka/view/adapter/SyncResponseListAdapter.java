/*
 * Backs a list of SyncResponse entries. setSyncResponseList replaces the stored entries, and each
 * row shows an entry's name in the platform's one-line list item layout, reusing a recycled view
 * when the widget passes one back.
 */
package com.zenronex.filmoteka.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronex.filmoteka.value.SyncResponse;

import java.util.ArrayList;
import java.util.List;

public class SyncResponseListAdapter extends BaseAdapter{

    private List<SyncResponse> mSyncResponseList = new ArrayList<SyncResponse>();

    private Context mContext;

    public SyncResponseListAdapter(Context context) {

        mContext = context;

    }

    @Override
    public int getCount() {
        return mSyncResponseList.size();
    }

    @Override
    public SyncResponse getItem(int i) {
        return mSyncResponseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the entry's own getId rather than its position, so they stay tied to the
        // entry after the list is replaced.
        return mSyncResponseList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SyncResponse syncResponse = mSyncResponseList.get(i);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // simple_list_item_1 has a TextView as its root, which is why the returned view is
            // cast straight to TextView.
            view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        }

        ((TextView) view).setText(syncResponse.getName());

        return view;
    }

    public void setSyncResponseList(List<SyncResponse> syncResponseList) {
        mSyncResponseList.clear();
        mSyncResponseList.addAll(syncResponseList);
    }
}
