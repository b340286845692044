/*
 * Base for a detail screen that pages through the items of one channel. onCreate reads the extras
 * set by RSSActivityBase.openItem, then creates the pager and adapter before starting loader 1, so
 * onLoadFinished can hand the cursor to the adapter and jump to the chosen item once. Subclasses
 * supply the pager, the adapter and the options menu resource. A share item is always added to the
 * menu, and it sends the current page's title and link as plain text.
 */
package com.mivorio.dev462136.app546291;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public abstract class RSSContentActivity extends MivorioActivity implements
		LoaderManager.LoaderCallbacks<Cursor>,
		ViewPager.OnPageChangeListener {

	/**
	 * Set from the FEED_LIST_ACTIVITY_TITLE extra and used for the toolbar title and analytics.
	 */
	String activityTitle = "";
	protected ViewPager pager;
	protected CursorPagerAdapter adapter;
	boolean openLinkInApp = false;
	int selectedIndex = -1;
	private Intent upIntent;
	/**
	 * The extras default to -1 when CHANNELID is missing; the field value of 0 is used only when
	 * there are no extras at all.
	 */
	private long channelId = 0;
	/**
	 * -1 means no page jump is pending; onLoadFinished clears it after the first jump.
	 */
	private int initialPosition = -1;
	private boolean suppressAdMob;
	private boolean suppressAds;
	private boolean onlyShowItemsInFeed = false;
	
	protected abstract CursorPagerAdapter createAdapter();
	protected abstract ViewPager createPager();
	protected abstract int getOptionsMenuRes();

	@Override
	protected String getActivityTitleForAnalytics() {
		return activityTitle;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the message from the intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// POSITION defaults to 0 when extras exist; with no extras the value stays -1 and the
			// pager stays on its first page.
			initialPosition = extras.getInt("POSITION", 0);
			channelId = extras.getLong("CHANNELID", -1);
			activityTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
			openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP",
					false);
			suppressAdMob = extras.getBoolean("SUPPRESS_ADMOB", false);
			suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
			upIntent = extras.getParcelable("UP_INTENT");
			onlyShowItemsInFeed = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
		}

		// getString gives null when the extra is missing, and the toolbar and analytics need a
		// string.
		if (activityTitle == null)
			activityTitle = "";

		setToolbarTitle(activityTitle);
		
		pager = createPager();
		// Keeps two pages on each side of the current one alive while the reader swipes.
		pager.setOffscreenPageLimit(2);
		adapter = createAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		getSupportLoaderManager().initLoader(1, null, this);
		
		if (!suppressAds) {
			AdLoader.loadPlacementAds(this,
					findViewById(R.id.contentAdLayout),
					AdSettings.AdPlacements.CONTENT, suppressAdMob);
		}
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
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
        if (!suppressAds) {
			AdLoader.loadPlacementAds(this,
					findViewById(R.id.contentAdLayout),
					AdSettings.AdPlacements.CONTENT, suppressAdMob);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// getOptionsMenuRes may read the adapter cursor, so the menu it picks can depend on the
		// page shown.
		getMenuInflater().inflate(getOptionsMenuRes(), menu);
		// Here because need the share menu options to always be shown
		MenuItem item = menu.add(Menu.NONE,
				R.id.share, Menu.NONE,
				R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// A launched up intent replaces the normal back navigation; without one the screen
			// just closes.
			if (upIntent != null) {
				ActivityLauncher.launch(this, upIntent);
				return true;
			}
			// without an up intent, go back to the previous screen
			finish();
			return true;
		case R.id.share:
			Intent message = null;
			int sel = pager.getCurrentItem();
			Cursor c = adapter.getCursor();
			// An empty or missing cursor sends nothing. The message is sent directly, without the
			// chooser that RSSActivityBase.shareItem uses.
			if (sel >= 0 && c != null && c.getCount() > 0) {
				c.moveToPosition(sel);
				String title = c.getString(c
						.getColumnIndexOrThrow("title"));
				String address = c.getString(c
						.getColumnIndexOrThrow("link"));
				message = new Intent(Intent.ACTION_SEND);
				message.setType("text/plain");
				if (title == null) {
					title = "";
				} else if (!title.equals("")) {
					title += ": ";
				}
				message.putExtra(Intent.EXTRA_TEXT, title + address);
			}
			if (message != null) {
				startActivity(message);
			}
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
		String cid = Long.toString(channelId);
		String[] selectionArgs = new String[] { cid };

		String sel = "channel_id = ?";
		// The stored date is keyed by the channel id as a string; for channel 7 with a stored
		// date, the query becomes "channel_id = ? AND last_update >= ?" with arguments "7" and the
		// date. With no stored date, all items of the channel are shown.
		if (onlyShowItemsInFeed) {
			SharedPreferences pref = getSharedPreferences("com.mivorio.dev462136.app546291.RssRefreshDates", MODE_PRIVATE);
			String lastDate = null; 
			if (pref != null) {
				lastDate = pref.getString(cid, null);
			}
				
			if (lastDate != null) {
				sel += " AND last_update >= ?";
				selectionArgs = new String[] { cid, lastDate };
			}
		}
		
		return new CursorLoader(this,
				RssContract.ItemTable.CONTENT_URI,
				dataItemColumns, sel, selectionArgs, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
			Cursor data) {
		if (loader.getId() == 1) {
			if (adapter != null) {
				adapter.swapCursor(data);
			}
			// Only the first cursor moves the pager, so a later reload keeps the reader's page.
			if (pager != null && initialPosition >= 0) {
				pager.setCurrentItem(initialPosition, false);
				initialPosition = -1;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
	
	/**
	 * Falls back from content to description to summary, skipping null or empty values. For
	 * example, null content, empty description and summary "abc" give "abc", and if all three are
	 * missing the result is empty.
	 */
	protected static String getContentText(Cursor c) {
        String text = c.getString(c.getColumnIndexOrThrow("content"));
        if (text == null || text.equals("")) {
            text = c.getString(c.getColumnIndexOrThrow("description"));
        }
        if (text == null || text.equals("")) {
            text = c.getString(c.getColumnIndexOrThrow("summary"));
            if (text == null) {
                text = "";
            }
        }
        return text;
    }

	/**
	 * Page change callbacks are registered in onCreate but do nothing, and they are final, so
	 * subclasses cannot react to page changes here.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageSelected(int position) {}

	@Override
	public final void onPageScrollStateChanged(int state) {}

}
