/*
 * Collects TabHost's settings through setters that return this, so a config is built in one
 * chained expression.
 */
package com.zenronex.tabwidget.view;

import android.app.Activity;

import com.zenronex.tabwidget.TabHost;

/**
 * Settings of a TabHost, set in a chain: the activity it is shown in, the tab bar's background
 * and where the bar stands.
 */
public class TabViewConfig {

    /**
     * Must be set before TabHost inflates or renders anything, since both take their
     * LayoutInflater from it.
     */
    private Activity context;
    /**
     * Left at 0, setBackgroundResource(0) gives the bar no background.
     */
    private int headerResourceId;
    private TabHost.Orientation orientation;

    public TabViewConfig context(Activity context) {
        this.context = context;
        return this;
    }

    public TabViewConfig headerResourceId(int headerResourceId) {
        this.headerResourceId = headerResourceId;
        return this;
    }

    public TabViewConfig orientation(TabHost.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public Activity getContext() {
        return context;
    }

    public int getHeaderResourceId() {
        return headerResourceId;
    }
}
