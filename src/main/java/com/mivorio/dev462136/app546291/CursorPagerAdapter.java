/*
 * Makes one pager page for each row of the swapped-in cursor. The page count follows the cursor,
 * and a page is built by moving the cursor to its row and handing it to the subclass's factory.
 */
package com.mivorio.dev462136.app546291;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A page for each row of a cursor.
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {

	private Cursor cursor;

	public CursorPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	public abstract Fragment createFragment(Cursor c);

	public void swapCursor(Cursor c) {
		cursor = c;
		notifyDataSetChanged();
	}

	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Fragment getItem(int position) {
		// Needs a cursor, which is present whenever the count is above zero; the factory must read
		// the row before the cursor moves again.
		cursor.moveToPosition(position);
		return createFragment(cursor);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are made anew when the cursor is swapped.
		return POSITION_NONE;
	}
}
