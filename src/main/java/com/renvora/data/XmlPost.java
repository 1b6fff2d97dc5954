package com.renvora.data;

import android.util.Xml;

import com.renvora.net.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The XML post that the request classes of this package share: builds the request document,
 * posts it to Const.XML_INTERFACE_URL and reads the text of named tags out of the reply.
 */
final class XmlPost {

	private final String strRev;

	/** The text of each tag readTexts asked for: "" when absent, the last one wins. */
	final Map<String, String> texts = new HashMap<String, String>();

	/** One map of tag texts per item element; whole only when readItems returned true. */
	final ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();

	private XmlPost(String strRev) {
		this.strRev = strRev;
	}

	/**
	 * Posts &lt;root&gt;&lt;tag&gt;value&lt;/tag&gt;...&lt;/root&gt; (tags and values alternating, in
	 * order) to Const.XML_INTERFACE_URL and keeps the reply.
	 */
	static XmlPost post(String root, String... tagsAndValues) {
		return new XmlPost(HttpConnection.GetConnectionPostResult(
				Const.XML_INTERFACE_URL, packet(root, tagsAndValues)));
	}

	private static String packet(String root, String[] tagsAndValues) {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, root);
			for (int i = 0; i < tagsAndValues.length; i += 2) {
				serializer.startTag(null, tagsAndValues[i]);
				serializer.text(tagsAndValues[i + 1]);
				serializer.endTag(null, tagsAndValues[i]);
			}
			serializer.endTag(null, root);
			serializer.endDocument();
			strRet = new String(outputStream.toByteArray(), "utf-8");

			outputStream.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strRet;
	}

	/**
	 * Reads the text of the given tags, wherever they stand, into texts as the reply is read.
	 * Returns true when there was a reply and it was read to its end.
	 */
	boolean readTexts(String... tags) {
		for (String tag : tags) {
			texts.put(tag, "");
		}
		return read(null, tags);
	}

	/**
	 * Reads each itemTag element of the reply into items, with the text of the given tags inside
	 * it ("" when absent). Returns true when there was a reply and it was read to its end.
	 */
	boolean readItems(String itemTag, String... tags) {
		return read(itemTag, tags);
	}

	private boolean read(String itemTag, String[] tags) {
		try {
			if (!strRev.equals("")) {
				parse(itemTag, Arrays.asList(tags));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void parse(String itemTag, List<String> tags) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(strRev.getBytes("UTF-8")),
				"UTF-8");
		Map<String, String> item = itemTag == null ? texts : null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals(itemTag)) {
					item = new HashMap<String, String>();
					for (String tag : tags) {
						item.put(tag, "");
					}
				}
				if (item != null && tags.contains(name)) {
					item.put(name, parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& parser.getName().equals(itemTag) && item != null) {
				items.add(item);
				item = null;
			}
			eventType = parser.next();
		}
	}
}
