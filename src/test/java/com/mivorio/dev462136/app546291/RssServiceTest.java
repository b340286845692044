/*
 * Runs RssService directly against the feed that Host serves, then reads the stored items back
 * through the provider. It checks that a reload updates items instead of duplicating them, and
 * that items gone from the feed are removed only when asked. It checks that a failed load keeps
 * the items yet still sends the finishing broadcast. It also checks how DateUtils reads and prints
 * dates.
 */
package com.mivorio.dev462136.app546291;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private static void load(String url, long channelId, boolean removeItemsNotInFeed) {
		Intent intent = new Intent().putExtra("URL", url).putExtra("CHANNEL_ID", channelId)
				.putExtra("MEDIA_SUPPORT", true).putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeItemsNotInFeed);
		// Called directly, so the load finishes before the method returns.
		Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
	}

	private Cursor items(long channelId) {
		// Columns come back as 0 title, 1 content, 2 media_link and 3 last_update, with rows in
		// insertion order.
		Cursor c = app.getContentResolver().query(RssContract.ItemTable.CONTENT_URI, new String[] { "title",
				"content", "media_link", "last_update" }, "channel_id = ?", new String[] { "" + channelId }, "_id");
		c.moveToFirst();
		return c;
	}

	@Test
	public void loadStoresTheItemsOnceAndRemovesThoseThatLeftTheFeed() throws Exception {
		String url = Host.serve();
		ContentValues feed = new ContentValues();
		feed.put("link", url);
		Uri channel = app.getContentResolver().insert(RssContract.FeedTable.CONTENT_URI, feed);
		// A second insert of the same link hits the unique column and returns the stored row's
		// URI.
		assertEquals(channel, app.getContentResolver().insert(RssContract.FeedTable.CONTENT_URI, feed));
		long channelId = ContentUris.parseId(channel);

		load(url, channelId, false);
		Cursor c = items(channelId);
		assertEquals(3, c.getCount());
		assertEquals("<p>First <b>content</b></p>", c.getString(1));
		// Each item's last_update is the stamp saved for its channel.
		assertEquals(app.getSharedPreferences("com.mivorio.dev462136.app546291.RssRefreshDates", Context.MODE_PRIVATE)
				.getString("" + channelId, null), c.getString(3));
		c.moveToNext();
		assertEquals("http://localhost:8000/second.mp3", c.getString(2));
		// The starting broadcast comes first and the processed one second.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.mivorio.dev462136.app546291.intent.action.FEED_STARTING", sent.get(0).getAction());
		assertEquals(url, sent.get(1).getStringExtra("URL"));
		assertFalse(sent.get(1).getBooleanExtra("STARTING", true));

		// Drops the first item from the served feed; on reload that item keeps the older stamp and
		// is deleted.
		Host.feed = Host.feed.replaceFirst("(?s)<item>.*?</item>", "");
		load(url, channelId, true);
		c = items(channelId);
		assertEquals(2, c.getCount());
		assertEquals("Second item", c.getString(0));
	}

	@Test
	public void failedLoadKeepsTheItemsAndStillReportsTheEnd() throws Exception {
		String url = Host.serve();
		load(url, 7, false);
		// Unparsable text makes the load fail before the delete, so all three items stay.
		Host.feed = "not a feed";
		load(url, 7, true);
		assertEquals(3, items(7).getCount());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.mivorio.dev462136.app546291.intent.action.FEED_PROCESSED",
				sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void datesReadTheStampAndRssFormsAndNothingElse() {
		Date now = new Date();
		// The stamp reads back to the same instant, compared in whole seconds.
		assertEquals(now.getTime() / 1000, DateUtils.parse(DateUtils.getCurrentDate()).getTime() / 1000);
		// The stamp is read as UTC, so it matches the RFC 822 form with a +0000 offset.
		assertEquals(DateUtils.parse("2026-12-15 09:30:00.000"), DateUtils.parse("Tue, 15 Dec 2026 09:30:00 +0000"));
		assertNull(DateUtils.parse("yesterday"));
		assertEquals("2 hours ago", DateUtils.formatElapsed(new Date(now.getTime() - 2 * 3600 * 1000), now));
	}
}
