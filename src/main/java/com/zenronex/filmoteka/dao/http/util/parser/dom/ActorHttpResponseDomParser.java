/*
 * Turns an actor XML reply into an Actor: id, names in two languages, a poster downloaded from the
 * image URL, birthday, birthplace, a filmography list, trivia text and spouses. Only the first
 * actor element is read, and when there is none an empty Actor comes back. List entries are packed
 * as strings with a # between parts, e.g. "Title#1999" for a film and "Name#" or "Name#дети: 2"
 * for a spouse. Because tag lookups search all descendants, a field the actor lacks can be filled
 * from the first tag of the same name further down, such as a film's name.
 */
package com.zenronex.filmoteka.dao.http.util.parser.dom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenronex.filmoteka.value.Actor;
import com.zenronex.filmoteka.value.TwoLanguageEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ActorHttpResponseDomParser extends AbstractHttpResponseDomParser {
	
	private static final String TAG = ActorHttpResponseDomParser.class.getSimpleName();
	
	private static final String ACTOR 						= "actor";
	
	private static final String KINOPOISK_ID			= "kinopoisk_id";
	
	private static final String RUS_NAME					= "rus";
	private static final String ENG_NAME					= "name";
	
	private static final String IMAGE						= "image";
	
	private static final String BIRTHDAY					= "birthday";
	private static final String BIRTHCOUNTRY			= "birthcountry";
	private static final String BIRTHPLACE				= "birthplace";
	
	private static final String FILMS							= "filmography";
	private static final String FILM							= "film";
	/**
	 * Films and spouses reuse the actor's own tag names, which is why a search from the actor
	 * element can reach their values.
	 */
	private static final String FILM_RUS_NAME			= RUS_NAME;
	private static final String FILM_ENG_NAME			= ENG_NAME;
	private static final String FILM_YEAR					= "year";
	
	private static final String ADDITIONAL 				= "additional";
	private static final String ADDITIONAL_INFO 	= "trivia";
	private static final String SPOUSES						= "spouses";
	private static final String SPOUSE						= "spouse";
	private static final String SPOUSE_NAME				= ENG_NAME;
	private static final String SPOUSE_CHILDREN		= "children";
	
	private static final String LI_OPEN_TAG 			= "<li class='trivia'>";
	private static final String LI_CLOSE_TAG			= "</li>";
	
	@Override
	public Actor parseFilmDetailInfo(InputStreamReader inputStreamReader) throws IOException {
        try {
        	Actor actor = new Actor();
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	// reject DOCTYPE declarations where the parser supports it
        	try {
        		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        	}
        	catch (ParserConfigurationException e) {
        		// feature not supported by this parser
        	}
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(inputStreamReader));
            
            NodeList actorNodeList = doc.getElementsByTagName(ACTOR);
            if (actorNodeList.getLength() > 0) {
            	Element actorElement = (Element)actorNodeList.item(0);
            	
            	// A missing id reaches parseInt as null and throws NumberFormatException, which
            	// none of the catch blocks below handle, so it goes to the caller.
            	actor.setKinopoiskId(Integer.parseInt(getTagValue(actorElement, KINOPOISK_ID)));
            	
            	TwoLanguageEntity actorTitleLanguageEntity = getMultilanguageEntity(actorElement, RUS_NAME, ENG_NAME);
            	// Absent names are stored as empty strings rather than null.
            	actor.setRusLangName(actorTitleLanguageEntity.rusLangName == null ? "" : actorTitleLanguageEntity.rusLangName);
            	actor.setEngLangName(actorTitleLanguageEntity.engLangName == null ? "" : actorTitleLanguageEntity.engLangName);

            	String imageUrl = getTagValue(actorElement, IMAGE);
            	// The poster is fetched over the network on the calling thread before the
            	// remaining fields are read; any IOException, a malformed URL included, is logged
            	// and the actor gets no poster.
            	if (imageUrl != null && !imageUrl.equals("")) {
            		try {
            			InputStream posterInputStream = new URL(imageUrl).openStream();
            			Bitmap poster = BitmapFactory.decodeStream(posterInputStream);
            			posterInputStream.close();
                    	actor.setPoster(poster);
            		} 
            		catch (IOException e) {
            	        Log.e(TAG, "OOPS!!", e);
            	    }
            	}
            	
            	String birthday = getTagValue(actorElement, BIRTHDAY);
            	Log.i(TAG, birthday + " " + (birthday != null ? birthday.length() : 0));
            	// The exact value "0  0", with two spaces, is stored as an empty birthday, the
            	// same as a missing tag.
            	if (birthday == null || birthday.equals("0  0")) {
            		birthday = "";
            	}
            	actor.setBirthday(birthday);
            	
            	String birthplace = getTagValue(actorElement, BIRTHPLACE);
            	String birthcountry = getTagValue(actorElement, BIRTHCOUNTRY);
            	// Country comes first and absent parts become empty, so country "X" with no place
            	// gives "X ", and neither part gives a single space.
            	actor.setBirthplace((birthcountry == null ? "" : birthcountry) + " " + (birthplace == null ? "" : birthplace));
            	
            	NodeList filmsNodeList = actorElement.getElementsByTagName(FILMS);
            	if (filmsNodeList.getLength() > 0) {
            		Element filmsElement = (Element)filmsNodeList.item(0);
            		NodeList filmNodeList = filmsElement.getElementsByTagName(FILM);
            		// The films list is set only when a filmography element exists; otherwise the
            		// actor's films stay as the Actor class leaves them.
            		if (filmNodeList != null) {
            			ArrayList<String> films = new ArrayList<String>();
            			for (int i = 0; i < filmNodeList.getLength(); i++) {
            				Element filmElement = (Element)filmNodeList.item(i);
            				String filmName = getTagValue(filmElement, FILM_RUS_NAME);
            				// An empty or missing Russian title falls back to the English one; a
            				// missing year or name is concatenated as "null", e.g. "Title#null".
            				if (filmName == null || filmName.equals("")) {
            					filmName = getTagValue(filmElement, FILM_ENG_NAME);
            				}
            				String filmYear = getTagValue(filmElement, FILM_YEAR);
            				films.add(filmName + "#" + filmYear);
            			}
            			actor.setFilms(films);
            		}
            	}
            	
            	NodeList additionalNodeList = actorElement.getElementsByTagName(ADDITIONAL);
            	if (additionalNodeList.getLength() > 0) {
            		Element additionalElement = (Element)additionalNodeList.item(0);
            		
            		// Trivia arrives as text that holds <li class='trivia'> markup. The loop below
            		// keeps only the text between each opening tag and its close and joins the
            		// pieces with spaces, so two items A and B give "A B ".
            		String info = getTagValue(additionalElement, ADDITIONAL_INFO);
            		
            		StringBuilder additionalInfoStringBuilder = new StringBuilder("");
            		
            		if (info != null) {
	            		int liOpenIdx = info.indexOf(LI_OPEN_TAG);
	            		while (liOpenIdx != -1) {
	            			int liCloseIdx = info.indexOf(LI_CLOSE_TAG, liOpenIdx);
	            			// An item left open runs to the end of the text.
	            			if (liCloseIdx == -1) {
	            				liCloseIdx = info.length();
	            			}
	            			additionalInfoStringBuilder.append(info.substring(liOpenIdx + LI_OPEN_TAG.length(), 
	            					liCloseIdx) + " ");
	            			liOpenIdx = info.indexOf(LI_OPEN_TAG, liCloseIdx);
	            		}
            		}

	    			// Set to an empty string when the additional element has no trivia; not set at
	    			// all when there is no additional element.
	    			actor.setAdditionalInfo(additionalInfoStringBuilder.toString());
            		
	    			NodeList spousesNodeList = additionalElement.getElementsByTagName(SPOUSES);
	    			if (spousesNodeList != null && spousesNodeList.getLength() > 0) {
	    				Element spousesNodeElement = (Element)spousesNodeList.item(0);
	    				NodeList spouseNodeList = spousesNodeElement.getElementsByTagName(SPOUSE);
	    				if (spouseNodeList != null && spouseNodeList.getLength() > 0) {
	    					ArrayList<String> spouses = new ArrayList<String>();
	    					String engName;
	    					for (int i = 0; i < spouseNodeList.getLength(); i++) {
	    						Element spouseElement = (Element)spouseNodeList.item(i);
	    						engName = getTagValue(spouseElement, SPOUSE_NAME);
	    						String children = getTagValue(spouseElement, SPOUSE_CHILDREN);
	    						// A spouse with no children tag gives "Name#"; one with no name
	    						// tag gives "null#" followed by the children part.
	    						spouses.add(engName + "#" + (children != null ? "дети: " + children  : ""));
	    					}
	    					actor.setSpouses(spouses);
	    				}
	    			}
            	}
            }
            return actor; 
        } 
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        } 
        catch (MalformedURLException e) {
            e.printStackTrace();
        } 
        catch (SAXException e) {
            e.printStackTrace();
        }
        // Parser setup, malformed URL and XML syntax errors are printed and end in null, while an
        // IOException from reading the stream is passed to the caller as declared.
        return null;
	}

}
