/*
 * Robolectric tests that drive the song popup menus inside a running BaseActivity. They check the
 * effects on the queue, on playlists, on shares, on ringtone settings, on downloads and on
 * deletion. setUp resets the shared AppState fields and registers this test on the default
 * EventBus. onQueueChanged can then record the Playlist event a queue change posts into the same
 * events list the SongCallback fills. show places a SongAdapter's list inside the activity's
 * content view. The helpers then fire menu items directly through the menu listener classes, or
 * through the popup shown on screen. savedSong creates a real encrypted download so the tests of
 * saved songs have a file to open, share and delete.
 */
package app.media.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.media.callbacks.SongCallback;
import app.media.models.Playlist;
import app.media.models.Song;
import gt.com.olympiakoschants.BaseActivity;
import gt.com.olympiakoschants.PlayerService;
import gt.com.olympiakoschants.R;
import gt.com.olympiakoschants.TestHost;
import gt.com.utils.AppState;
import gt.com.utils.EncryptedCache;
import gt.com.utils.PlaylistDatabase;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menus of server songs and of saved songs, in the running app. */
@RunWith(RobolectricTestRunner.class)
public class SongMenusTest {
    /**
     * Holds callback strings and EventBus signals together, so their relative order can be
     * asserted.
     */
    private final List<Object> events = new ArrayList<>();
    private final SongCallback callback = new SongCallback() {
        public void onItemClick(int position) { events.add("click " + position); }
        public void onListEmpty() { events.add("empty"); }
    };
    /**
     * Set up anew for each test; the adapters, dialogs and the database all use it as their
     * context.
     */
    private BaseActivity activity;
    private PlaylistDatabase database;
    /**
     * The list created by the latest show call; the tests reach its children to click rows and
     * option icons.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        TestHost.setUp();
        // Registers the media-store provider under the "media" authority so that setting a
        // ringtone can insert the song and get back a content URI.
        Robolectric.setupContentProvider(TestHost.MediaStore.class, "media");
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        database = new PlaylistDatabase(activity);
        // AppState is static and outlives a test, so the queue and the permission flag are reset
        // before each one.
        AppState.songQueue = new ArrayList<>();
        AppState.permissionGranted = false;
        // Subscribes onQueueChanged; tearDown unregisters it so the static default bus holds no
        // earlier test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onQueueChanged(Playlist signal) {
        events.add("queue changed");
    }

    /**
     * The source string picks which menu and behaviour the adapter uses, for example "songs",
     * "playlist" or "downloads".
     */
    private SongAdapter show(ArrayList<Song> songs, String source) {
        SongAdapter adapter = new SongAdapter(activity, songs, callback, source);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
        // Rows appear only after the activity lays the list out, so this waits until there is one
        // child per song; the wait's result is not checked.
        TestHost.waitFor(activity.getApplication(), () -> list.getChildCount() == songs.size());
        return adapter;
    }

    private void click(SongAdapter adapter, int id) {
        // Builds a listener for row 0 and fires the given menu id without opening a popup.
        new SongMenuItemListener(adapter, 0).onMenuItemClick(new RoboMenuItem(id));
    }

    private String sharedText() {
        // The share is started as a chooser whose EXTRA_INTENT holds the actual send intent
        // carrying the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Creates a playlist in the chooser dialog and picks it. */
    private void chooseNewPlaylist(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Precondition: no playlist of that kind exists yet, so the dialog shows its empty label.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_playlists_empty).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText(name);
        dialog.findViewById(R.id.btn_playlist_create).performClick();
        RecyclerView list = dialog.findViewById(R.id.rv_playlists);
        // The new playlist appears in the dialog's list asynchronously; this waits for its single
        // row.
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.rl_myplaylist).performClick();
        // Picking the playlist adds the song, shows "Added to <name>" and closes the chooser.
        assertEquals("Added to " + name, ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    private Dialog waitForDialog(int viewId) {
        // Dialogs can open after a background step, so this waits until the latest one contains
        // the requested view.
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null));
        return ShadowDialog.getLatestDialog();
    }

    private Song savedSong() throws Exception {
        Song song = AdaptersTest.song("5", "Scarves in the Air");
        // downloadFile only yields the target path; cacheEncryptedDownload writes the encrypted
        // bytes and records the song as a download.
        File file = database.downloadFile("5.mp3");
        EncryptedCache.getInstance().cacheEncryptedDownload(file.getPath(),
                okhttp3.ResponseBody.create(null, "mp3 bytes".getBytes()), song);
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> !database.getDownloads().isEmpty()));
        // Returns the stored record rather than the built song, since only the record points at
        // the local file and cover.
        return database.getDownloads().get(0);
    }

    @Test
    public void serverSongMenuQueuesSharesAndSearchesYouTube() {
        ArrayList<Song> songs = new ArrayList<>(Arrays.asList(AdaptersTest.song("4", "We Are the Stand")));
        SongAdapter adapter = show(songs, "songs");
        // The option icon opens a popup window; the items are then fired directly through click.
        list.getChildAt(0).findViewById(R.id.iv_songlist_option).performClick();
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        click(adapter, R.id.popup_add_queue);
        assertEquals("4", AppState.songQueue.get(0).getId());
        // Adding to the queue posts one Playlist event on the bus.
        assertEquals(Arrays.asList("queue changed"), events);
        assertEquals(activity.getString(R.string.add_to_queue), ShadowToast.getTextOfLatestToast());

        click(adapter, R.id.popup_share);
        // A server song is shared as its title and URL on two lines.
        assertEquals("We Are the Stand\n" + songs.get(0).getUrl(), sharedText());

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Installing a package with YouTube's name makes the app send the search to that package,
        // with the title as "query".
        shadowOf(activity.getPackageManager()).installPackage(youtube);
        click(adapter, R.id.popup_youtube);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("com.google.android.youtube", "We Are the Stand"),
                Arrays.asList(search.getPackage(), search.getStringExtra("query")));
    }

    @Test
    public void serverSongMenuAddsToAPlaylistAndRemovesFromOne() {
        ArrayList<Song> songs = new ArrayList<>(Arrays.asList(AdaptersTest.song("4", "We Are the Stand")));
        // On a server-song list, popup_add_song opens the playlist chooser.
        click(show(songs, "songs"), R.id.popup_add_song);
        chooseNewPlaylist("Matchday");
        // The new playlist's first cover is the added song's image.
        assertEquals(songs.get(0).getImage(), database.getPlaylists(true).get(0).getCovers().get(0));

        // A song removed from a search's results is gone from the whole list.
        SongAdapter playlist = show(new ArrayList<>(Arrays.asList(AdaptersTest.song("2", "Lights on the Pier"), songs.get(0))), "playlist");
        playlist.getFilter().filter("stand");
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> playlist.getItemCount() == 1));
        // On a "playlist" list the same item removes the filtered row's song, leaving all four
        // cover slots null.
        click(playlist, R.id.popup_add_song);
        assertEquals(Arrays.asList(null, null, null, null), database.getPlaylists(true).get(0).getCovers());
        assertEquals(activity.getString(R.string.remove_from_playlist), ShadowToast.getTextOfLatestToast());
        playlist.getFilter().filter("");
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> playlist.getItemCount() == 1));
        // One song is still in the whole list, so no empty signal yet.
        assertTrue(events.isEmpty());
        click(playlist, R.id.popup_add_song);
        // Removing the last song empties the adapter and fires onListEmpty.
        assertEquals(Arrays.asList(0, "empty"), Arrays.asList(playlist.getItemCount(), events.get(0)));
    }

    @Test
    public void serverSongMenuSetsRingtonesAndDownloadsOnlyWithPermission() throws Exception {
        SongAdapter adapter = show(new ArrayList<>(Arrays.asList(AdaptersTest.song("3", "Salt and Thunder"))), "songs");
        click(adapter, R.id.popup_download);
        // Without storage permission a download only asks for it and saves nothing.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(database.getDownloads().isEmpty());

        AppState.permissionGranted = true;
        click(adapter, R.id.popup_setas);
        // Set-as downloads the song first, so the dialog with the ringtone button shows up after a
        // wait.
        waitForDialog(R.id.btn_ringtone).findViewById(R.id.btn_ringtone).performClick();
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString()
                .startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alarm).performClick();
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));

        click(adapter, R.id.popup_download);
        // The download runs in the background; this waits until the database lists it.
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> !database.getDownloads().isEmpty()));
        Song saved = database.getDownloads().get(0);
        // The stored file is encrypted, so it is read back through the cache's decrypting stream.
        try (InputStream in = EncryptedCache.getInstance().openDecryptedStream(saved.getUrl())) {
            // The server's song file: 38 frames of 417 bytes.
            assertEquals(38 * 417, in.readAllBytes().length);
        }
    }

    @Test
    public void savedSongsOpenShowTheirMenuAndAreDeletedAfterAConfirmation() throws Exception {
        Song saved = savedSong();
        SongAdapter adapter = show(database.getDownloads(), "downloads");
        // A tap on a saved song reports position 0 and marks playback as coming from downloads.
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("click 0"), events);
        assertTrue(AppState.playingDownloads);

        // The player reads the download back through the cache.
        AppState.songQueue = new ArrayList<>(adapter.songs);
        AppState.playPosition = 0;
        activity.startService(new Intent(activity, PlayerService.class));
        assertTrue(TestHost.waitFor(activity.getApplication(), PlayerService::isPlaying));

        list.getChildAt(0).findViewById(R.id.iv_songlist_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Only the downloads menu has the popup_off_ items, including delete.
        assertTrue(popup.getMenu().findItem(R.id.popup_off_delete).isVisible());
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.popup_off_add_queue));
        assertEquals(Arrays.asList("click 0", "queue changed"), events);
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.popup_off_share));
        // A saved song is shared as its title alone, with no address.
        assertEquals("Scarves in the Air", sharedText());

        // Without write-settings access, set-as opens the system screen to grant it and sets
        // nothing.
        AppState.canWriteSettings = false;
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.popup_off_setas));
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        AppState.canWriteSettings = true;
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.popup_off_setas));
        waitForDialog(R.id.btn_notification).findViewById(R.id.btn_notification).performClick();
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));

        // The saved cover is a file: URI; stripping the scheme leaves its file path.
        File cover = new File(saved.getImage().substring("file://".length()));
        assertTrue(new File(saved.getUrl()).exists() && cover.exists());
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.popup_off_delete));
        AlertDialog confirm = (AlertDialog) waitForDialog(android.R.id.button2);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After Cancel the wait times out with the file still present, so a deletion needs the
        // positive button.
        assertFalse(TestHost.waitFor(activity.getApplication(), () -> !new File(saved.getUrl()).exists()));
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.popup_off_delete));
        ((AlertDialog) waitForDialog(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes both the audio file and its cover, then empties the database and the
        // adapter.
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> !new File(saved.getUrl()).exists() && !cover.exists()));
        assertEquals(Arrays.asList(0, 0), Arrays.asList(database.getDownloads().size(), adapter.getItemCount()));
        assertEquals(activity.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSongsAreAddedToAndRemovedFromSavedPlaylists() throws Exception {
        // Wrapped in a mutable list because both adapters below share it and removal changes it.
        ArrayList<Song> songs = new ArrayList<>(Arrays.asList(savedSong()));
        SongAdapter adapter = show(songs, "downloads");
        new SongMenuListener(adapter, 0).onMenuItemClick(new RoboMenuItem(R.id.popup_off_add_song));
        chooseNewPlaylist("Saved");
        // A saved-songs playlist stores "1", "0", "0", "0" in its cover slots rather than image
        // addresses.
        assertEquals(Arrays.asList("1", "0", "0", "0"), database.getPlaylists(false).get(0).getCovers());

        // The same list shown as a playlist, with the source taken from the playlist string
        // resource, so popup_off_add_song removes instead of adding.
        SongAdapter playlist = show(songs, activity.getString(R.string.playlist));
        new SongMenuListener(playlist, 0).onMenuItemClick(new RoboMenuItem(R.id.popup_off_add_song));
        assertEquals(Arrays.asList("0", "0", "0", "0"), database.getPlaylists(false).get(0).getCovers());
        // The removal emptied the shared list, so onListEmpty fired once.
        assertEquals(Arrays.asList("empty"), events);
    }
}
