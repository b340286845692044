/*
 * Runs the feed list screen against the feed that Host serves, running queued services by hand. It
 * checks the progress view and the listed rows. It checks the refresh item's visibility around a
 * load, and when a new launch starts a load. It checks how a tapped row opens in each open mode,
 * and sharing through a chooser.
 */
package com.mivorio.dev462136.app546291;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RSSFeedActivityTest {

	/**
	 * Gives access to the started services and to the check for activities that nothing can
	 * resolve.
	 */
	private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

	private static ActivityController<RSSFeedActivity> start(int openMode) throws Exception {
		// setup takes the screen through create, start and resume, which queues the first load.
		return Robolectric.buildActivity(RSSFeedActivity.class,
				new Intent().putExtra("URL", Host.serve()).putExtra("OPEN_MODE", openMode)).setup();
	}

	/** Taps the row at the position (or its view viewId) once the feed is loaded; returns what it started. */
	private static Intent tap(int openMode, int position, int viewId) throws Exception {
		RSSFeedActivity activity = start(openMode).get();
		Host.runServices();
		// A viewId of 0 clicks the row itself; any other id clicks that view inside the row.
		View row = ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(position);
		(viewId == 0 ? row : row.findViewById(viewId)).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startListsTheFeedsItems() throws Exception {
		RSSFeedActivity activity = start(RSSActivityBase.OpenMode.MODE_DETAIL).get();
		// The progress view stays visible until the service has run and reported back.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
		Host.runServices();
		RecyclerView list = activity.findViewById(R.id.list);
		// The stub feed holds three items, listed in feed order.
		assertEquals(3, list.getChildCount());
		assertEquals("Second item", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void refreshForcesALoadAndIsHiddenWhileItRuns() throws Exception {
		RSSFeedActivity activity = start(RSSActivityBase.OpenMode.MODE_DETAIL).get();
		Host.runServices();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		assertNotNull(application.peekNextStartedService());
		// Stands in for the service's starting broadcast, which should hide refresh until the
		// processed broadcast arrives.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
				"com.mivorio.dev462136.app546291.intent.action.FEED_STARTING").putExtra("URL", Host.serve()));
		Host.idle();
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh).isVisible());
		Host.runServices();
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh).isVisible());
	}

	@Test
	public void anInterruptedLoadLoadsAgainAndAFinishedOneNotWithinFiveMinutes() throws Exception {
		// The first screen is destroyed while its load is still queued. Taking that intent off
		// without running it leaves the feed unloaded, so the next launch starts a load again. A
		// launch right after a finished load starts none.
		start(RSSActivityBase.OpenMode.MODE_DETAIL).pause().stop().destroy();
		assertNotNull(application.getNextStartedService());
		start(RSSActivityBase.OpenMode.MODE_DETAIL);
		Host.runServices();
		start(RSSActivityBase.OpenMode.MODE_DETAIL);
		assertNull(application.getNextStartedService());
	}

	@Test
	public void openItemFollowsTheOpenMode() throws Exception {
		Intent detail = tap(RSSActivityBase.OpenMode.MODE_DETAIL, 1, 0);
		assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("POSITION", -1));
		// The first feed stored in the fresh database gets channel id 1.
		assertEquals(1, detail.getLongExtra("CHANNELID", -1));
		assertFalse(detail.getBooleanExtra("OPEN_LINK_IN_APP", true));
		assertTrue(tap(RSSActivityBase.OpenMode.MODE_DETAIL_IN_APP, 0, 0).getBooleanExtra("OPEN_LINK_IN_APP", false));
		assertEquals("http://localhost:8000/third.html",
				tap(RSSActivityBase.OpenMode.MODE_BROWSER, 2, 0).getDataString());
		// From here on, an intent that no activity can handle throws ActivityNotFoundException,
		// which the screen answers with a toast instead of starting anything.
		application.checkActivities(true);
		assertNull(tap(RSSActivityBase.OpenMode.MODE_BROWSER, 2, 0));
		assertEquals("Nothing can open this link", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareItemSendsAChooser() throws Exception {
		Intent chooser = tap(RSSActivityBase.OpenMode.MODE_DETAIL, 1, R.id.share);
		// The chooser wraps the share intent, whose text is the item's title and link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Second item: http://localhost:8000/second.html",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
