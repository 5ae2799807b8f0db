/*
 * Gives the site parsers one shared helper that decodes decimal numeric character references; the
 * pattern is compiled once and reused by every call. Hex forms such as "&#x444;" do not match, so
 * they stay as written.
 */
package com.zenronex.filmoteka.dao.http.util.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseParser {

	private static final Pattern CHARACTER_REFERENCE = Pattern.compile("&#(\\d+);");

	/**
	 * Turns the site's numeric character references into characters, e.g. "&#1092;" into "ф".
	 * Null stays null.
	 */
	protected static String replaceUnicodeCharacterInString(String string) {
		if (string == null) {
			return null;
		}
		Matcher matcher = CHARACTER_REFERENCE.matcher(string);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement stops a decoded "$" from "&#36;" being read as a group reference; a
			// code point above U+FFFF becomes two chars, and a number beyond U+10FFFF throws.
			matcher.appendReplacement(result,
					Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(matcher.group(1))))));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
