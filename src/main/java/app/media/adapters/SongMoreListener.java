package app.media.adapters;

import android.view.View;

class SongMoreListener implements View.OnClickListener {
    final SongAdapter owner;
    final SongAdapter.SongViewHolder holder;

    SongMoreListener(final SongAdapter owner, final SongAdapter.SongViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The holder's value from f() is read at click time, so a moved row still opens its own
        // menu.
        owner.showPopupMenu(holder.moreButton, holder.f());
    }
}
