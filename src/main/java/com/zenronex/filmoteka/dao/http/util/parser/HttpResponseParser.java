/*
 * Pulls search results out of a table-shaped text reply by plain string scanning. Each <tr>…</tr>
 * becomes one SearchResult whose first four <td> cells give id, English name, Russian name and
 * year. The static cursor nextColumnIdx carries the read position from one cell to the next, and
 * all calls share it.
 */
package com.zenronex.filmoteka.dao.http.util.parser;

import com.zenronex.filmoteka.value.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class HttpResponseParser extends BaseParser {

	private static final String TR_OPEN_TAG = "<tr>";
	private static final String TR_CLOSE_TAG = "</tr>";
	private static final String TD_OPEN_TAG = "<td>";
	private static final String TD_CLOSE_TAG = "</td>";
	
	private static int nextColumnIdx = 0;
	
	public static List<SearchResult> parse(String response) {
		List<SearchResult> searchResultFilmList = new ArrayList<SearchResult>();
		int currentIdx = response.indexOf(TR_OPEN_TAG);
		while (currentIdx != -1) {
			int trCloseTagIdx = response.indexOf(TR_CLOSE_TAG, currentIdx);
			
			searchResultFilmList.add(parseHttpResponseRow(response, currentIdx, trCloseTagIdx));
			currentIdx = response.indexOf(TR_OPEN_TAG, trCloseTagIdx);
		}
		return searchResultFilmList;
	}
	
	private static SearchResult parseHttpResponseRow(String response, int trOpenTagIdx, int trCloseTagIdx) {
		
		SearchResult searchResultFilm = new SearchResult();
		
		nextColumnIdx = trOpenTagIdx;
		
		// The first cell must hold a number; an empty or missing cell makes parseInt throw
		// NumberFormatException.
		searchResultFilm.kinopoiskId = Integer.parseInt(parseHttpResponseCol(response, trCloseTagIdx));
		if (nextColumnIdx != -1) {
			searchResultFilm.englishName = parseHttpResponseCol(response, trCloseTagIdx);
			if (nextColumnIdx != -1) {
				searchResultFilm.russianName = parseHttpResponseCol(response, trCloseTagIdx);
				if (nextColumnIdx != -1) {
					searchResultFilm.year = parseHttpResponseCol(response, trCloseTagIdx);
				}
			}
		}
		
		return searchResultFilm;		
	}
	
	private static String parseHttpResponseCol(String response, int endOfRowIdx) {
		
		int tdOpenTagIdx = response.indexOf(TD_OPEN_TAG, nextColumnIdx);
		int tdCloseTagIdx = response.indexOf(TD_CLOSE_TAG, tdOpenTagIdx);
		
		String parsedResult = "";		
		
		// A cell is taken only if it opens before the row's close tag; otherwise the cursor goes
		// to -1 and the row's remaining fields are skipped. For <tr><td>5</td><td>A</td></tr> this
		// gives id 5, englishName "A", russianName "" and year left unset.
		if (tdOpenTagIdx < endOfRowIdx && tdOpenTagIdx != -1) {
			parsedResult = response.substring(tdOpenTagIdx + TD_OPEN_TAG
					.length(), tdCloseTagIdx);
			nextColumnIdx = tdCloseTagIdx;
		}
		else {
			nextColumnIdx = -1;
		}
		
		return replaceUnicodeCharacterInString(parsedResult);
	}
	
}
