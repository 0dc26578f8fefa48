/*
 * The launcher screen sets the shared server URLs and the encrypted download store, then lists the
 * server's songs, loading a further page as the user scrolls. Each SongsTask result is appended to
 * the one list that backs the adapter. A tap copies that list into AppState.songQueue, marks it as
 * server songs and passes the index to UiHelper.showInterstitial. This activity is UiHelper's
 * songPlayer, so play starts PlayerService.
 */
package gt.com.olympiakoschants;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import app.media.adapters.SongAdapter;
import app.media.callbacks.SongCallback;
import app.media.models.Song;
import app.remote.callback.SongsCallback;
import app.remote.task.SongsTask;
import core.app.callbacks.SubscriptionListener;
import gt.com.utils.AppState;
import gt.com.utils.EncryptedCache;
import gt.com.utils.EndlessScrollListener;
import gt.com.utils.SubscriptionManager;
import gt.com.utils.UiHelper;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * The launcher: the server's songs, page by page. A tap shows the ad, then plays the song.
 */
public class BaseActivity extends AppCompatActivity
        implements SongCallback, UiHelper.SongPlayer, SubscriptionListener {

    /**
     * Backs the adapter directly and only grows, since each loaded page is appended to it.
     */
    private final ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter adapter;
    private UiHelper uiHelper;
    private SubscriptionManager subscriptionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These are set before the first load below, so anything that reads the static URLs during
        // that load sees them.
        AppState.serverUrl = getString(R.string.server_url);
        AppState.postsUrl = getString(R.string.posts_url);
        // Downloads are written under this entity, so they read back under it.
        EncryptedCache.getInstance().init(this, "mp3download");
        subscriptionManager = new SubscriptionManager(this, this, null);
        uiHelper = new UiHelper(this);
        // UiHelper starts playback through songPlayer, so this must be set before any row can be
        // tapped.
        uiHelper.songPlayer = this;

        RecyclerView list = findViewById(R.id.rv_songs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new SongAdapter(this, songs, this, "songs");
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Asks for the page after the listener's count, because onCreate loads page 1
                // itself.
                loadSongs(page + 1);
            }
        });
        loadSongs(1);
    }

    private void loadSongs(int page) {
        FormBody params = new FormBody.Builder()
                .add("action", "songs")
                .add("page", String.valueOf(page))
                .build();
        new SongsTask(new SongsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<Song> result) {
                // Results are appended, never replaced. An empty page leaves the list as it was,
                // and the empty label appears only when nothing at all has loaded.
                songs.addAll(result);
                adapter.notifyDataSetChanged();
                if (songs.isEmpty())
                    onListEmpty();
            }
        }, params).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered in onStart and removed in onStop, so onSongPlaying refreshes
        // rows only while the screen is visible.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is rechecked on every resume because write-settings access is granted on a separate
        // system screen (see requestSettingsPermission).
        AppState.canWriteSettings = Settings.System.canWrite(this);
    }

    @Override
    public void onItemClick(int position) {
        // A copy, so pages appended to songs later do not change the queue that is playing.
        AppState.songQueue = new ArrayList<>(songs);
        AppState.playingDownloads = false;
        uiHelper.showInterstitial(position, songs.get(position).getId());
    }

    @Override
    public void onListEmpty() {
        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void play(int index, String songId) {
        AppState.playPosition = index;
        // The service reads the queue and position from AppState, so both are set before it
        // starts. Each start replaces the song that is playing.
        startService(new Intent(this, PlayerService.class));
    }

    /** PlayerService posts the song once it plays: the rows show the equalizer on it. */
    @Subscribe
    public void onSongPlaying(Song song) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess() {
        setTitle(R.string.subscribed);
    }

    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission is requested under code 1.
        // An empty result counts as denied.
        AppState.permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public void requestSettingsPermission() {
        // Opens the system screen for this app's write-settings access; onResume reads the outcome
        // when the user returns.
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
    }
}
