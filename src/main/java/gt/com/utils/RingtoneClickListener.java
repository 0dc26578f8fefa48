/*
 * Click handler that passes its song and track id to UiHelper.handleAction with the action tag
 * "ring" when the view is tapped.
 */
package gt.com.utils;

import android.view.View;

import app.media.models.Song;

class RingtoneClickListener implements View.OnClickListener {

    final UiHelper owner;
    final Song item;
    final String trackId;

    RingtoneClickListener(UiHelper owner, Song item, String trackId) {
        this.owner = owner;
        this.item = item;
        this.trackId = trackId;
    }

    @Override
    public void onClick(View view) {
        owner.handleAction(item,"ring",trackId);
    }
}
