/*
 * Detail pager that shows one feed item per page in rss_details_main, using a WebViewPager as the
 * pager. ClassicPagerAdapter builds each page as an RSSContentFragment from the cursor row's
 * title, link and body text, and a pubdate formatted as elapsed time. The options menu has a
 * refresh entry only when links open in the app and the current page has a link.
 */
package com.mivorio.dev462136.app546291;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {

	@Override
	protected String getActivityTypeForAnalytics() {
		return "RSS Content";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return true;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// An empty array: this activity names no parent classes.
		String[] clsNames = {};
		return clsNames;
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.rss_details_main);
	}
	
	@Override
	protected final ViewPager createPager() {
		return (WebViewPager)findViewById(R.id.pager);
	}
	
	@Override
	protected final CursorPagerAdapter createAdapter() {
		return new ClassicPagerAdapter(this, getSupportFragmentManager());
	}
	
	@Override
	protected final int getOptionsMenuRes() {
		// Stays empty when the cursor or pager is not ready yet, so a menu built before loading
		// finishes has no refresh entry.
		String link = "";
		// Determine if a refresh option can be shown
		Cursor c = adapter.getCursor();
		if (c != null && pager != null) {
			int curSel = pager.getCurrentItem();
			// Moves the shared adapter cursor to the page currently shown, so its link decides the
			// menu.
			c.moveToPosition(curSel);
			link = c.getString(c.getColumnIndexOrThrow("link"));
		}
		// Refresh needs the in-app browser and a link
		if (openLinkInApp && !link.equals("")) {
			return R.menu.rss_content_options_menu;
		} else
			return R.menu.rss_content_options_menu_no_refresh;
	}

	public final class ClassicPagerAdapter extends CursorPagerAdapter {
        public ClassicPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }
        @Override
        public final Fragment createFragment(Cursor c) {
            // Reads the row the cursor is on; getContentText picks the body from content,
            // description or summary.
            String title = c.getString(c.getColumnIndexOrThrow("title"));
            String link = c.getString(c.getColumnIndexOrThrow("link"));
            String text = getContentText(c);

            // Extract dates from items
            String dateText = "";
            String date = c.getString(c.getColumnIndexOrThrow("pubdate"));
            // A missing or unparseable pubdate leaves the date text empty.
            if (date != null && !date.equals("")) {
                Date dt = DateUtils.parse(date);
                Date today = new Date();
                if (dt != null) {
                	dateText = DateUtils.formatElapsed(dt, today);
                }
            }

            return RSSContentFragment.newInstance(title, link, text, dateText, openLinkInApp);
        }
    }
	
}
