package com.mivorio.dev462136.app546291;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): launches the list screen as the launcher does, with the Android host's
 * part done by Robolectric and Host, and prints the rows that it shows. Not run by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		RSSFeedActivity activity = Robolectric.buildActivity(RSSFeedActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Host.runServices();
		RecyclerView list = activity.findViewById(R.id.list);
		System.out.println(activity.getTitle() + ": " + activity.getString(R.string.feed_url));
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("- " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
		}
	}
}
