/*
 * Checks the two expandable list adapters directly, with a bare activity as their context. Each
 * test feeds info by group id, then reads back groups, children, dialog items and child views.
 * This pins which groups are dropped, how groups are ordered and how a person row splits into two
 * lines.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenronex.filmoteka.value.ActorEntity;
import com.zenronex.filmoteka.value.CountryEntity;
import com.zenronex.filmoteka.value.GenreEntity;
import com.zenronex.filmoteka.view.adapter.ActorInfoExpandableListAdapter;
import com.zenronex.filmoteka.view.adapter.FilmInfoExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A created plain Activity is enough to give the adapters a context and a layout inflater.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void filmGroupsKeepTheOrderOfTheirFirstInfoAndOfferDialogItemsByGroup() {
        FilmInfoExpandableListAdapter adapter = new FilmInfoExpandableListAdapter(activity);
        ActorEntity actor = new ActorEntity();
        // An empty Russian name makes the child fall back to the English one, as the getChild
        // assertion shows.
        actor.setRusName("");
        actor.setEngName("Keanu Reeves");
        CountryEntity country = new CountryEntity();
        country.setRusName("США");
        adapter.addInfo(adapter.ACTORS_ID, List.of(actor));
        adapter.addInfo(adapter.DESCRIPTION_ID, "Хакер Нео");
        // An empty list adds no group, so four addInfo calls give three groups in the order of the
        // calls.
        adapter.addInfo(adapter.GENRES_ID, new ArrayList<GenreEntity>());
        adapter.addInfo(adapter.COUNTRIES_ID, List.of(country));

        assertEquals(3, adapter.getGroupCount());
        assertEquals("Актёры", adapter.getGroup(0));
        assertEquals("Keanu Reeves", adapter.getChild(0, 0));
        assertEquals("Описание", adapter.getGroup(1));
        assertEquals("Страны", adapter.getGroup(2));

        // In the collection, actors offer a filter and the person card, countries only a filter,
        // and the description nothing, which matches it not being selectable.
        assertArrayEquals(new CharSequence[]{"Фильтр по актёру", "Информация по человеку"},
                adapter.getDialogItemsByGroupPosition(0));
        assertArrayEquals(new CharSequence[]{"Фильтр по стране"}, adapter.getDialogItemsByGroupPosition(2));
        assertNull(adapter.getDialogItemsByGroupPosition(1));
        assertTrue(adapter.isChildSelectable(2, 0));
        assertFalse(adapter.isChildSelectable(1, 0));

        // Outside the collection no filter item is offered, and of these groups only the actors
        // stay selectable.
        adapter.setIsCollection(false);
        assertArrayEquals(new CharSequence[]{"Информация по человеку"}, adapter.getDialogItemsByGroupPosition(2));
        assertTrue(adapter.isChildSelectable(0, 0));
        assertFalse(adapter.isChildSelectable(2, 0));
    }

    @Test
    public void personRowsShowTheirSecondLineOnlyWhenTheyHaveOne() {
        ActorInfoExpandableListAdapter adapter = new ActorInfoExpandableListAdapter(activity);
        // Each child is a "main#second" string, and an empty part after the hash means no second
        // line.
        adapter.addInfo(adapter.SPOUSES_ID, List.of("Rita Wilson#", "Samantha Lewes#дети: сын, дочь"));
        // An empty string adds no group, so INFORMATION becomes group 1.
        adapter.addInfo(adapter.ADDITIONAL_ID, "");
        adapter.addInfo(adapter.INFORMATION_ID, "Том Хэнкс#Tom Hanks");
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Информация", adapter.getGroup(1));

        // A null convertView and parent make the adapter inflate a fresh row.
        View row = adapter.getChildView(0, 0, false, null, null);
        assertEquals("Rita Wilson", ((TextView) row.findViewById(R.id.child_layout_main_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.child_layout_other_name).getVisibility());

        // Passing the first row back as convertView checks that a recycled row whose second line
        // was hidden shows it again.
        row = adapter.getChildView(0, 1, true, row, null);
        TextView other = row.findViewById(R.id.child_layout_other_name);
        assertEquals("Samantha Lewes", ((TextView) row.findViewById(R.id.child_layout_main_name)).getText().toString());
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals("дети: сын, дочь", other.getText().toString());
    }
}
