/*
 * Builds the application's tab host. getTabHost creates a TabHost configured with the held
 * activity, an unselected-tab header drawable and top orientation. It then makes five tabs named
 * Author, Collection, Films, Sync and Actors. Each tab gets a layout, an inactive icon, a selected
 * icon and an intent for its activity. The category argument is not read, so every call yields the
 * same set of tabs.
 */
package com.zenronex.tabwidget;

import android.app.Activity;
import android.content.Intent;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.tab.ActorsActivity;
import com.zenronex.filmoteka.activity.tab.AuthorActivity;
import com.zenronex.filmoteka.activity.tab.CollectionActivity;
import com.zenronex.filmoteka.activity.tab.FilmsActivity;
import com.zenronex.filmoteka.activity.tab.SyncActivity;
import com.zenronex.tabwidget.view.TabViewConfig;

public class CustomTabHostProvider extends TabHostProvider {

    public CustomTabHostProvider(final Activity context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public TabHost getTabHost(final String category) {
        TabHost tabHost = new TabHost(new TabViewConfig().context(context).headerResourceId
                (R.drawable.unselected_tab).orientation(TabHost.Orientation.TOP));

        // TabWidgedLauncher looks this tab up with getTab("Author"), so the two strings must stay
        // in step.
        Tab author = new Tab(context, "Author");
        author.setView(R.layout.author_view);
        author.setIcon(R.drawable.author_icon_inactive);
        author.setIconSelected(R.drawable.author_icon);
        // FLAG_ACTIVITY_CLEAR_TOP, set on every tab's intent, means that starting an activity
        // already in the task closes the activities above it instead of stacking a new copy.
        Intent authorIntent = new Intent(context, AuthorActivity.class);
        authorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        author.setIntent(authorIntent);

        Tab collection = new Tab(context, "Collection");
        collection.setView(R.layout.collection_view);
        collection.setIcon(R.drawable.collection_icon_inactive);
        collection.setIconSelected(R.drawable.collection_icon);
        Intent collectionIntent = new Intent(context, CollectionActivity.class);
        collectionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        collection.setIntent(collectionIntent);

        Tab films = new Tab(context,"Films");
        films.setView(R.layout.films_view);
        films.setIcon(R.drawable.films_icon_inactive);
        films.setIconSelected(R.drawable.films_icon);
        Intent filmsIntent = new Intent(context, FilmsActivity.class);
        filmsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        films.setIntent(filmsIntent);

        Tab sync = new Tab(context,"Sync");
        sync.setView(R.layout.sync_view);
        sync.setIcon(R.drawable.sync_icon_inactive);
        sync.setIconSelected(R.drawable.sync_icon);
        Intent syncIntent = new Intent(context, SyncActivity.class);
        syncIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sync.setIntent(syncIntent);

        Tab actors = new Tab(context,"Actors");
        actors.setView(R.layout.actors_view);
        actors.setIcon(R.drawable.actors_icon_inactive);
        actors.setIconSelected(R.drawable.actors_icon);
        Intent actorsIntent = new Intent(context, ActorsActivity.class);
        actorsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actors.setIntent(actorsIntent);

        // Tabs are added in this order, with Actors before Sync, which differs from the order in
        // which they were built above.
        tabHost.addTab(author);
        tabHost.addTab(collection);
        tabHost.addTab(films);
        tabHost.addTab(actors);
        tabHost.addTab(sync);

        tabHost.setCurrentView(R.layout.author);

        return tabHost;
    }
}
