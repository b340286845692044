package com.mivorio.dev462136.app546291;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * Base of every screen: applies the theme that the caller sends, sets the content view and the
 * action bar, and logs the analytics values (there is no analytics service here).
 */
public abstract class MivorioActivity extends FragmentActivity {

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isDetailActivity();

	protected abstract void setContentView();

	protected boolean isParentReachable() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	public void onDelayedAdLoad() {
	}

	protected final void setToolbarTitle(String title) {
		setTitle(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int theme = getIntent().getIntExtra("ThemeResourceId", 0);
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar bar = getActionBar();
		if (bar != null) {
			if (!isToolbarEnabled()) {
				bar.hide();
			}
			bar.setDisplayHomeAsUpEnabled(isDetailActivity() && isParentReachable());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("Analytics", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
	}
}
