/*
 * Opens the options menu for a song row when its options button is tapped, passing the row's
 * current position rather than the one it had when bound.
 */
package app.media.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SongMenuClickListener implements View.OnClickListener {
    final SongAdapter adapter;
    final RecyclerView.ViewHolder holder;

    SongMenuClickListener(SongAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION (-1) means the row is not laid out in the adapter right now, so the tap is
        // dropped.
        if (holder.getAdapterPosition() < 0)
            return;
        adapter.showSongMenu(((SongAdapter.SongHolder) holder).optionsButton, holder.getAdapterPosition());
    }
}
