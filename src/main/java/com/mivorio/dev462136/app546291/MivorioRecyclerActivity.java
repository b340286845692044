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

	private final RowAdapter adapter = new RowAdapter();

	@Override
	protected void setContentView() {
		setContentView(R.layout.recycler_main);
		RecyclerView list = (RecyclerView) findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
	}

	public void swapCursor(Cursor cursor) {
		adapter.cursor = cursor;
		adapter.notifyDataSetChanged();
	}

	private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		Cursor cursor;

		@Override
		public int getItemCount() {
			return cursor == null ? 0 : cursor.getCount();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.recycler_row, parent, false)) {
			};
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MivorioRecyclerActivity.this instanceof FeedItemCallbacks.OnItemOpenListener
							&& cursor.moveToPosition(holder.getAdapterPosition())) {
						((FeedItemCallbacks.OnItemOpenListener) MivorioRecyclerActivity.this).openItem(
								cursor, holder.getAdapterPosition());
					}
				}
			});
			holder.itemView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MivorioRecyclerActivity.this instanceof FeedItemCallbacks.OnItemShareListener
							&& cursor.moveToPosition(holder.getAdapterPosition())) {
						((FeedItemCallbacks.OnItemShareListener) MivorioRecyclerActivity.this).shareItem(
								cursor, holder.getAdapterPosition());
					}
				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			cursor.moveToPosition(position);
			((TextView) holder.itemView.findViewById(R.id.title)).setText(cursor.getString(
					cursor.getColumnIndexOrThrow("title")));
		}
	}
}
