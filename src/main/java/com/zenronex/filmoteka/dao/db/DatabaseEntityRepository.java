/*
 * Stores favourite films in a local database through the ORMLite DAOs of
 * FavouriteFilmsDatabaseHelper, and keeps each poster as a private app file named by a film id.
 * addFilm writes the child rows (actors, countries, directors, genres, writers, tags) linked to
 * the film, then the film row, then the poster file. getFilmById rebuilds the same pieces by
 * matching film_id and reads the poster file back, and deleteFilmById removes them. Tag rows whose
 * film_id is null act as defaults, copied to any new film that arrives without its own tag list.
 * One shared instance is handed out by getInstance.
 */
package com.zenronex.filmoteka.dao.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenronex.filmoteka.dao.IEntityRepository;
import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabaseHelper;
import com.zenronex.filmoteka.value.Actor;
import com.zenronex.filmoteka.value.ActorEntity;
import com.zenronex.filmoteka.value.CountryEntity;
import com.zenronex.filmoteka.value.DirectorEntity;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.GenreEntity;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.value.SyncResponse;
import com.zenronex.filmoteka.value.TagFilmEntity;
import com.zenronex.filmoteka.value.WriterEntity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseEntityRepository implements IEntityRepository {

    private static final String TAG = DatabaseEntityRepository.class.getSimpleName();

    /**
     * Source of every DAO used below; obtained once in the constructor and shared by all calls.
     */
    private FavouriteFilmsDatabaseHelper mFavouriteFilmsDatabaseHelper;
    /**
     * Lazily created by the first getInstance call and returned unchanged by every later call.
     */
    private static DatabaseEntityRepository sDatabaseEntityRepository;
    /**
     * Needed only for poster files: openFileOutput, openFileInput and deleteFile all work on this
     * context's private storage.
     */
    private Context mContext;

    private DatabaseEntityRepository(Context context) {
        mContext = context;
        // The cast requires the configured OpenHelper to be a FavouriteFilmsDatabaseHelper; any
        // other helper type fails here with a ClassCastException.
        mFavouriteFilmsDatabaseHelper = (FavouriteFilmsDatabaseHelper) OpenHelperManager.getHelper(context);
    }

    @Override
    public Film addFilm(Film film) {
        Log.i(TAG, "addFIlm");
        try {
            // Child rows are created before the film row, each after setFilm links it to the film.
            // All five lists must be non-null because they are iterated directly, and only
            // SQLException is caught.
            for (ActorEntity actorEntity : film.getActorEntityList()) {
                actorEntity.setFilm(film);
                mFavouriteFilmsDatabaseHelper.getActorDao().create(actorEntity);
            }
            for (CountryEntity countryEntity : film.getCountryEntityList()) {
                countryEntity.setFilm(film);
                mFavouriteFilmsDatabaseHelper.getCountryDao().create(countryEntity);
            }
            for (DirectorEntity directorEntity : film.getDirectorEntityList()) {
                directorEntity.setFilm(film);
                mFavouriteFilmsDatabaseHelper.getDirectorDao().create(directorEntity);
            }
            for (GenreEntity genreEntity : film.getGenreEntityList()) {
                genreEntity.setFilm(film);
                mFavouriteFilmsDatabaseHelper.getGenreDao().create(genreEntity);
            }
            for (WriterEntity writerEntity : film.getWriterEntityList()) {
                writerEntity.setFilm(film);
                mFavouriteFilmsDatabaseHelper.getWriterDao().create(writerEntity);
            }
            // A null tag list means "use the defaults", while an empty but non-null list goes to
            // the else branch and creates no tags at all.
            if (film.getTagFilmEntityList() == null) {
                // копируем тэги по умолчанию (без привязки к фильму)
                QueryBuilder<TagFilmEntity, Integer> defaultTagFilmQueryBuilder = mFavouriteFilmsDatabaseHelper.getTagFilmDao().queryBuilder();
                // Default tags are exactly the rows that belong to no film.
                defaultTagFilmQueryBuilder.where().isNull("film_id");
                List<TagFilmEntity> defaultTagList = mFavouriteFilmsDatabaseHelper.getTagFilmDao().query(defaultTagFilmQueryBuilder.prepare());
                for (int i = 0; i < defaultTagList.size(); i++) {
                    // Each default is copied into a new entity rather than relinked, so the
                    // default rows stay free of any film and can be copied again for the next
                    // film.
                    TagFilmEntity tagFilmEntity = new TagFilmEntity();
                    tagFilmEntity.setTagName(defaultTagList.get(i).getTagName());
                    tagFilmEntity.setTagValue(defaultTagList.get(i).isTagValue());
                    tagFilmEntity.setFilm(film);
                    // Only copied defaults get a fresh modified time; tags supplied by the caller
                    // keep whatever value they already carry.
                    tagFilmEntity.setModified(System.currentTimeMillis());
                    mFavouriteFilmsDatabaseHelper.getTagFilmDao().create(tagFilmEntity);
                }
            } else {
                for (TagFilmEntity tagFilmEntity : film.getTagFilmEntityList()) {
                    tagFilmEntity.setFilm(film);
                    mFavouriteFilmsDatabaseHelper.getTagFilmDao().create(tagFilmEntity);
                }
            }
            // Any result other than -1 counts as success, and the film is returned. On -1 the
            // method falls through to the final null, and the child rows created above stay in the
            // database.
            int result = mFavouriteFilmsDatabaseHelper.getFilmDao().create(film);
            Log.i(TAG, "addFIlm: " + result);
            if (result != -1) {
                if (film.getPoster() != null) {
                    FileOutputStream fos;
                    try {
                        // The file is named after kinopoiskId, but getFilmById and deleteFilmById
                        // name it after their id argument. A poster is therefore found again only
                        // when the lookup id equals the film's kinopoiskId. For example,
                        // kinopoiskId 42 is written to file "42".
                        fos = mContext.openFileOutput(Integer.toString(film.getKinopoiskId()), Context.MODE_PRIVATE);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        film.getPoster().compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.e(TAG, "OOPS", e);
                    }
                }
                return film;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Film getFilmById(int id) {
        try {
            // queryForId yields null when no row has this id. In that case the child queries are
            // skipped and null is returned.
            Film film = mFavouriteFilmsDatabaseHelper.getFilmDao().queryForId(id);
            if (film != null) {
                QueryBuilder<ActorEntity, Integer> actorEntityQueryBuilder = mFavouriteFilmsDatabaseHelper.getActorDao().queryBuilder();
                // Every child list is loaded by the same film_id equality, matching the links that
                // addFilm set through setFilm.
                actorEntityQueryBuilder.where().eq("film_id", id);
                film.setActorEntityList(mFavouriteFilmsDatabaseHelper.getActorDao().query(actorEntityQueryBuilder.prepare()));

                QueryBuilder<CountryEntity, Integer> countryEntityQueryBuilder = mFavouriteFilmsDatabaseHelper.getCountryDao().queryBuilder();
                countryEntityQueryBuilder.where().eq("film_id", id);
                film.setCountryEntityList(mFavouriteFilmsDatabaseHelper.getCountryDao().query(countryEntityQueryBuilder.prepare()));

                QueryBuilder<DirectorEntity, Integer> directorEntityQueryBuilder = mFavouriteFilmsDatabaseHelper.getDirectorDao().queryBuilder();
                directorEntityQueryBuilder.where().eq("film_id", id);
                film.setDirectorEntityList(mFavouriteFilmsDatabaseHelper.getDirectorDao().query(directorEntityQueryBuilder.prepare()));

                QueryBuilder<GenreEntity, Integer> genreEntityQueryBuilder = mFavouriteFilmsDatabaseHelper.getGenreDao().queryBuilder();
                genreEntityQueryBuilder.where().eq("film_id", id);
                film.setGenreEntityList(mFavouriteFilmsDatabaseHelper.getGenreDao().query(genreEntityQueryBuilder.prepare()));

                QueryBuilder<WriterEntity, Integer> writerEntityQueryBuilder = mFavouriteFilmsDatabaseHelper.getWriterDao().queryBuilder();
                writerEntityQueryBuilder.where().eq("film_id", id);
                film.setWriterEntityList(mFavouriteFilmsDatabaseHelper.getWriterDao().query(writerEntityQueryBuilder.prepare()));

                QueryBuilder<TagFilmEntity, Integer> tagFilmEntityQueryBuilder = mFavouriteFilmsDatabaseHelper.getTagFilmDao().queryBuilder();
                tagFilmEntityQueryBuilder.where().eq("film_id", id);
                film.setTagFilmEntityList(mFavouriteFilmsDatabaseHelper.getTagFilmDao().query(tagFilmEntityQueryBuilder.prepare()));

                try {
                    // A missing poster file raises FileNotFoundException, which this IOException
                    // handler catches. The film is then returned with no poster set.
                    InputStream posterFileInputStream = mContext.openFileInput(Integer.toString(id));
                    film.setPoster(BitmapFactory.decodeStream(posterFileInputStream));
                    posterFileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "OOPS!!!", e);
                }
            }
            return film;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(TAG, "OOPS!!", e);
        }
        return null;
    }

    @Override
    public boolean deleteFilmById(int id) {
        try {
            // The film row goes first. The child rows and the poster file are then removed by id
            // even if no film row existed.
            mFavouriteFilmsDatabaseHelper.getFilmDao().delete(mFavouriteFilmsDatabaseHelper.getFilmDao().queryForId(id));
            DeleteBuilder<ActorEntity, Integer> actorEntityDeleteBuilder = mFavouriteFilmsDatabaseHelper.getActorDao().deleteBuilder();
            actorEntityDeleteBuilder.where().eq("film_id", id);
            mFavouriteFilmsDatabaseHelper.getActorDao().delete(actorEntityDeleteBuilder.prepare());

            DeleteBuilder<CountryEntity, Integer> countryEntityDeleteBuilder = mFavouriteFilmsDatabaseHelper.getCountryDao().deleteBuilder();
            countryEntityDeleteBuilder.where().eq("film_id", id);
            mFavouriteFilmsDatabaseHelper.getCountryDao().delete(countryEntityDeleteBuilder.prepare());

            DeleteBuilder<DirectorEntity, Integer> directorEntityDeleteBuilder = mFavouriteFilmsDatabaseHelper.getDirectorDao().deleteBuilder();
            directorEntityDeleteBuilder.where().eq("film_id", id);
            mFavouriteFilmsDatabaseHelper.getDirectorDao().delete(directorEntityDeleteBuilder.prepare());

            DeleteBuilder<GenreEntity, Integer> genreEntityDeleteBuilder = mFavouriteFilmsDatabaseHelper.getGenreDao().deleteBuilder();
            genreEntityDeleteBuilder.where().eq("film_id", id);
            mFavouriteFilmsDatabaseHelper.getGenreDao().delete(genreEntityDeleteBuilder.prepare());

            DeleteBuilder<WriterEntity, Integer> writerEntityDeleteBuilder = mFavouriteFilmsDatabaseHelper.getWriterDao().deleteBuilder();
            writerEntityDeleteBuilder.where().eq("film_id", id);
            mFavouriteFilmsDatabaseHelper.getWriterDao().delete(writerEntityDeleteBuilder.prepare());

            DeleteBuilder<TagFilmEntity, Integer> tagFilmEntityDeleteBuilder = mFavouriteFilmsDatabaseHelper.getTagFilmDao().deleteBuilder();
            tagFilmEntityDeleteBuilder.where().eq("film_id", id);
            mFavouriteFilmsDatabaseHelper.getTagFilmDao().delete(tagFilmEntityDeleteBuilder.prepare());

            // The boolean from deleteFile is ignored, so a missing poster file does not change the
            // result. Only an SQLException makes the method return false.
            mContext.deleteFile(Integer.toString(id));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //region Film

    @Override
    public List<SearchResult> getFilmList(String keyword) {
        try {
            // Returns every stored film, ordered by the name column ascending; the keyword
            // argument takes no part in the query.
            List<Film> resultFilmList = mFavouriteFilmsDatabaseHelper.getFilmDao().query(mFavouriteFilmsDatabaseHelper.getFilmDao().queryBuilder().orderBy("name", true).prepare());
            List<SearchResult> searchResultList = new ArrayList<>(resultFilmList.size());
            for (Film resultFilm : resultFilmList) {
                SearchResult searchResult = new SearchResult();
                // Only three fields are mapped: the stored name becomes the Russian name, and the
                // id and year are copied as they are.
                searchResult.setKinopoiskId(resultFilm.getKinopoiskId());
                searchResult.setRussianName(resultFilm.getName());
                searchResult.setYear(resultFilm.getYear());
                searchResultList.add(searchResult);
            }
            return searchResultList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public TagFilmEntity tagFilm(int id, CharSequence tagname) {
        try {
            QueryBuilder<TagFilmEntity, Integer> tagFilmEntityQueryBuilder = mFavouriteFilmsDatabaseHelper.getTagFilmDao().queryBuilder();
            // tagname is passed unchanged as the LIKE pattern, so it matches a whole tag name
            // unless it contains % or _ wildcards. In SQLite, LIKE ignores ASCII case, so "Seen"
            // also matches "seen".
            tagFilmEntityQueryBuilder.where().
                    like("tagName", tagname).and().eq("film_id", id);
            List<TagFilmEntity> resultTagFilmList = mFavouriteFilmsDatabaseHelper.getTagFilmDao().query(tagFilmEntityQueryBuilder.prepare());
            // Only the first match is toggled. An empty result makes get(0) throw
            // IndexOutOfBoundsException, which this method does not catch.
            TagFilmEntity tagFilmEntity = resultTagFilmList.get(0);
            // The flag is inverted and written back with update, and the same entity is returned
            // holding its new value.
            tagFilmEntity.setTagValue(tagFilmEntity.isTagValue() ? false : true);
            mFavouriteFilmsDatabaseHelper.getTagFilmDao().update(tagFilmEntity);
            return tagFilmEntity;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    //endregion

    //region Actor
    @Deprecated
    @Override
    public Actor getActorById(int id) {
        // Returns null for every id.
        return null;
    }

    @Override
    public List<SearchResult> getActorList(String keyword) {
        // Returns null for every keyword.
        return null;
    }

    @Override
    public List<SyncResponse> getCollectionSyncResponseList() {
        try {
            // Raw results come back as strings, with column 0 kinopoiskId, 1 name and 2 year, in
            // the order of the select list.
            RawResults rawResults = mFavouriteFilmsDatabaseHelper.getFilmDao().queryForAllRaw("select kinopoiskId, name, year from film");
            List<String[]> resultArrayList = rawResults.getResults();
            List<SyncResponse> syncModelList = new ArrayList<>(resultArrayList.size());
            for (String[] filmFromDatabase : resultArrayList) {
                SyncResponse syncResponse = new SyncResponse();
                // The id column must parse as an int; a NumberFormatException is not caught here.
                syncResponse.setId(Integer.parseInt(filmFromDatabase[0]));
                // The name and year are joined with no space, so name "Stalker" with year "1979"
                // becomes "Stalker(1979)".
                syncResponse.setName(filmFromDatabase[1] + "(" + filmFromDatabase[2] + ")");
                syncModelList.add(syncResponse);
            }
            return syncModelList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //endregion

    //region Service methods
    public static DatabaseEntityRepository getInstance(Context context) {
        // Only the first context is kept. Later calls return the same instance and ignore their
        // context argument.
        if (sDatabaseEntityRepository == null) {
            sDatabaseEntityRepository = new DatabaseEntityRepository(context);
        }
        return sDatabaseEntityRepository;
    }

    //endregion
}
