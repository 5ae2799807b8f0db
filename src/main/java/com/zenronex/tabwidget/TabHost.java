/*
 * Builds a vertical screen from the tabs added and one content view. render inflates a cell per
 * tab into a horizontal bar, sets each cell's icon from the tab's selected flag, wires a click to
 * startActivity and puts the content view below. Tabs and the content view are set first and
 * render is called after, since nothing is built until then.
 */
package com.zenronex.tabwidget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenronex.filmoteka.R;
import com.zenronex.tabwidget.view.TabViewConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's tab bar above the current screen. Each tab cell shows its selected icon when
 * the tab is selected, and a tap on it starts the tab's intent.
 */
public class TabHost {

    public enum Orientation {
        TOP
    }

    private final TabViewConfig mConfig;
    /**
     * Kept in insertion order, which becomes the left-to-right order of the cells; duplicates are
     * allowed.
     */
    private final List<Tab> mTabs = new ArrayList<Tab>();
    private View mCurrentView;

    public TabHost(TabViewConfig config) {
        mConfig = config;
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
    }

    /**
     * Returns the tab of that name, or null.
     */
    public Tab getTab(String name) {
        for (Tab tab : mTabs) {
            if (tab.name.equals(name)) {
                return tab;
            }
        }
        return null;
    }

    public void setCurrentView(int layoutResId) {
        // With a null parent the layout's root loses the layout params from its XML, and render
        // supplies its own; the config's context must already be set.
        mCurrentView = LayoutInflater.from(mConfig.getContext()).inflate(layoutResId, null);
    }

    public void setCurrentView(View view) {
        mCurrentView = view;
    }

    /**
     * Builds the tab bar, in the order the tabs were added, above the current view, which fills
     * the rest.
     */
    public View render() {
        final Activity context = mConfig.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundResource(mConfig.getHeaderResourceId());
        for (final Tab tab : mTabs) {
            // Inflating against bar without attaching lets the cell's XML params be parsed as
            // LinearLayout params, and addView then replaces them with the weighted ones.
            View cell = inflater.inflate(tab.view, bar, false);
            ((ImageView) cell.findViewById(R.id.icon)).setImageResource(tab.selected ? tab.iconSelected : tab.icon);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is read at click time, so a setIntent made after render still
                    // applies.
                    context.startActivity(tab.intent);
                }
            });
            // Width 0 with weight 1 gives every cell an equal share: three tabs on a 720-pixel bar
            // get 240 pixels each.
            bar.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (mCurrentView != null) {
            // Height 0 with weight 1 gives the content all the height the bar leaves. A view can
            // have only one parent, so a second render with the same view throws
            // IllegalStateException.
            root.addView(mCurrentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }
}
