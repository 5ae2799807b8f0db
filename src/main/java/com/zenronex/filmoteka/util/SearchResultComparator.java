/*
 * Orders search results by display name: the Russian name when it is non-null and non-empty,
 * otherwise the English name, compared case-sensitively with String.compareTo.
 */
package com.zenronex.filmoteka.util;

import com.zenronex.filmoteka.value.SearchResult;

import java.util.Comparator;

public class SearchResultComparator implements Comparator<SearchResult>{
    @Override
    public int compare(SearchResult object1, SearchResult object2) {
        String name1 = getNonEmptyName(object1.russianName, object1.englishName);
        String name2 = getNonEmptyName(object2.russianName, object2.englishName);
        return name1.compareTo(name2);
    }

    private String getNonEmptyName(String rusName, String engName) {
        String name = rusName;
        if (name == null || name.equals("")) {
            name = engName;
        }
        return name;
    }
}
