/*
 * Base for DOM parsers of XML replies. Subclasses implement parseFilmDetailInfo and use the
 * helpers here to read child tag text, two-language name pairs and lists of entities that each
 * carry an id and two names. Every helper goes through getTagValue, and every tag lookup uses
 * getElementsByTagName. That call matches tags at any depth below the given element, in document
 * order, not just direct children.
 */
package com.zenronex.filmoteka.dao.http.util.parser.dom;

import com.zenronex.filmoteka.dao.http.util.parser.BaseParser;
import com.zenronex.filmoteka.util.value.BaseEntityList;
import com.zenronex.filmoteka.value.TwoLanguageEntity;
import com.zenronex.filmoteka.value.base.BaseEntity;

import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstractHttpResponseDomParser extends BaseParser {

	public final static String XML_STRING = "xmlString";
	
	/**
	 * Parses the XML response.
	 * @param inputStreamReader
	 * @return the parsed object
	 * @throws IOException
	 */
	public abstract Object parseFilmDetailInfo(InputStreamReader inputStreamReader) 
						throws IOException;
	
	/**
	 * Reads only the first arrayRootTag element; each itemRootTag under it becomes a BaseEntity
	 * appended to entityList, which the caller owns and which is not cleared first.
	 */
	protected void getEntityList(BaseEntityList entityList, Element rootElement, 
			String arrayRootTag, String itemRootTag, String idTag, String rusChildTag, 
			String engChildTag) {
		NodeList rootArrayNodeList = rootElement.getElementsByTagName(arrayRootTag);
        if (rootArrayNodeList.getLength() > 0) {
        	Element rootArrayElement = (Element)rootArrayNodeList.item(0);
        	NodeList rootItemNodeList = rootArrayElement.getElementsByTagName(itemRootTag);
        	for (int i = 0; i < rootItemNodeList.getLength(); i++) {
        		Element rootItemElement = (Element)rootItemNodeList.item(i);
        		BaseEntity baseEntity = new BaseEntity();
        		// A missing or empty id tag passes null to parseInt, which throws
        		// NumberFormatException and stops the loop with the earlier items already added.
        		baseEntity.setKinopoiskId(Integer.parseInt(getTagValue(rootItemElement, idTag)));
        		baseEntity.setRusName(getTagValue(rootItemElement, rusChildTag));
        		baseEntity.setEngName(getTagValue(rootItemElement, engChildTag));
        		entityList.add(baseEntity);
        	}        	
        }
	}
	
	/**
	 * Never returns null: with no arrayRootTag element the result is an empty array, otherwise it
	 * holds one entry per item in document order.
	 */
	protected TwoLanguageEntity[] getArrayMultilanguageEntity(Element rootElement, 
			String arrayRootTag, String itemRootTag, String rusChildTag, String engChildTag) {
		TwoLanguageEntity arrayMultilanguageEntity[] = null;
		NodeList rootArrayNodeList = rootElement.getElementsByTagName(arrayRootTag);
        if (rootArrayNodeList.getLength() > 0) {
        	Element rootArrayElement = (Element)rootArrayNodeList.item(0);
        	NodeList rootItemNodeList = rootArrayElement.getElementsByTagName(itemRootTag);
        	arrayMultilanguageEntity = new TwoLanguageEntity[rootItemNodeList.getLength()];
        	for (int i = 0; i < rootItemNodeList.getLength(); i++) {
        		Element rootItemElement = (Element)rootItemNodeList.item(i);
        		arrayMultilanguageEntity[i] = getMultilanguageEntity(rootItemElement, rusChildTag, engChildTag);
        	}        	
        }
        else {
        	arrayMultilanguageEntity = new TwoLanguageEntity[0];
        }
        return arrayMultilanguageEntity;
	}
	
	/**
	 * Either name is null when its tag is absent or has no content.
	 */
	protected TwoLanguageEntity getMultilanguageEntity(Element rootElement, String rusChildTag, String engChildTag) {
		String rusLangName = getTagValue(rootElement, rusChildTag);
		String engLangName = getTagValue(rootElement, engChildTag);
		
		return new TwoLanguageEntity(rusLangName, engLangName);
	}
	
	/**
	 * @param rootElement
	 * @param childTag
	 * @return text of the first non-empty child tag, or <code>null</code>
	 */
	protected String getTagValue(Element rootElement, String childTag) {
		String tagValue = null;
		NodeList titleNodeList = rootElement.getElementsByTagName(childTag);
        if (titleNodeList != null) {
        	for (int i = 0; i < titleNodeList.getLength(); i++) {
        		Element titleElement = (Element)titleNodeList.item(i);
        		NodeList titleList = titleElement.getChildNodes();
        		// Elements with no child nodes are passed over, so <rus/><rus>Text</rus> yields
        		// "Text"; only the first child node's value is read, so text split across several
        		// nodes is cut off after the first.
        		if (titleList.getLength() > 0) {
        			tagValue = replaceUnicodeCharacterInString(titleList.item(0).getNodeValue());
        			return tagValue;
        		}
        	}
        }
        return tagValue;
	}
	
}
