/*
 * Starts playback when a song row is tapped. Taps on a row with no current adapter position are
 * skipped. Otherwise it records in AppState whether the source is downloads and hands
 * playerCallback the findPosition result for the song's id.
 */
package app.media.adapters;

import android.view.View;

import gt.com.utils.AppState;

class SongOpenListener implements View.OnClickListener {
    final SongAdapter owner;
    final SongAdapter.SongHolder holder;

    SongOpenListener(final SongAdapter owner, final SongAdapter.SongHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.getAdapterPosition() < 0)
            return;
        AppState.playingDownloads = owner.sourceType.equals("downloads");
        // Sends the song id mapped by findPosition, not the row position.
        owner.playerCallback.onItemClick(
                owner.findPosition(
                        owner.songs
                                .get(holder.getAdapterPosition())
                                .getId()));
    }
}
