package com.mivorio.dev462136.app546291;

import android.database.Cursor;

/**
 * What a list screen does with the row at a position; the cursor stands on that row.
 */
public final class FeedItemCallbacks {

	public interface OnItemOpenListener {
		void openItem(Cursor cursor, int adapterPosition);
	}

	public interface OnItemShareListener {
		void shareItem(Cursor cursor, int adapterPosition);
	}
}
