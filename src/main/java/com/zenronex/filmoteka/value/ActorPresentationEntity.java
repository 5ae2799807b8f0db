/*
 * Public-field bundle of actor details for display, tagged with the PresentationEntity marker;
 * unlike Actor it holds the id as a String.
 */
package com.zenronex.filmoteka.value;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ActorPresentationEntity implements PresentationEntity{
    public String nameRus;
    public String nameEng;
    public Bitmap poster;
    public String birthDay;
    public String birthPlace;
    public String additionalInfo;
    public String kinopoiskId;
    public ArrayList<String> spouses;
    public ArrayList<String> films;
}
