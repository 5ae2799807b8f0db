/*
 * Pairs a Russian and an English name; the constructor turns a null argument into an empty string,
 * so neither field starts null.
 */
package com.zenronex.filmoteka.value;

public class TwoLanguageEntity {
    public String rusLangName;
    public String engLangName;

    public TwoLanguageEntity(String rusLangName, String engLangName) {
        this.rusLangName = rusLangName != null ? rusLangName : "";
        this.engLangName = engLangName != null ? engLangName : "";
    }
}
