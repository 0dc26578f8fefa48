package app.media.adapters;

import android.view.View;

class PlaylistOpenListener implements View.OnClickListener {
    final PlaylistAdapter owner;
    final PlaylistAdapter.PlaylistViewHolder holder;

    PlaylistOpenListener(final PlaylistAdapter owner,
                         final PlaylistAdapter.PlaylistViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.getAdapterPosition() < 0)
            return;
        // Passes the holder's adapter position at click time, not the position captured at bind.
        owner.listener.onItemClick(holder.getAdapterPosition());
    }
}
