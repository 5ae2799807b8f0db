/*
 * Feeds fixed text to the HTTP response parsers and checks the values they extract, with no
 * database or network. It runs under the plain Robolectric runner rather than the shared test
 * base. HttpResponseParser reads search results from HTML table rows, SyncResponseParser reads
 * id:name lines, and the DOM parsers build a Film or an Actor from XML export documents. reader
 * wraps a string as a UTF-8 reader so that Cyrillic text survives.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenronex.filmoteka.dao.http.util.parser.HttpResponseParser;
import com.zenronex.filmoteka.dao.http.util.parser.SyncResponseParser;
import com.zenronex.filmoteka.dao.http.util.parser.dom.ActorHttpResponseDomParser;
import com.zenronex.filmoteka.dao.http.util.parser.dom.FilmHttpResponseDomParser;
import com.zenronex.filmoteka.value.Actor;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.value.SyncResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static InputStreamReader reader(String text) {
        return new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    @Test
    public void searchRowsGiveTheirCellsShortRowsStopAndReferencesBecomeCharacters() {
        // Cells map in order to id, English title, Russian title and year. Numeric character
        // references in a cell are turned into characters.
        List<SearchResult> rows = HttpResponseParser.parse("<table><tr><td>301</td><td>The Matrix</td>"
                + "<td>&#1052;&#1072;&#1090;&#1088;&#1080;&#1094;&#1072;</td><td>1999</td></tr>"
                + "<tr><td>6</td><td>Keanu Reeves</td></tr></table>");

        assertEquals(2, rows.size());
        assertEquals(301, rows.get(0).kinopoiskId);
        assertEquals("The Matrix", rows.get(0).englishName);
        assertEquals("Матрица", rows.get(0).russianName);
        assertEquals("1999", rows.get(0).year);
        // The second row has only two cells, so the Russian title stays empty and the year stays
        // null; a row is read only as far as its cells go.
        assertEquals(6, rows.get(1).kinopoiskId);
        assertEquals("Keanu Reeves", rows.get(1).englishName);
        assertEquals("", rows.get(1).russianName);
        assertNull(rows.get(1).year);
    }

    @Test
    public void syncLinesWithoutColonAreSkippedAndTheFirstColonSplits() {
        // The line without a colon is dropped. 7:Фильм: часть 2 is split only at its first colon,
        // so the name keeps the second colon.
        List<SyncResponse> responses = SyncResponseParser.parseResponse(reader("1:Любимые\nбез двоеточия\n7:Фильм: часть 2\n"));

        assertEquals(2, responses.size());
        assertEquals(1, responses.get(0).getId());
        assertEquals("Любимые", responses.get(0).getName());
        assertEquals(7, responses.get(1).getId());
        assertEquals("Фильм: часть 2", responses.get(1).getName());
    }

    @Test
    public void filmWithoutGroupsGetsEmptyListsAndBlankRatingKeepsTheDefault() throws Exception {
        // The film has no actor, director, writer or country groups, and its rating is blank.
        Film film = new FilmHttpResponseDomParser().parseFilmDetailInfo(reader("<amm_export><film>"
                + "<kinopoisk_id>43</kinopoisk_id><rus_title></rus_title><eng_title>Solaris</eng_title>"
                + "<year>1972</year><rating> </rating><genres><genre><id>8</id><rus_genre>драма</rus_genre>"
                + "<eng_genre>drama</eng_genre></genre></genres></film></amm_export>"));

        assertEquals(43, film.getKinopoiskId());
        assertEquals("Solaris", film.getName());
        assertEquals("1972", film.getYear());
        // A blank rating leaves the value a new Film starts with.
        assertEquals(new Film().getRate(), film.getRate());
        assertEquals("драма", film.getGenreEntityList().get(0).getRusName());
        // Missing groups give empty lists, not null.
        assertTrue(film.getActorEntityList().isEmpty());
        assertTrue(film.getDirectorEntityList().isEmpty());
        assertTrue(film.getWriterEntityList().isEmpty());
        assertTrue(film.getCountryEntityList().isEmpty());
    }

    @Test
    public void personUnknownBirthdayTriviaItemsClosedOrNotAndSpousesWithAndWithoutChildren() throws Exception {
        // The birthday 0  0 is read as unknown, and the filmography entry has an empty Russian
        // title. The trivia CDATA holds a leading paragraph and three list items, the last one
        // unclosed. The first spouse has children; the second has none.
        Actor actor = new ActorHttpResponseDomParser().parseFilmDetailInfo(reader("<amm_export><actor>"
                + "<kinopoisk_id>12</kinopoisk_id><rus>Том Хэнкс</rus><name>Tom Hanks</name>"
                + "<birthday>0  0</birthday><birthcountry>США</birthcountry>"
                + "<filmography><film><rus></rus><name>Big</name><year>1988</year></film></filmography>"
                + "<additional><trivia><![CDATA[<p>x</p><li class='trivia'>Один</li><li class='trivia'>Два</li><li class='trivia'>Три]]>"
                + "</trivia><spouses><spouse><name>Samantha Lewes</name><children>сын, дочь</children></spouse>"
                + "<spouse><name>Rita Wilson</name></spouse></spouses></additional></actor></amm_export>"));

        assertEquals("Том Хэнкс", actor.getRusLangName());
        // An unknown birthday gives an empty string, and the birthplace keeps a trailing space.
        assertEquals("", actor.getBirthday());
        assertEquals("США ", actor.getBirthplace());
        // Films are read as title#year, using the name Big when the Russian title is empty.
        assertEquals(List.of("Big#1988"), actor.getFilms());
        // Only the list items are kept, each followed by a space, including the unclosed last one.
        assertEquals("Один Два Три ", actor.getAdditionalInfo());
        // Spouses are read as name#, with дети: and the children appended when present.
        assertEquals(List.of("Samantha Lewes#дети: сын, дочь", "Rita Wilson#"), actor.getSpouses());
    }
}
