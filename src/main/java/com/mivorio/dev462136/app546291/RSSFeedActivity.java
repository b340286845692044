/*
 * Fills in the feed list screen for RSSActivityBase. The feed address comes from the "URL" extra,
 * or from the feed_url string when that extra is absent. The open mode comes from "OPEN_MODE",
 * with detail as the default. A progress view is shown while a load runs and hidden when it stops.
 */
package com.mivorio.dev462136.app546291;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

/**
 * The launcher: lists the feed of the "URL" extra, else of the feed_url setting.
 */
public class RSSFeedActivity extends RSSActivityBase {

	@Override
	protected String getFeedUrl() {
		String url = getIntent().getStringExtra("URL");
		return url != null ? url : getString(R.string.feed_url);
	}

	@Override
	protected int getOpenMode() {
		return getIntent().getIntExtra("OPEN_MODE", OpenMode.MODE_DETAIL);
	}

	@Override
	protected Class<?> getDetailActivityClass() {
		return RSSClassicContentActivity.class;
	}

	@Override
	protected Intent getUpIntent() {
		// CLEAR_TOP brings back a running list screen and closes the screens above it, instead of
		// stacking a new one.
		return new Intent(this, RSSFeedActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Override
	protected boolean isMediaSupported() {
		return true;
	}

	@Override
	protected void onFeedStarting() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFeedStopped() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	@Override
	protected String getAnalyticsTitle() {
		return String.valueOf(getTitle());
	}

	@Override
	protected String getAnalyticsType() {
		return "RSS Feed";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rss_content_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
