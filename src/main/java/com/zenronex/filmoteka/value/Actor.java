/*
 * Plain mutable holder for one actor's details: two name variants, a poster image, birth data,
 * free text, and lists of spouses and films, each with a getter and setter that store and return
 * the value as given. Nothing is validated or defaulted, so unset fields read back as null, or
 * zero for the id.
 */
package com.zenronex.filmoteka.value;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Actor {
    private int mKinopoiskId;
    private String mRusLangName;
    private String mEngLangName;
    private Bitmap mPoster;
    private String mBirthday;
    private String mBirthplace;
    private String mAdditionalInfo;
    /**
     * The list setters keep the caller's list itself rather than a copy, so later changes to that
     * list show through the getters.
     */
    private List<String> mSpouses;
    private List<String> mFilms;

    public int getKinopoiskId() {
        return mKinopoiskId;
    }

    public void setKinopoiskId(int kinopoiskId) {
        this.mKinopoiskId = kinopoiskId;
    }

    public String getRusLangName() {
        return mRusLangName;
    }

    public void setRusLangName(String rusLangName) {
        this.mRusLangName = rusLangName;
    }

    public String getEngLangName() {
        return mEngLangName;
    }

    public void setEngLangName(String engLangName) {
        this.mEngLangName = engLangName;
    }

    public Bitmap getPoster() {
        return mPoster;
    }

    public void setPoster(Bitmap poster) {
        this.mPoster = poster;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getBirthplace() {
        return mBirthplace;
    }

    public void setBirthplace(String birthplace) {
        this.mBirthplace = birthplace;
    }

    public String getAdditionalInfo() {
        return mAdditionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.mAdditionalInfo = additionalInfo;
    }

    public List<String> getSpouses() {
        return mSpouses;
    }

    public void setSpouses(List<String> spouses) {
        this.mSpouses = spouses;
    }

    public List<String> getFilms() {
        return mFilms;
    }

    /**
     * Accepts only an ArrayList, though the field and getter use the List interface.
     */
    public void setFilms(ArrayList<String> films) {
        this.mFilms = films;
    }
}
