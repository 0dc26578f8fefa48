package app.media.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Click on a song row. It maps the clicked item back to its index in the unfiltered list before
 * calling back.
 */
class SongClickListener implements View.OnClickListener {
    final SongAdapter adapter;
    final RecyclerView.ViewHolder holder;

    SongClickListener(SongAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The bound position can run past the end of the list after filtering or a removal, and
        // is NO_POSITION (-1) while the list waits to be laid out again; those clicks are ignored.
        if (holder.getAdapterPosition() >= 0 && adapter.songs.size() > holder.getAdapterPosition()) {
            adapter.playerCallback.onItemClick(adapter.findPosition(adapter.songs.get(holder.getAdapterPosition()).getId()));
        }
    }
}
