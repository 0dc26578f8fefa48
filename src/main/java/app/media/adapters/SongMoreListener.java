package app.media.adapters;

import android.view.View;

class SongMoreListener implements View.OnClickListener {
    final SongAdapter owner;
    final SongAdapter.SongHolder holder;

    SongMoreListener(final SongAdapter owner, final SongAdapter.SongHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.getAdapterPosition() < 0)
            return;
        // The holder's adapter position is read at click time, so a moved row still opens its own
        // menu.
        owner.showPopupMenu(holder.optionsButton, holder.getAdapterPosition());
    }
}
