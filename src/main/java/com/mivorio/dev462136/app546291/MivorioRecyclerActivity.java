/*
 * Shows each cursor row as a list entry with its title and a share button. Taps go to the activity
 * only when it implements the open or share listener from FeedItemCallbacks. A cursor passed to
 * swapCursor replaces the adapter's cursor and redraws the list; a tap finds its row's position,
 * moves the cursor there and passes it on.
 */
package com.mivorio.dev462136.app546291;

import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the rows of a cursor: each row shows its title and a share button.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	/**
	 * Made along with the activity, so swapCursor works even before the content view exists.
	 */
	private final RowAdapter adapter = new RowAdapter();
	private RecyclerView list;

	@Override
	protected void setContentView() {
		setContentView(R.layout.recycler_main);
		list = findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
	}

	/**
	 * A null cursor empties the list.
	 */
	public void swapCursor(Cursor cursor) {
		adapter.cursor = cursor;
		adapter.notifyDataSetChanged();
	}

	private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
			View.OnClickListener {
		Cursor cursor;

		@Override
		public int getItemCount() {
			return cursor == null ? 0 : cursor.getCount();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row, parent, false);
			// One listener serves both the row and its share button; onClick tells them apart by
			// view id.
			row.setOnClickListener(this);
			row.findViewById(R.id.share).setOnClickListener(this);
			return new RecyclerView.ViewHolder(row) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			cursor.moveToPosition(position);
			((TextView) holder.itemView.findViewById(R.id.title)).setText(cursor.getString(
					cursor.getColumnIndexOrThrow("title")));
		}

		/**
		 * A tap on a row opens its item, on its share button shares it.
		 */
		@Override
		public void onClick(View v) {
			boolean share = v.getId() == R.id.share;
			// The share button's parent is taken to be the row, so the button must sit directly in
			// the row layout.
			int position = list.getChildAdapterPosition(share ? (View) v.getParent() : v);
			Object activity = MivorioRecyclerActivity.this;
			// A view that is not bound to a row gives position -1, where moveToPosition fails, so
			// the tap is dropped.
			if (!cursor.moveToPosition(position)) {
				return;
			}
			if (share && activity instanceof FeedItemCallbacks.OnItemShareListener) {
				((FeedItemCallbacks.OnItemShareListener) activity).shareItem(cursor, position);
			} else if (!share && activity instanceof FeedItemCallbacks.OnItemOpenListener) {
				((FeedItemCallbacks.OnItemOpenListener) activity).openItem(cursor, position);
			}
		}
	}
}
