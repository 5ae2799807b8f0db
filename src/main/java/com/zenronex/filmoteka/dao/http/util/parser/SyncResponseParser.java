/*
 * Reads a line-based reply in which each usable line is id:name and turns those lines into
 * SyncResponse objects in line order.
 */
package com.zenronex.filmoteka.dao.http.util.parser;

import com.zenronex.filmoteka.value.SyncResponse;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SyncResponseParser {

	public static List<SyncResponse> parseResponse(InputStreamReader inputStreamReader) {
		Scanner sc = new Scanner(inputStreamReader);
		List<SyncResponse> syncResponseList = new ArrayList<SyncResponse>();
        while (sc.hasNextLine()) {
        	String responseString = sc.nextLine();
        	
        	// Splits at the first colon only, so "12:Drama: old" gives id 12 and name "Drama:
        	// old"; lines without a colon are skipped, and a non-numeric id throws
        	// NumberFormatException.
        	int idxOfDoubleDot = responseString.indexOf(":");
        	if (idxOfDoubleDot != -1) {
	        	SyncResponse syncResponse = new SyncResponse();
	        	syncResponse.setId(Integer.parseInt(responseString.substring(0, idxOfDoubleDot)));
	        	syncResponse.setName(responseString.substring(idxOfDoubleDot + 1));
	        	
	        	syncResponseList.add(syncResponse);
        	}
        }    	
        
		return syncResponseList;
	}
}
