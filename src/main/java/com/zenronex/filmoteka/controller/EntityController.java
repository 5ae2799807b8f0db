/*
 * Gives each IEntityRepository its own controller, registered under an int id that newInstance
 * hands out and getInstance later resolves through two static maps sharing the same keys. The
 * instance methods forward film, actor and tag requests to that repository. Adding and deleting
 * also show one of four toasts made once in the constructor, and a successful delete removes the
 * app file named after the film id. getAllTags returns a found film's tags or, when no film
 * matches, two default tags set to false.
 */
package com.zenronex.filmoteka.controller;

import android.content.Context;
import android.widget.Toast;

import com.zenronex.filmoteka.dao.IEntityRepository;
import com.zenronex.filmoteka.value.Actor;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.value.TagFilmEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityController {

    private static EntityController sEntityController;
    /**
     * Last id handed out; newInstance increments it before use, so the first repository gets 32
     * and the next 33.
     */
    private static int id = 31;
    private static final String TAG = EntityController.class.getSimpleName();
    private IEntityRepository mEntityRepository;
    private static Map<Integer, IEntityRepository> sRepositoryMap = new HashMap<Integer, IEntityRepository>();
    private static Map<Integer, EntityController> sControllerMap = new HashMap<Integer, EntityController>();
    private Context mApplicationContext;
    private Toast successfulFilmDeletingToast;
    private Toast errorFilmDeletingToast;
    private Toast successfulFilmAddingToast;
    private Toast errorFilmAddingToast;


    private EntityController(Context applicationContext) {
        mApplicationContext = applicationContext;
        successfulFilmDeletingToast = Toast.makeText(applicationContext,
                "\u0424\u0438\u043b\u044c\u043c \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0443\u0434\u0430\u043b\u0435\u043d.", Toast.LENGTH_LONG);
        errorFilmDeletingToast = Toast.makeText(applicationContext, "\u0424\u0438\u043b\u044c\u043c \u043d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0443\u0434\u0430\u043b\u0438\u0442\u044c.",
                Toast.LENGTH_LONG);
        successfulFilmAddingToast = Toast.makeText(applicationContext,
                "\u0424\u0438\u043b\u044c\u043c \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d.", Toast.LENGTH_LONG);
        errorFilmAddingToast = Toast.makeText(applicationContext, "\u0424\u0438\u043b\u044c\u043c \u043d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c.",
                Toast.LENGTH_LONG);
    }

    /**
     * Associate unique member of an int primitive type with every
     * IEntityRepository object.
     *
     * @param entityRepository
     * @return mapping for entityRepository to unique member
     */
    public static int newInstance(Context applicationContext, IEntityRepository entityRepository) {
        // A repository that equals one already registered gets its existing id back, and no new
        // controller is made.
        if (sRepositoryMap.containsValue(entityRepository)) {
            for (Integer key : sRepositoryMap.keySet()) {
                if (sRepositoryMap.get(key).equals(entityRepository)) {
                    return key;
                }
            }
            return id;
        }
        /*
         * Make one instance of the EntityController class for each repository
         */
        sEntityController = new EntityController(applicationContext);
        sEntityController.setRepository(entityRepository);
        // Pre-increment makes both maps and the return value share the new id, e.g. from 31 the
        // first registration is stored and returned as 32.
        sRepositoryMap.put(++id, entityRepository);
        sControllerMap.put(id, sEntityController);
        return id;
    }

    /**
     * Returns the instance of the EntityController class that is associated
     * with the concrete repository object of that id.
     *
     * @param id int id value
     * @return EntityController object
     * @throws java.lang.NullPointerException if id doesn't exists in a map
     */
    public static EntityController getInstance(int id) {
        IEntityRepository r = sRepositoryMap.get(id);
        // An id never returned by newInstance has no repository and fails here.
        if (r == null) {
            throw new NullPointerException("There is not controller with such id");
        }
        if (sEntityController == null) {
            throw new NullPointerException("Run newInstance first");
        }
        return sControllerMap.get(id);
    }

    private void setRepository(IEntityRepository entityRepository) {
        mEntityRepository = entityRepository;
    }

    public List<SearchResult> getFilmList(String filmName) {
        return mEntityRepository.getFilmList(filmName);
    }

    public List<SearchResult> getActorList(String actorName) {
        return mEntityRepository.getActorList(actorName);
    }

    public Film getFilmById(int id) {
        return mEntityRepository.getFilmById(id);
    }

    public void deleteFilmById(int id) {
        if (mEntityRepository.deleteFilmById(id)) {
            // The local file is removed only after the repository reports success; its name is the
            // decimal id, so film 42 maps to file "42".
            mApplicationContext.deleteFile(Integer.toString(id));
            successfulFilmDeletingToast.show();
        } else {
            errorFilmDeletingToast.show();
        }
    }

    public Film addFilm(Film object) {
        Film film = mEntityRepository.addFilm(object);
        // A null result from the repository counts as failure and is returned unchanged to the
        // caller.
        if (film != null) {
            successfulFilmAddingToast.show();

        } else {
            errorFilmAddingToast.show();
        }
        return film;
    }

    public TagFilmEntity tagFilm(int film_id, CharSequence tagName) {
        return mEntityRepository.tagFilm(film_id, tagName);
    }

    public Actor getActorById(int objectId) {
        return mEntityRepository.getActorById(objectId);
    }

    public List<TagFilmEntity> getAllTags(int id) {
        List<TagFilmEntity> tags = new ArrayList<TagFilmEntity>();
        // The tags come from a fresh repository lookup of the film with this id.
        Film f = mEntityRepository.getFilmById(id);
        if (f != null) {
            // The returned list is new but holds the film's own TagFilmEntity objects; a found
            // film with no tags gives an empty list, not the defaults.
            tags.addAll(f.getTagFilmEntityList());
        } else {
            // Only a missing film gets the two default tags, each with value false.
            TagFilmEntity tag = new TagFilmEntity();
            tag.setTagName("\u0425\u043e\u0447\u0443 \u043f\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c");
            tag.setTagValue(false);
            tags.add(tag);
            tag = new TagFilmEntity();
            tag.setTagName("\u0425\u043e\u0447\u0443 \u043a\u0443\u043f\u0438\u0442\u044c");
            tag.setTagValue(false);
            tags.add(tag);
        }
        return tags;
    }
}
