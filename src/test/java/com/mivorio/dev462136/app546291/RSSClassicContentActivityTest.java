/*
 * Checks the detail pager for channel 4 against three stored items. It opens at the requested
 * position and shows each item's text from whichever text column that item has. It offers share
 * and up actions, and shows refresh only for in-app pages with a link. It can also leave out items
 * older than the channel's refresh stamp. Pages are found through the fragments' title arguments
 * once the cursor has been delivered.
 */
package com.mivorio.dev462136.app546291;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RSSClassicContentActivityTest {

	/** Channel 4: item i has the text column columns[i], item 1 a date, item 2 no link. */
	@Before
	public void storeItems() {
		// Item 0 has only content, item 1 only description and item 2 only summary, so each page
		// proves one fallback.
		String[] columns = { "content", "description", "summary" };
		for (int i = 0; i < 3; i++) {
			ContentValues item = new ContentValues();
			item.put("channel_id", 4);
			item.put("title", "Item " + i);
			item.put("link", i == 2 ? "" : "http://localhost:8000/" + i + ".html");
			item.put(columns[i], "text " + i);
			// A pubdate of now gives the "0 minutes ago" text checked below; the other items have
			// an empty pubdate.
			item.put("pubdate", i == 1 ? DateUtils.getCurrentDate() : "");
			// As text, item 0's stamp sorts before the stamp stored in
			// onlyShowItemsInFeedLeavesOutOlderItems, while the stamps of items 1 and 2 do not.
			item.put("last_update", "2026-12-0" + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(RssContract.ItemTable.CONTENT_URI, item);
		}
	}

	private static RSSClassicContentActivity open(int position, boolean openLinkInApp, boolean onlyShowItemsInFeed) {
		RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class, new Intent()
				.putExtra("POSITION", position).putExtra("CHANNELID", 4L).putExtra("OPEN_LINK_IN_APP", openLinkInApp)
				.putExtra("ONLY_SHOW_ITEMS_IN_FEED", onlyShowItemsInFeed)
				.putExtra("UP_INTENT", new Intent(Intent.ACTION_MAIN))).setup().get();
		// Lets the loader deliver the items before any page is looked up.
		Host.idle();
		return activity;
	}

	private static View page(RSSClassicContentActivity activity, int position) {
		// The fragment manager's order need not match the pager's order; null comes back when that
		// page was never created.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getArguments().getString("title").equals("Item " + position)) {
				return fragment.getView();
			}
		}
		return null;
	}

	private static ShadowWebView web(RSSClassicContentActivity activity, int position) {
		return shadowOf((WebView) page(activity, position).findViewById(R.id.web));
	}

	@Test
	public void showsThePositionsItemWithItsTextAndElapsedDate() {
		RSSClassicContentActivity activity = open(1, false, false);
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals("0 minutes ago", ((TextView) page(activity, 1).findViewById(R.id.date)).getText().toString());
		// With three items and the pager's default of one page kept on either side, all three
		// pages exist.
		for (int i = 0; i < 3; i++) {
			assertEquals("text " + i, web(activity, i).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void shareSendsTheCurrentItem() {
		RSSClassicContentActivity activity = open(1, false, false);
		shadowOf(activity).clickMenuItem(R.id.share);
		assertEquals("Item 1: http://localhost:8000/1.html",
				shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void upLaunchesTheUpIntent() {
		RSSClassicContentActivity activity = open(0, false, false);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
		// Without UP_INTENT, up only finishes the screen.
		activity = Robolectric.buildActivity(RSSClassicContentActivity.class,
				new Intent().putExtra("CHANNELID", 4L)).setup().get();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refreshIsOfferedInAppWithALinkAndReloadsThePage() {
		RSSClassicContentActivity activity = open(1, true, false);
		assertEquals("http://localhost:8000/1.html", web(activity, 1).getLastLoadedUrl());
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertEquals(1, web(activity, 1).getReloadInvocations());
		// Item 2 has no link, so refresh is not offered on its page; nor is it offered when links
		// are not opened in the app.
		activity.pager.setCurrentItem(2);
		Host.idle();
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh));
		assertNull(shadowOf(open(1, false, false)).getOptionsMenu().findItem(R.id.refresh));
	}

	@Test
	public void onlyShowItemsInFeedLeavesOutOlderItems() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.mivorio.dev462136.app546291.RssRefreshDates", Context.MODE_PRIVATE)
				.edit().putString("4", "2026-12-01").commit();
		// The channel's stored stamp leaves out item 0, but only when ONLY_SHOW_ITEMS_IN_FEED is
		// set.
		assertEquals(2, open(0, false, true).adapter.getCount());
		assertEquals(3, open(0, false, false).adapter.getCount());
	}
}
