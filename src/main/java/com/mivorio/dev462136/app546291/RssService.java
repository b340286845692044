/*
 * Downloads one feed and stores its items through the provider, keyed by channel and link. A
 * single refresh stamp marks each item seen in this load. After the load, that stamp is saved per
 * channel in shared preferences, and if asked, items still holding an older stamp are deleted. A
 * starting and a finishing broadcast frame the work, and the finishing one is sent even when the
 * load fails.
 */
package com.mivorio.dev462136.app546291;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the feed at the "URL" extra into the items of the channel "CHANNEL_ID", between the
 * broadcasts FEED_STARTING and FEED_PROCESSED that the list screen listens for.
 */
public class RssService extends IntentService {

	private static final String ACTION = "com.mivorio.dev462136.app546291.intent.action.";
	private static final List<String> COLUMNS = Arrays.asList("title", "link", "description",
			"summary", "content:encoded", "pubDate");

	public RssService() {
		super("RssService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("URL");
		// A missing channel id becomes "-1".
		String channelId = Long.toString(intent.getLongExtra("CHANNEL_ID", -1));
		sendBroadcast(new Intent(ACTION + "FEED_STARTING").putExtra("URL", url));
		// One time for the whole load: items that keep an older one have left the feed.
		String refreshTime = DateUtils.getCurrentDate();
		ContentResolver resolver = getContentResolver();
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			XmlPullParser parser = Xml.newPullParser();
			// Without namespace processing the tag keeps its prefix, which is how
			// "content:encoded" can be matched by name.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			ContentValues item = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String tag = parser.getName();
				if (event == XmlPullParser.END_TAG && tag.equals("item")) {
					item.put("channel_id", channelId);
					item.put("last_update", refreshTime);
					// An item already stored for this channel and link is overwritten; a new row
					// is inserted only when no row matches.
					if (resolver.update(RssContract.ItemTable.CONTENT_URI, item, "channel_id=? AND link=?",
							new String[] { channelId, item.getAsString("link") }) == 0) {
						resolver.insert(RssContract.ItemTable.CONTENT_URI, item);
					}
					item = null;
				} else if (event != XmlPullParser.START_TAG) {
					continue;
				} else if (tag.equals("item")) {
					item = new ContentValues();
					// This default keeps the update's link argument from being null for items that
					// have no link.
					item.put("link", "");
				} else if (item != null && tag.equals("enclosure")) {
					if (intent.getBooleanExtra("MEDIA_SUPPORT", false)) {
						item.put("media_link", parser.getAttributeValue(null, "url"));
					}
				} else if (item != null && COLUMNS.contains(tag)) {
					// content:encoded is stored as content and pubDate as pubdate; tags outside an
					// item are ignored because item is null there.
					item.put(tag.equals("content:encoded") ? "content" : tag.toLowerCase(), parser.nextText());
				}
			}
			getSharedPreferences("com.mivorio.dev462136.app546291.RssRefreshDates", MODE_PRIVATE).edit()
					.putString(channelId, refreshTime).apply();
			if (intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false)) {
				resolver.delete(RssContract.ItemTable.CONTENT_URI, "channel_id=? AND last_update<?",
						new String[] { channelId, refreshTime });
			}
		} catch (Exception e) {
			// A failure keeps the rows written so far, but the stamp is not saved and nothing is
			// deleted.
			Log.w("RssService", "Loading " + url + " failed", e);
		}
		sendBroadcast(new Intent(ACTION + "FEED_PROCESSED").putExtra("URL", url)
				.putExtra("STARTING", false));
	}
}
