/*
 * Fetches and parses an XML document from a URL. The trimmed text of every element that has no
 * child elements is stored as a property keyed by its tag name.
 */
package com.alterio.sdk.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an XML document at an address; its leaf elements become properties, name to text.
 */
public class ParseXML {
	private final Properties props = new Properties();

	public void parse(String url) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url)
				.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			// Parent elements are skipped because their text content would join the text of all
			// their children.
			if (!hasChildElements(element)) {
				props.setProperty(element.getTagName(), element.getTextContent().trim());
			}
		}
	}

	private static boolean hasChildElements(Element element) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	public Properties getProps() {
		return props;
	}
}
