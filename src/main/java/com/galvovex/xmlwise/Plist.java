/*
 * Reads an XML property list from a file into plain Java objects by parsing it into a DOM tree and
 * walking that tree recursively. loadObject steps past a plist wrapper to its first child element
 * and hands it to parseElement. parseElement turns each element into a Map, List, String, Integer
 * or Long, Double or Boolean, recursing through dict and array children. Configuration errors,
 * parse errors, a dict value without a key and unknown tags all reach the caller as IOException.
 */
package com.galvovex.xmlwise;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * 解析Apple plist(XML)文件：dict转成Map，array转成List，string为String，
 * integer为Integer(超出int范围时为Long)，real为Double，true/false为Boolean
 */
public final class Plist {
	private static final String TAG = "Plist";

	private Plist() {
	}

	/**
	 * 读取plist文件，返回根元素对应的对象
	 *
	 * @throws IOException 文件读取失败或不是合法的plist
	 */
	public static Object loadObject(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		// The stream is closed in the finally block whether parsing succeeds or throws.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不加载外部DTD、实体
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// All three setFeature calls share one catch, so when one feature is rejected, the
				// features after it keep the parser's defaults.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// 部分解析器不支持这些特性
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(in);
			Element root = doc.getDocumentElement();
			// A root named plist only wraps the value, and an empty wrapper gives null; any other
			// root is parsed as the value itself.
			if ("plist".equals(root.getTagName())) {
				Element first = firstElement(root);
				return first == null ? null : parseElement(first);
			}
			return parseElement(root);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.toString());
		} catch (SAXException e) {
			throw new IOException("plist parse error: " + e.toString());
		} finally {
			in.close();
		}
	}

	private static Object parseElement(Element element) throws IOException {
		String tag = element.getTagName();
		if ("dict".equals(tag)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Keys and values alternate: a key element sets key, and the next non-key element is
			// stored under it and clears it. Two keys in a row keep the later one, and a repeated
			// key overwrites the earlier value.
			String key = null;
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				// Whitespace text and comments between elements are not element nodes, so they are
				// skipped.
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element child = (Element) node;
				if ("key".equals(child.getTagName())) {
					key = child.getTextContent();
				} else {
					if (key == null) {
						throw new IOException("plist dict value without key: " + child.getTagName());
					}
					map.put(key, parseElement(child));
					key = null;
				}
			}
			return map;
		} else if ("array".equals(tag)) {
			List<Object> list = new ArrayList<Object>();
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					// Every element child becomes one list entry, in document order.
					list.add(parseElement((Element) node));
				}
			}
			return list;
		} else if ("string".equals(tag)) {
			return element.getTextContent();
		} else if ("integer".equals(tag)) {
			// Parsed as long and then narrowed: "42" gives Integer 42, while "3000000000" is above
			// 2147483647 and gives Long. Text that is not a long throws NumberFormatException,
			// which is not an IOException.
			long value = Long.parseLong(element.getTextContent().trim());
			if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
				return Integer.valueOf((int) value);
			}
			return Long.valueOf(value);
		} else if ("real".equals(tag)) {
			// Trimmed first, so "  1.5\n" gives 1.5.
			return Double.valueOf(element.getTextContent().trim());
		} else if ("true".equals(tag)) {
			return Boolean.TRUE;
		} else if ("false".equals(tag)) {
			return Boolean.FALSE;
		}
		// Any other tag, such as date or data, ends the whole parse.
		throw new IOException("unsupported plist element: " + tag);
	}

	/**
	 * Returns the first element child, skipping text and comment nodes, or null when there is
	 * none.
	 */
	private static Element firstElement(Element parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return (Element) children.item(i);
			}
		}
		return null;
	}
}
