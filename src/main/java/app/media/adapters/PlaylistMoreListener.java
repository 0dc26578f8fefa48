package app.media.adapters;

import android.view.View;

class PlaylistMoreListener implements View.OnClickListener {
    final PlaylistAdapter owner;
    final PlaylistAdapter.PlaylistViewHolder holder;

    PlaylistMoreListener(final PlaylistAdapter owner,
                         final PlaylistAdapter.PlaylistViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.getAdapterPosition() < 0)
            return;
        // The popup anchors to this row's more button and uses the holder's adapter position at
        // click time.
        owner.showPopupMenu(holder.moreButton, holder.getAdapterPosition());

    }
}
