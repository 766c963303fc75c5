/*
 * Downloads an RSS feed and turns its items into FeedItem objects. parseItems drives the flow:
 * fetchFeed reads the HTTP body through readStream, and parseDocument builds a DOM from it. For
 * each item element, getChildText and getNodeText pull out the title, link, publication date and
 * guid, while the description is split into its text and an image URL. Most failures are caught
 * and logged, which leaves an empty or partial list.
 */
package com.obdemex.u17;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RssParser {

	private static String channelTag = "channel";
	private static String titleTag = "title";
	private static String linkTag = "link";
	private static String descriptionTag = "description";
	private static String languageTag = "language";
	private static String itemTag = "item";
	private static String pubDateTag = "pubDate";
	private static String guidTag = "guid";

	/**
	 * Joins the lines without line breaks, so the XML comes back as one line. After an IOException
	 * it returns whatever was read before the error.
	 */
	private String readStream(InputStream input) {
		StringBuffer out = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(input));
			String textLine;
			while ((textLine = reader.readLine()) != null) {
				out.append(textLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return out.toString();
	}

	/**
	 * Takes the first element with this tag anywhere below the parent, not only among its direct
	 * children. When there is none, it returns an empty string.
	 */
	public String getChildText(Element parent, String childTag) {
		Node node = parent.getElementsByTagName(childTag)
				.item(0);
		return getNodeText(node);
	}

	/**
	 * Returns the value of the first text or CDATA child, so any text after a nested element is
	 * skipped. A null node, or one without such a child, gives an empty string.
	 */
	public final String getNodeText(Node node) {
		if (node != null) {
			if (node.hasChildNodes()) {
				Node child = node.getFirstChild();
				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE
							|| child.getNodeType() == Node.CDATA_SECTION_NODE) {
						return child.getNodeValue();
					}
					child = child.getNextSibling();
				}
			}
		}

		return "";
	}

	public List<FeedItem> parseItems(String strURL) {

		List<FeedItem> newsItems = new ArrayList<FeedItem>();
		String xml = fetchFeed(strURL);
		Log.i("loggggg rssss",xml+"===ddddd");
		// fetchFeed returns null for a non-200 response or an I/O error, and in that case the
		// empty list is returned.
		if (xml != null) {

			try {
				// parseDocument returns null when parsing fails. The NullPointerException that
				// follows, like a missing channel element, lands in the catch below, and only the
				// items already added are kept.
				Document doc = parseDocument(xml);

				// channel tag of rss
				Element channelElement = (Element) doc.getElementsByTagName(
						channelTag).item(0);

				// news item items
				NodeList items = channelElement.getElementsByTagName(itemTag);
				for (int i = 0; i < items.getLength(); i++) {
					Element e = (Element) items.item(i);

					String title = getChildText(e, titleTag);
					String link = getChildText(e, linkTag);
					String description = "";

					String imgUrl = "";
					try{
						Element desc = (Element) e.getElementsByTagName(descriptionTag).item(0);
						description = desc.getTextContent();
						// Drops everything up to the first self-closing tag, such as a leading img
						// element, so <img src="a.jpg" />Goal becomes Goal.
						if(description.contains("/>")){
							description = description.substring(description.indexOf("/>")+2);
						}
						Log.i("loggggg",description+"===ddddd");
						imgUrl = desc.getTextContent();
						try {
							// Starts five characters past src= to skip the opening quote, and ends
							// just after the first .jpg. For example, <img src="pics/a.jpg" />
							// gives pics/a.jpg. If a substring call throws, the URL is left empty.
							imgUrl = imgUrl.substring(imgUrl.indexOf("src=")+5,imgUrl.indexOf(".jpg")+".jpg".length());
							Log.i("loggggg",imgUrl+"===ddddd");
						} catch(Exception ex){
							imgUrl = "";
						}
					} catch(Exception ex){
						imgUrl = "";
					}

					String pubDate = getChildText(e,pubDateTag);

					String guid = getChildText(e, guidTag);

					// creating news item object
					FeedItem item = new FeedItem(title, link, description,	pubDate, guid, imgUrl);

					newsItems.add(item);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return newsItems;
	}

	public String fetchFeed(String urlString) {
		String response = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			if (connection.getResponseCode() == 200) {
				// success
				InputStream input = connection.getInputStream();
				response = readStream(input);
				Log.v("CatalogClient", response);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return response;
	}

	public Document parseDocument(String xmlString) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser may not support these features
		}

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlString));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		}

		return doc;
	}

}
