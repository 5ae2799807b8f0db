/*
 * Holds the settings TabHost reads when it builds the bar; the fields are package-private and read
 * directly by TabHost.render, so a setter takes effect on the next render.
 */
package com.zenronex.tabwidget;

import android.app.Activity;
import android.content.Intent;

/**
 * One cell of the tab bar: its layout, its icons and the activity it opens.
 */
public class Tab {

    /**
     * getTab compares this name with equals, so it must not be null, and with duplicate names the
     * first tab added wins.
     */
    final String name;
    /**
     * A layout resource inflated once per cell; it must contain an ImageView with id icon.
     */
    int view;
    int icon;
    int iconSelected;
    Intent intent;
    boolean selected;

    public Tab(Activity context, String name) {
        this.name = name;
    }

    public void setView(int view) {
        this.view = view;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconSelected(int iconSelected) {
        this.iconSelected = iconSelected;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
