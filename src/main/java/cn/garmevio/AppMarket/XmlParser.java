/*
 * Parses an XML app list held in a string with a pull parser, building an AppItemInfo for each
 * item element from its id attribute and its child tags. Each item is added to a local list, and
 * also to AppMarketCache, as soon as its end tag is reached. After the document ends, a non-empty
 * list is passed to JsonUtils.saveJsonToFile. Any exception is logged and stops parsing; items
 * cached before the failure stay cached, and nothing is saved.
 */
package cn.garmevio.AppMarket;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml文件解析类
 * 
 */
public class XmlParser {
	private static final String TAG = "@___RalraLin.JsonParser";

	/**
	 * 解析应用列表xml，结果缓存到AppMarketCache并保存到本地
	 */
	public void getAllApps(String resJson) {

		try {
			if (resJson != null) {
				ByteArrayInputStream byteIs;
				byteIs = new ByteArrayInputStream(resJson.getBytes());
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(byteIs, "UTF-8");
				int evenType = pullParser.getEventType();
				ArrayList<AppItemInfo> appsList = new ArrayList<AppItemInfo>();
				// curItem stays null until the first item tag, so child tags before any item are
				// ignored. It is not cleared at an item's end tag, so child tags that come after
				// one item and before the next write into the object that was already added.
				AppItemInfo curItem = null;
				while (evenType != XmlPullParser.END_DOCUMENT) {
					switch (evenType) {
					case XmlPullParser.START_TAG:
						String nodeName = pullParser.getName();
						if ("item".equals(nodeName)) {
							curItem = new AppItemInfo();
							// getAttributeValue gives null when the item has no id attribute.
							curItem.setAppId(pullParser.getAttributeValue(null, "id"));
						}
						if (curItem != null) {
							if ("class-id".equals(nodeName)) {
								// nextText reads the element's text and leaves the parser on its
								// END_TAG, so the next() at the bottom of the loop moves past that
								// element.
								curItem.setAppCategory(pullParser.nextText());
							} else if ("name".equals(nodeName)) {
								curItem.setAppName(pullParser.nextText());
							} else if ("thumb".equals(nodeName)) {
								String thumbUrl = pullParser.nextText();
								if (thumbUrl != null && thumbUrl.trim().length() > 0) {
									// The file id is the text between the last slash and the last
									// dot; for "img/abc.png", startIndex = 4, endIndex = 7, and
									// the id is "abc".
									int startIndex = thumbUrl.lastIndexOf("/") + 1;
									int endIndex = thumbUrl.lastIndexOf(".");
									// A dot that comes only before the last slash, as in
									// "a.b/abc", gives endIndex 1 < startIndex 4, so the id runs
									// to the end of the string: "abc". Without any slash,
									// startIndex is 0.
									if (endIndex < startIndex) {
										endIndex = thumbUrl.length();
									}
									if (startIndex != -1 && endIndex >= startIndex) {
										String fileId = thumbUrl.substring(startIndex, endIndex);
										// The icon URL and the file id are set together, and only
										// for thumb text that is not blank.
										curItem.setAppIconUrl(thumbUrl);
										curItem.setAppFileId(fileId);
									}
								}

							} else if ("downloadurl".equals(nodeName)) {
								curItem.setAppDownloadUrl(pullParser.nextText());
							} else if ("info".equals(nodeName)) {
								curItem.setAppDescribe(pullParser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if ("item".equals(pullParser.getName()) && curItem != null) {
							appsList.add(curItem);
							// Items go into the cache one by one while parsing, before the save
							// step, so a later parse error does not undo them.
							AppMarketCache.addItemById(curItem);
						}
					}
					evenType = pullParser.next();
				}
				// 将数据缓存到本地
				if (appsList.size() > 0) {
					// Saving only happens when the whole document parsed without an exception and
					// produced at least one item.
					JsonUtils.saveJsonToFile(appsList);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parse app list failed", e);
		}
	}

}
