/*
 * Helpers bound to one Context and one PlaylistDatabase: layout sizes, short number text, sharing,
 * the add-to-playlist dialog, setting sounds and encrypted downloads. Network work goes through
 * fetch, which queues an OkHttp call whose callbacks run off the main thread. setAs therefore
 * posts back to the main looper before it shows a dialog. Playback does not start here:
 * showInterstitial passes the index and id on, and the registered songPlayer plays them.
 */
package gt.com.utils;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import app.media.adapters.PlaylistAdapter;
import app.media.models.Playlist;
import app.media.models.Song;
import gt.com.olympiakoschants.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The app's UI helper: sizes, number format, sharing, playlists, ringtones, downloads and the
 * ad shown before a song plays.
 */
public class UiHelper {

    /** Plays entry index of AppState.songQueue; the start provides it. */
    public interface SongPlayer {
        /**
         * index is a position in AppState.songQueue, which the caller fills before this runs, as
         * BaseActivity.onItemClick does.
         */
        void play(int index, String songId);
    }

    final Context context;
    final PlaylistDatabase playlistDatabase;
    /**
     * Must be set before showInterstitial, since playback after the ad goes through it.
     * BaseActivity sets itself here.
     */
    public SongPlayer songPlayer;

    public UiHelper(Context context) {
        this.context = context;
        this.playlistDatabase = new PlaylistDatabase(context);
    }

    /**
     * Side in px of one of columns squares across the screen, with spacing dp around each.
     */
    public int getColumnWidth(int columns, int spacing) {
        // Example: 1080 px wide, 2 columns and 8 dp spacing at density 3 give a gap of 24, so
        // (1080 - 3 * 24) / 2 = 504 px.
        float gap = spacing * context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return (int) ((width - (columns + 1) * gap) / columns);
    }

    public Uri getAlbumArtUri(int albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * A short count: 950 stays "950", 1500 gives "1.5K" and 2000000 gives "2M".
     */
    public String formatNumber(double count) {
        // Below 1000 the fraction is cut off, so 999.9 gives "999".
        if (count < 1000)
            return String.valueOf((long) count);
        // exp counts the thousands. 1500 gives log(1500)/log(1000) ≈ 1.06, so exp is 1 and the
        // suffix is "K". 2000000 gives 2 and "M".
        int exp = (int) (Math.log(count) / Math.log(1000));
        // "0.#" keeps at most one decimal: 1234 becomes 1.234, shown as "1.2K".
        return new DecimalFormat("0.#").format(count / Math.pow(1000, exp)) + "KMBT".charAt(exp - 1);
    }

    public boolean isYoutubeAvailable() {
        try {
            // Looks the package up by name. A missing package throws NameNotFoundException, which
            // means it is not installed.
            context.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareSong(Song song, Boolean online) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Server songs share the title and URL on two lines. Saved songs share only the title,
        // because their url is a local file path.
        intent.putExtra(Intent.EXTRA_TEXT, online ? song.getTitle() + "\n" + song.getUrl() : song.getTitle());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        // The context may not be an activity, and starting an activity from a non-activity context
        // requires a new task.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Lists the playlists to add the song to, with a field that creates a new one.
     */
    public void addToPlaylist(final Song song, final Boolean online) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.add_to_playlist);
        dialog.setContentView(R.layout.dialog_playlists);
        final TextView statusView = dialog.findViewById(R.id.tv_playlists_empty);
        final RecyclerView listView = dialog.findViewById(R.id.rv_playlists);
        final EditText nameView = dialog.findViewById(R.id.et_playlist_name);

        final ArrayList<Playlist> playlists = playlistDatabase.getPlaylists(online);
        PlaylistChooserCallback callback = new PlaylistChooserCallback(this, song, playlists, online,
                dialog, statusView, listView);
        final PlaylistAdapter adapter = new PlaylistAdapter(context, playlists, callback, online);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // Shows the empty state at once when no playlist of this kind exists yet.
        if (playlists.isEmpty())
            callback.onListEmpty();

        dialog.findViewById(R.id.btn_playlist_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is ignored, so no nameless playlist is ever created.
                if (nameView.getText().length() == 0)
                    return;
                playlistDatabase.addPlaylist(nameView.getText().toString(), online);
                nameView.setText("");
                // The list is refilled in place, not replaced, because the adapter and the chooser
                // callback hold this same object.
                playlists.clear();
                playlists.addAll(playlistDatabase.getPlaylists(online));
                adapter.notifyDataSetChanged();
                // Once a playlist exists, the list replaces the empty message.
                statusView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    /**
     * Saves a server song to a file, then offers to set it as ringtone, notification or alarm.
     */
    public void setAs(final Song song) {
        // The file is the song id plus .mp3 in the app's ringtones folder. A second setAs for the
        // same song overwrites it.
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), song.getId() + ".mp3");
        fetch(song.getUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's background thread. Both streams are closed, and the file
                // complete, before the dialog is requested.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[2048];
                    for (int count; (count = in.read(buffer)) != -1; )
                        out.write(buffer, 0, count);
                }
                // Dialogs need the main thread, so the rest is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setAsRingtone(song, file.getPath());
                    }
                });
            }
        });
    }

    /**
     * Adds the file to the media store and shows the dialog whose buttons make it a default sound.
     */
    public void setAsRingtone(Song song, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        // The id of the new media store row is the last path segment of its uri, and handleAction
        // needs it later.
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        String trackId = uri.getLastPathSegment();

        Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.set_as);
        dialog.setContentView(R.layout.dialog_setas);
        // Each button's listener gets the song and the id of the row just inserted.
        dialog.findViewById(R.id.btn_ringtone).setOnClickListener(new RingtoneClickListener(this, song, trackId));
        dialog.findViewById(R.id.btn_notification).setOnClickListener(new NotificationClickListener(this, song, trackId));
        dialog.findViewById(R.id.btn_alarm).setOnClickListener(new AlarmClickListener(this, song, trackId));
        dialog.findViewById(R.id.btn_setas_cancel).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Makes the media store track the default ringtone ("ring"), notification sound ("noti") or
     * alarm (any other action).
     */
    public void handleAction(Song song, String action, String trackId) {
        // Example: "noti" picks TYPE_NOTIFICATION, while "alarm" or any unknown text falls through
        // to TYPE_ALARM.
        int type = action.equals("ring") ? RingtoneManager.TYPE_RINGTONE
                : action.equals("noti") ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_ALARM;
        // trackId must be the numeric row id from setAsRingtone; any other text throws
        // NumberFormatException.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(trackId));
        // Changing default sounds needs the write-settings permission, which
        // AppState.canWriteSettings tracks.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        Toast.makeText(context, context.getString(R.string.sound_set, song.getTitle()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the mp3 off the main thread and stores it encrypted, named by the song id.
     */
    public void downloadSong(final Song song) {
        // The file name is the song id plus .mp3, placed in the folder that downloadFile uses.
        final File file = playlistDatabase.downloadFile(song.getId() + ".mp3");
        // The toast shows before the transfer starts. Failures are only logged, in onFailure.
        Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
        fetch(song.getUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This runs on OkHttp's background thread. The body is passed on unread, together
                // with the target path and the song.
                EncryptedCache.getInstance().cacheEncryptedDownload(file.getPath(), response.body(), song);
            }
        });
    }

    /**
     * Shows the interstitial; its close plays the song through songPlayer.
     */
    public void showInterstitial(int index, String songId) {
        InterstitialAd ad = new InterstitialAd(context);
        // The listener keeps the index and id of the song to play once the ad closes.
        ad.setAdListener(new DelayedAdListener(this, index, songId));
        ad.show();
    }

    private void fetch(String url, Callback callback) {
        // Builds a new client with OkHttp's default timeouts. enqueue returns at once, and the
        // callback later runs on an OkHttp worker thread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
