/*
 * Plays AppState.songQueue in the background. Each start command reads the current position,
 * releases any previous player and prepares a new one asynchronously, either from the song's URL
 * or from a decrypted in-memory copy of a download. onPrepared starts the sound and posts the
 * Song. onCompletion moves playPosition on and repeats, or stops the service after the last entry.
 */
package gt.com.olympiakoschants;

import android.app.Service;
import android.content.Intent;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.media.models.Song;
import gt.com.utils.AppState;
import gt.com.utils.EncryptedCache;
import gt.com.utils.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays AppState.songQueue at AppState.playPosition: a server song from its URL, a download
 * decrypted from its file. Posts the song on the event bus once it plays. When a song ends, the
 * next entry plays; after the last one the player stops.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Static, so that each start command can release the previous player and isPlaying can be
     * asked from other classes.
     */
    private static MediaPlayer player;
    /**
     * The song being prepared. onPrepared posts this field, so it is set before prepareAsync is
     * called.
     */
    private Song song;

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        play();
        // The system does not restart the service if it is killed; playback resumes only with a
        // new start command.
        return START_NOT_STICKY;
    }

    private void play() {
        song = AppState.songQueue.get(AppState.playPosition);
        // The previous song's player is freed before the new one is made, so two songs never sound
        // at once.
        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            if (AppState.playingDownloads)
                player.setDataSource(new BytesDataSource(readDecrypted(song.getUrl())));
            else
                player.setDataSource(song.getUrl());
            player.prepareAsync();
        } catch (Exception e) {
            // A failing source, such as an unreadable download, is only logged. The new player
            // stays unprepared and nothing plays.
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Example: with 3 songs at position 2, the check 3 < 3 fails, so the service stops instead
        // of reading past the end.
        if (AppState.playPosition + 1 < AppState.songQueue.size()) {
            AppState.playPosition++;
            play();
        } else
            stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        EventBus.getEventBus().post(song);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static byte[] readDecrypted(String path) throws Exception {
        try (InputStream in = EncryptedCache.getInstance().openDecryptedStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            // Reads 2048 bytes at a time until the end of the stream, so the whole decrypted file
            // ends up in memory.
            for (int count; (count = in.read(buffer)) != -1; )
                out.write(buffer, 0, count);
            return out.toByteArray();
        }
    }

    private static class BytesDataSource extends MediaDataSource {
        private final byte[] data;

        BytesDataSource(byte[] data) {
            this.data = data;
        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size) {
            if (position >= data.length)
                return -1;
            // Example: with 10 bytes of data, position 8 and size 4, min(4, 2) copies 2 bytes. A
            // read at or past the end returns -1 instead.
            int count = (int) Math.min(size, data.length - position);
            System.arraycopy(data, (int) position, buffer, offset, count);
            return count;
        }

        @Override
        public long getSize() {
            return data.length;
        }

        @Override
        public void close() throws IOException {
        }
    }
}
