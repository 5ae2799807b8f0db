/*
 * Parses one film's XML detail response into a Film. A DOM is built from the reader, and the first
 * film element supplies the id, title, poster, year, rating and description. Five helper methods
 * then fill the director, writer, actor, genre and country lists from their container elements.
 * The poster is downloaded synchronously during parsing, so the call blocks on both reading the
 * response and fetching the image. Each helper builds a new list and sets it on the film, so the
 * helpers can run in any order.
 */
package com.zenronex.filmoteka.dao.http.util.parser.dom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenronex.filmoteka.value.ActorEntity;
import com.zenronex.filmoteka.value.CountryEntity;
import com.zenronex.filmoteka.value.DirectorEntity;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.GenreEntity;
import com.zenronex.filmoteka.value.TwoLanguageEntity;
import com.zenronex.filmoteka.value.WriterEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Every field is read as text through getTagValue from the base class, and numeric ids are
 * converted to int here with Integer.parseInt.
 */
public class FilmHttpResponseDomParser extends AbstractHttpResponseDomParser {

    /**
     * Tag names expected in the response. Each list uses its own per-item name tags (eng_director,
     * eng_writer and so on), while the id tag is shared by every item type.
     */
    private static final String ACTOR = "actor";
    private static final String ACTORS = "actors";
    private static final String ACTOR_ENG_NAME = "eng_name";
    private static final String ACTOR_RUS_NAME = "rus_name";
    private static final String COUNTRIES = "countries";
    private static final String COUNTRY = "country";
    private static final String COUNTRY_ENG_NAME = "eng_country";
    private static final String COUNTRY_RUS_NAME = "rus_country";
    private static final String DESCRIPTION = "synopsis";
    private static final String DIRECTOR = "director";
    private static final String DIRECTORS = "directors";
    private static final String DIRECTOR_ENG_NAME = "eng_director";
    private static final String DIRECTOR_RUS_NAME = "rus_director";
    private static final String ENG_TITLE = "eng_title";
    private static final String FILM = "film";
    private static final String GENRE = "genre";
    private static final String GENRES = "genres";
    private static final String GENRE_ENG_NAME = "eng_genre";
    private static final String GENRE_RUS_NAME = "rus_genre";
    private static final String ID = "id";
    private static final String IMAGE = "image";
    private static final String KINOPOISK_ID = "kinopoisk_id";
    private static final String RATING = "rating";
    private static final String RUS_TITLE = "rus_title";
    private static final String WRITER = "writer";
    private static final String WRITERS = "writers";
    private static final String WRITER_ENG_NAME = "eng_writer";
    private static final String WRITER_RUS_NAME = "rus_writer";
    private static final String YEAR = "year";

    private static final String TAG = FilmHttpResponseDomParser.class.getSimpleName();

    @Override
    public Film parseFilmDetailInfo(InputStreamReader reader) throws IOException {
        try {
            Film film = new Film();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the server response
            dbf.setExpandEntityReferences(false);
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the platform parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(reader));

            // getElementsByTagName searches the whole document, so a film element nested at any
            // depth counts; only the first one in document order is used.
            NodeList filmNodeList = doc.getElementsByTagName(FILM);
            if (filmNodeList.getLength() > 0) {
                Element filmElement = (Element) filmNodeList.item(0);
                film.setKinopoiskId(Integer.parseInt(getTagValue(filmElement, KINOPOISK_ID)));

                TwoLanguageEntity filmTitleLanguageEntity =
                        getMultilanguageEntity(filmElement, RUS_TITLE, ENG_TITLE);
                // The Russian title is preferred; for example, an empty rus_title and an eng_title
                // of Heat give the name Heat.
                String filmTitle = filmTitleLanguageEntity.rusLangName;
                if (filmTitle == null || filmTitle.equals("")) {
                    filmTitle = filmTitleLanguageEntity.engLangName;
                }
                film.setName(filmTitle);
                String imageUrl = getTagValue(filmElement, IMAGE);
                // A missing or blank image URL skips the download and leaves the poster unset.
                if (imageUrl != null && !imageUrl.trim().equals("")) {
                    try {
                        // MalformedURLException is a subclass of IOException, so a bad image URL
                        // is also caught by the handler below and parsing continues without a
                        // poster.
                        InputStream posterInputStream = new URL(imageUrl).openStream();
                        // BitmapFactory.decodeStream returns null for data it cannot decode, in
                        // which case the film gets a null poster.
                        Bitmap poster = BitmapFactory.decodeStream(posterInputStream);
                        posterInputStream.close();
                        film.setPoster(poster);
                    } catch (IOException e) {
                        Log.e(TAG, "OOOPS!!", e);
                    }
                }
                String year = getTagValue(filmElement, YEAR);
                // Year and description are stored exactly as returned, with no blank check, unlike
                // the rating below.
                film.setYear(year);
                String rating = getTagValue(filmElement, RATING);
                // A blank rating leaves the film's rate at whatever default Film itself holds.
                if (rating != null && !rating.trim().equals("")) {
                    film.setRate(rating);
                }
                String description = getTagValue(filmElement, DESCRIPTION);
                film.setDescription(description);

                // Each helper reads the film element independently and sets its own list field, so
                // their order does not change the result.
                parseDirectorEntityList(film, filmElement);
                parseWriterEntityList(film, filmElement);
                parseActorEntityList(film, filmElement);
                parseGenreEntityList(film, filmElement);
                parseCountryEntityList(film, filmElement);
            }
            return film;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Log.i(TAG, "malformedURLexeption");
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the director list from the director elements under the first directors element; with
     * no directors element the film gets an empty list rather than null. The initial capacity is
     * the number of container elements, not of directors, so it only sizes the backing array.
     */
    private void parseDirectorEntityList(Film film, Element filmElement) {
        NodeList rootArrayNodeList = filmElement.getElementsByTagName(DIRECTORS);
        List<DirectorEntity> directorEntityList = new ArrayList<>(rootArrayNodeList.getLength());
        if (rootArrayNodeList.getLength() > 0) {
            // getElementsByTagName returns descendants at any depth, so director elements nested
            // deeper inside the container are collected too.
            NodeList rootItemNodeList = ((Element) rootArrayNodeList.item(0)).getElementsByTagName(DIRECTOR);
            for (int i = 0; i < rootItemNodeList.getLength(); i++) {
                Element rootItemElement = (Element) rootItemNodeList.item(i);
                DirectorEntity baseEntity = new DirectorEntity();
                // Each item must carry a numeric id tag; one non-numeric id throws
                // NumberFormatException out of the whole parse.
                baseEntity.setKinopoiskId(Integer.parseInt(getTagValue(rootItemElement, ID)));
                baseEntity.setRusName(getTagValue(rootItemElement, DIRECTOR_RUS_NAME));
                baseEntity.setEngName(getTagValue(rootItemElement, DIRECTOR_ENG_NAME));
                directorEntityList.add(baseEntity);
            }
        }
        film.setDirectorEntityList(directorEntityList);
    }

    /**
     * Same shape as the director list, reading writer items under the first writers element, with
     * eng_writer and rus_writer names.
     */
    private void parseWriterEntityList(Film film, Element filmElement) {
        NodeList rootArrayNodeList = filmElement.getElementsByTagName(WRITERS);
        List<WriterEntity> writerEntityList = new ArrayList<>(rootArrayNodeList.getLength());
        if (rootArrayNodeList.getLength() > 0) {
            NodeList rootItemNodeList = ((Element) rootArrayNodeList.item(0)).getElementsByTagName(WRITER);
            for (int i = 0; i < rootItemNodeList.getLength(); i++) {
                Element rootItemElement = (Element) rootItemNodeList.item(i);
                WriterEntity baseEntity = new WriterEntity();
                baseEntity.setKinopoiskId(Integer.parseInt(getTagValue(rootItemElement, ID)));
                baseEntity.setRusName(getTagValue(rootItemElement, WRITER_RUS_NAME));
                baseEntity.setEngName(getTagValue(rootItemElement, WRITER_ENG_NAME));
                writerEntityList.add(baseEntity);
            }
        }
        film.setWriterEntityList(writerEntityList);
    }

    /**
     * Same shape as the director list, but actor items use the plain eng_name and rus_name tags
     * for their names.
     */
    private void parseActorEntityList(Film film, Element filmElement) {
        NodeList rootArrayNodeList = filmElement.getElementsByTagName(ACTORS);
        List<ActorEntity> actorEntityList = new ArrayList<>(rootArrayNodeList.getLength());
        if (rootArrayNodeList.getLength() > 0) {
            NodeList rootItemNodeList = ((Element) rootArrayNodeList.item(0)).getElementsByTagName(ACTOR);
            for (int i = 0; i < rootItemNodeList.getLength(); i++) {
                Element rootItemElement = (Element) rootItemNodeList.item(i);
                ActorEntity baseEntity = new ActorEntity();
                baseEntity.setKinopoiskId(Integer.parseInt(getTagValue(rootItemElement, ID)));
                baseEntity.setRusName(getTagValue(rootItemElement, ACTOR_RUS_NAME));
                baseEntity.setEngName(getTagValue(rootItemElement, ACTOR_ENG_NAME));
                actorEntityList.add(baseEntity);
            }
        }
        film.setActorEntityList(actorEntityList);
    }

    /**
     * Same shape as the director list, reading genre items with eng_genre and rus_genre names.
     */
    private void parseGenreEntityList(Film film, Element filmElement) {
        NodeList rootArrayNodeList = filmElement.getElementsByTagName(GENRES);
        List<GenreEntity> genreEntityList = new ArrayList<>(rootArrayNodeList.getLength());
        if (rootArrayNodeList.getLength() > 0) {
            NodeList rootItemNodeList = ((Element) rootArrayNodeList.item(0)).getElementsByTagName(GENRE);
            for (int i = 0; i < rootItemNodeList.getLength(); i++) {
                Element rootItemElement = (Element) rootItemNodeList.item(i);
                GenreEntity baseEntity = new GenreEntity();
                baseEntity.setKinopoiskId(Integer.parseInt(getTagValue(rootItemElement, ID)));
                baseEntity.setRusName(getTagValue(rootItemElement, GENRE_RUS_NAME));
                baseEntity.setEngName(getTagValue(rootItemElement, GENRE_ENG_NAME));
                genreEntityList.add(baseEntity);
            }
        }
        film.setGenreEntityList(genreEntityList);
    }

    /**
     * Same shape as the director list, reading country items with eng_country and rus_country
     * names.
     */
    private void parseCountryEntityList(Film film, Element filmElement) {
        NodeList rootArrayNodeList = filmElement.getElementsByTagName(COUNTRIES);
        List<CountryEntity> countryEntityList = new ArrayList<>(rootArrayNodeList.getLength());
        if (rootArrayNodeList.getLength() > 0) {
            NodeList rootItemNodeList = ((Element) rootArrayNodeList.item(0)).getElementsByTagName(COUNTRY);
            for (int i = 0; i < rootItemNodeList.getLength(); i++) {
                Element rootItemElement = (Element) rootItemNodeList.item(i);
                CountryEntity baseEntity = new CountryEntity();
                baseEntity.setKinopoiskId(Integer.parseInt(getTagValue(rootItemElement, ID)));
                baseEntity.setRusName(getTagValue(rootItemElement, COUNTRY_RUS_NAME));
                baseEntity.setEngName(getTagValue(rootItemElement, COUNTRY_ENG_NAME));
                countryEntityList.add(baseEntity);
            }
        }
        film.setCountryEntityList(countryEntityList);
    }

}
