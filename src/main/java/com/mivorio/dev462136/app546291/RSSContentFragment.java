/*
 * Builds one detail page from the arguments that newInstance sets. The title and date go into text
 * views. The web view shows either the item's link as a live page or the item's text as HTML. The
 * refresh menu item reloads that web view.
 */
package com.mivorio.dev462136.app546291;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * One item of the detail screen: title, date and its text, or its link's page in the app.
 */
public class RSSContentFragment extends Fragment {

	private WebView webView;

	public static RSSContentFragment newInstance(String title, String link, String text,
			String dateText, boolean openLinkInApp) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("link", link);
		args.putString("text", text);
		args.putString("dateText", dateText);
		args.putBoolean("openLinkInApp", openLinkInApp);
		RSSContentFragment fragment = new RSSContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page shown gets the activity's refresh item.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
		((TextView) view.findViewById(R.id.date)).setText(args.getString("dateText"));
		webView = view.findViewById(R.id.web);
		// With a WebViewClient set, pages that the link leads to load inside this view instead of
		// being handed to another app.
		if (args.getBoolean("openLinkInApp")) {
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(args.getString("link"));
		} else {
			// The link serves as the base URL, so relative addresses in the text resolve against
			// the item's page.
			webView.loadDataWithBaseURL(args.getString("link"), args.getString("text"), "text/html",
					"utf-8", null);
		}
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			webView.reload();
			return true;
		}
		// Any other menu item goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
