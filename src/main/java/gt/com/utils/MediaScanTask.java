package gt.com.utils;

import android.os.AsyncTask;

import app.media.models.Song;

/**
 * Runs once a download is written: caches the song's cover and records the download.
 */
class MediaScanTask extends AsyncTask<Void, Void, Void> {

    final EncryptedCache owner;
    final Song item;
    final String id;

    MediaScanTask(EncryptedCache owner, Song item, String id) {
        this.owner = owner;
        this.item = item;
        this.id = id;
    }

    @Override
    protected Void doInBackground(Void... args) {
        // Runs off the main thread because the cover download and the insert both block. A cover
        // that was not cached arrives as "0".
        owner.playlistDatabase.addDownload(item, owner.downloadImageToCache(item.getImage(), id));
        return null;
    }
}
