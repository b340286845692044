/*
 * Base for a screen that lists the items of one RSS feed, loading and refreshing them through
 * RssService and showing them from the item table. In onCreate the subclass's feed URL is stored,
 * loadFeed inserts a feed row and takes its id as channelId, and only then is loader 1 started, so
 * the item query selects by a real channel id. loadFeed starts the service when the feed is older
 * than five minutes or a refresh is forced, and registers a receiver that waits for the finished
 * broadcast. The receivers show and hide the refresh menu item and stamp the feed's last_update.
 * openItem passes the item's position, channel and display options as extras to the detail screen.
 */
package com.mivorio.dev462136.app546291;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends MivorioRecyclerActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, FeedItemCallbacks.OnItemOpenListener,
		FeedItemCallbacks.OnItemShareListener {

	/**
	 * Registered by registerStartReceiver and unregistered in onPause; null means no receiver is
	 * registered.
	 */
	private RSSStartReceiver startReceiver;
	/**
	 * Non-null while a feed load is running; loadFeed returns at once while it is set, so each
	 * activity runs at most one load at a time.
	 */
	private RSSResponseReceiver responseReceiver;
	/**
	 * Passed to TitleResolver.getActivityTitle in openItem; nothing in this class changes it from
	 * -1.
	 */
	int titleType = -1;
	/**
	 * Static, so every instance of every subclass shares one value, and the most recent onCreate
	 * sets it.
	 */
	static private String feedUrl;
	private MenuItem refreshItem;
	/**
	 * Records a hide request that arrived before the options menu existed; onCreateOptionsMenu
	 * applies it.
	 */
	private boolean refreshPending = false;
	/**
	 * Row id of this feed in the feed table, set by loadFeed and used by the item query, the
	 * detail extras and the last_update writes; stays -1 if no feed row is found.
	 */
	private long channelId = -1;

	/**
	 * getOpenMode returns one of these values to choose the branch taken in openItem.
	 */
	public static final class OpenMode {
		public static final int MODE_DETAIL = 1;
		public static final int MODE_DETAIL_IN_APP = 2;
		public static final int MODE_BROWSER = 3;
		private static final int[] MODES = { MODE_DETAIL, MODE_DETAIL_IN_APP,
				MODE_BROWSER };

		public static int[] getModes() {
			// A copy is returned so callers cannot change the shared array.
			return MODES.clone();
		}
	}

	/**
	 * onCreate and onResume both call this, and the null check keeps the receiver from being
	 * registered twice.
	 */
	private void registerStartReceiver() {
		if (startReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev462136.app546291.intent.action.FEED_STARTING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			startReceiver = new RSSStartReceiver();
			registerReceiver(startReceiver, filter);
		}
	}

	public class RSSStartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			// Broadcasts for other feeds are ignored.
			if (url != null && url.equals(feedUrl)) {
				hideRefreshAction();
			}
		}
	}

	public class RSSResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			boolean starting = intent.getBooleanExtra("STARTING", false);

			// With the FEED_PROCESSED filter registered in loadFeed, a broadcast for this feed
			// whose STARTING extra is false ends the load, and one with STARTING true only hides
			// the refresh item.
			if (!intent.getAction().equals("com.mivorio.dev462136.app546291.intent.action.FEED_STARTING")) {
				if (url == null || !url.equals(feedUrl))
					return;

				if (!starting) {
					showRefreshAction();
					// Clearing responseReceiver allows the next loadFeed call to start a new load.
					unregisterResponseReceiver();

					String lastUpdate = DateUtils.getCurrentDate();
					ContentResolver resolver = getContentResolver();
					ContentValues values = new ContentValues();
					// Writing the current date makes loadFeed skip automatic refreshes for the
					// next five minutes.
					values.put("last_update", lastUpdate);
					resolver.update(RssContract.FeedTable.CONTENT_URI, values, "_id=?",
							new String[] { Long.toString(channelId) });
					return;
				}
			}

			hideRefreshAction();
		}
	}

	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}

	protected final void hideRefreshAction() {
		if (refreshItem != null) {
			refreshItem.setVisible(false);
			refreshPending = false;
		} else {
			// the menu is not created yet, apply this in onCreateOptionsMenu()
			refreshPending = true;
		}
	}

	protected final void showRefreshAction() {
		if (refreshItem != null) {
			refreshItem.setVisible(true);
		}
		// onFeedStopped runs on every call, including the one in onPause when no load was running.
		onFeedStopped();
		// always cleared so that the menu is correct when
		// onCreateOptionsMenu() is called
		refreshPending = false;
	}

	abstract protected void onFeedStarting();

	abstract protected void onFeedStopped();

	abstract protected boolean isMediaSupported();

	abstract protected String getAnalyticsTitle();

	abstract protected String getAnalyticsType();

	abstract protected Intent getUpIntent();

	abstract protected int getOpenMode();

	abstract protected Class<?> getDetailActivityClass();

	abstract protected String getFeedUrl();

	@Override
	protected String getActivityTypeForAnalytics() {
		return getAnalyticsType();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getAnalyticsTitle();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public final void shareItem(Cursor cursor, int adapterPosition) {
		// A negative position is ignored; otherwise the caller must already have moved the cursor
		// to the item, because nothing here moves it.
		if (adapterPosition >= 0) {
			Intent message = new Intent(Intent.ACTION_SEND);
			message.setType("text/plain");
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("title"));
			String address = cursor.getString(cursor
					.getColumnIndexOrThrow("link"));
			// A title of "News" gives the text "News: " followed by the link; a null or empty
			// title gives the link alone.
			if (title == null) {
				title = "";
			} else if (!title.equals("")) {
				title += ": ";
			}
			message.putExtra(Intent.EXTRA_TEXT, title + address);
			startActivity(Intent.createChooser(message,
					getString(R.string.share_using)));
		}
	}

	@Override
	public final void openItem(Cursor cursor, int adapterPosition) {
		if (adapterPosition >= 0) {
			String address = cursor.getString(cursor
					.getColumnIndexOrThrow("link"));
			Intent intent = null;
			// The detail modes build an intent; browser mode opens the link directly and leaves
			// intent null, so the extras below are skipped. A mode not listed here opens nothing.
			switch (getOpenMode()) {
			case OpenMode.MODE_DETAIL:
				intent = new Intent(this, getDetailActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", false);
				break;
			case OpenMode.MODE_DETAIL_IN_APP:
				intent = new Intent(this, getDetailActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", true);
				break;
			case OpenMode.MODE_BROWSER:
				try {
					BrowserLauncher.openInBrowser(this, address);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.error_loading_url,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			if (intent != null) {
				// RSSContentActivity.onCreate reads these extras, and it uses POSITION to choose
				// the first page shown.
				intent.putExtra("POSITION", adapterPosition);
				intent.putExtra("CHANNELID", channelId);
				intent.putExtra("FEED_LIST_ACTIVITY_TITLE", TitleResolver.getActivityTitle(
						this, titleType));
				intent.putExtra("SUPPRESS_ADMOB", false);
				intent.putExtra("SUPPRESS_ADS", false);
				intent.putExtra("UP_INTENT", getUpIntent());
				intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
				intent.putExtra("ThemeResourceId", R.style.ActivityTheme_Rss74074);
				try {
					ActivityLauncher.launch(this, intent);
				} catch (ActivityNotFoundException e) {
					// nothing can show the item, ignore
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// loadFeed returns early if this is null or empty, and the loader is then not started, so
		// the list stays empty.
		feedUrl = getFeedUrl();
		registerStartReceiver();
		// Must run before initLoader, because onCreateLoader builds its selection from the
		// channelId that loadFeed sets.
		loadFeed(false);
		if (feedUrl != null && !feedUrl.equals("")) {
			getSupportLoaderManager().initLoader(1, null, this);
		}

		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerStartReceiver();
		loadFeed(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A load that is interrupted here is stopped with its last_update still blank, so the
		// loadFeed call in onResume sees the blank value and loads the feed again.
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		unregisterResponseReceiver();
		showRefreshAction();
		stopService(new Intent(this, RssService.class));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// hideRefreshAction can run before the menu exists; a pending hide is applied as soon as
		// the item is found.
		refreshItem = menu.findItem(R.id.refresh);
		if (refreshPending) {
			hideRefreshAction();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// A forced load skips the five-minute check and does not call onFeedStarting.
			loadFeed(true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] dataItemColumns = { "_id", "title",
				"summary", "description",
				"content", "link",
				"media_link", "pubdate",
				"_data", "thumb" };
		// Queried with -1 if loadFeed found no feed row, which matches no items.
		String[] selectionArgs = { Long.toString(channelId) };
		return new CursorLoader(this, RssContract.ItemTable.CONTENT_URI, dataItemColumns,
				"channel_id = ?", selectionArgs, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Loader 1 is the only loader this class starts.
		if (loader.getId() == 1) {
			swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		swapCursor(null);
	}

	public final void loadFeed(boolean forceRefresh) {
		if (responseReceiver != null || feedUrl == null || feedUrl.equals(""))
			return;
		// add a feed reference and update the list
		ContentResolver resolver = getContentResolver();
		String lastUpdate;
		ContentValues values = new ContentValues();
		// The URL serves as both title and link of the feed row; the returned Uri is queried and
		// its id becomes channelId.
		values.put("title", feedUrl);
		values.put("link", feedUrl);
		Uri result = resolver.insert(RssContract.FeedTable.CONTENT_URI, values);

		boolean loadTheFeed = false;
		lastUpdate = DateUtils.getCurrentDate();
		Cursor c = resolver.query(result, null, null, null, null);
		// If the query returns no row, loadTheFeed stays false and channelId keeps its old value.
		if (c != null && c.moveToFirst()) {
			channelId = ContentUris.parseId(result);
			if (!forceRefresh) {
				// check if it is time to refresh
				String lastUpdateDate = c.getString(c
						.getColumnIndexOrThrow("last_update"));
				// A null or empty last_update means no load has finished since the last start,
				// because loads blank the field until they complete.
				if (lastUpdateDate == null || lastUpdateDate.equals("")) {
					loadTheFeed = true;
				} else {
					Date lastUpdateTime = DateUtils.parse(lastUpdateDate);
					if (lastUpdateTime != null) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(lastUpdateTime);
						// For a last update at 10:00, newUpd is 10:05. At 10:03 compareTo is
						// positive and no load starts; at 10:06 it is negative and the feed loads.
						// If either date fails to parse, compResult stays -1 and the feed loads.
						cal.add(Calendar.MINUTE, 5);
						Date newUpd = cal.getTime();
						Date curr = DateUtils.parse(lastUpdate);
						int compResult = -1;
						if (newUpd != null && curr != null)
							compResult = newUpd.compareTo(curr);
						if (compResult < 0) {
							loadTheFeed = true;
						}
					} else {
						loadTheFeed = true;
					}
				}
			} else {
				loadTheFeed = true;
			}
			c.close();
		}

		if (loadTheFeed) {
			if (!forceRefresh) {
				onFeedStarting();
			}
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev462136.app546291.intent.action.FEED_PROCESSED");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			responseReceiver = new RSSResponseReceiver();
			// Registered before the service starts, so the finished broadcast cannot arrive before
			// a receiver exists.
			registerReceiver(responseReceiver, filter);
			values = new ContentValues();
			// Blanked while loading, so a load that never finishes is retried by the next
			// automatic check.
			values.put("last_update", "");
			resolver.update(RssContract.FeedTable.CONTENT_URI, values, "_id=?",
					new String[] { "" + channelId });

			Intent serviceIntent = new Intent(this, RssService.class);
			serviceIntent.putExtra("URL", feedUrl);
			serviceIntent.putExtra("CHANNEL_ID", channelId);
			serviceIntent.putExtra("MEDIA_SUPPORT", isMediaSupported());
			serviceIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
			startService(serviceIntent);
		} else {
			unregisterResponseReceiver();
		}
	}
}
