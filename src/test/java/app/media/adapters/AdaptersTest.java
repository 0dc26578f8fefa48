/*
 * Robolectric tests that build each list adapter, lay it out in a real RecyclerView and check the
 * bound rows. They also check the loading row that a trailing null item becomes, and the adapter's
 * text filter. Every test builds its adapter from a plain list, then uses show to lay it out. It
 * reads rows through row and text, and calls filter to run a search and wait for the new item
 * count. The shared SongCallback records clicks and empty-list signals in events, in the order
 * they arrive.
 */
package app.media.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.media.callbacks.SongCallback;
import app.media.models.Album;
import app.media.models.Artist;
import app.media.models.BlogPost;
import app.media.models.Category;
import app.media.models.Playlist;
import app.media.models.Song;
import gt.com.olympiakoschants.R;
import gt.com.olympiakoschants.TestHost;
import gt.com.utils.PlaylistDatabase;
import gt.com.utils.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each adapter inflates and binds its rows, shows loading rows and filters by the typed text. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Image address passed to models whose picture the tests never check.
     */
    static final String IMAGE = "http://127.0.0.1:8085/images/test.png";
    /**
     * AppCompat-themed context, so that the support-library row layouts (CardView and the like)
     * can be inflated outside an activity.
     */
    final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
    /**
     * Callback calls in arrival order, as "click <position>" or "empty", so a test can assert the
     * exact sequence.
     */
    final List<String> events = new ArrayList<>();
    final SongCallback callback = new SongCallback() {
        public void onItemClick(int position) { events.add("click " + position); }
        public void onListEmpty() { events.add("empty"); }
    };

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Builds a song whose media and image addresses contain its id, with fixed counters: rate "4",
     * views "1500", downloads "2400000". The rows must show views as "1.5K" and downloads as
     * "2.4M".
     */
    static Song song(String id, String title) {
        return new Song(id, "1", "Nights by the Sea", "Harbour Choir", "http://127.0.0.1:8085/media/" + id + ".mp3",
                "http://127.0.0.1:8085/images/song%20" + id + ".png", "", title, "3:12", "", "4", "4", "1500", "2400000");
    }

    /**
     * Attaches the adapter to a fresh vertical list and lays it out at once, so view holders exist
     * for every row that fits.
     */
    RecyclerView show(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return layOut(list);
    }

    /**
     * A 1080 by 4000 px exact measure is tall enough for every row these tests create to be bound;
     * a row outside it would have no holder.
     */
    RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Returns the bound row's view; throws NullPointerException if that position has no laid-out
     * holder, for example right after the data changed.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Filter results are published asynchronously, so this polls until the adapter reports the
     * expected count, then lays out again so row() sees the filtered rows.
     */
    void filter(RecyclerView list, android.widget.Filter filter, String text, int count) {
        filter.filter(text);
        assertTrue(TestHost.waitFor(RuntimeEnvironment.getApplication(), () -> list.getAdapter().getItemCount() == count));
        layOut(list);
    }

    @Test
    public void songRowsShowTheSongOrALoadingRowAndFilterByTitle() {
        // The trailing null is the loading row; it counts as a third item.
        ArrayList<Song> songs = new ArrayList<>(Arrays.asList(song("1", "Evening Tide"), song("2", "Lights on the Pier"), null));
        SongAdapter adapter = new SongAdapter(context, songs, callback, "songs");
        RecyclerView list = show(adapter);
        View row = row(list, 0);
        assertEquals(Arrays.asList("Evening Tide", "Nights by the Sea", "1.5K", "2.4M", "4"), Arrays.asList(text(row, R.id.tv_songlist_name),
                text(row, R.id.tv_songlist_cat), text(row, R.id.tv_songlist_views), text(row, R.id.tv_songlist_downloads),
                text(row, R.id.tv_songlist_avg_rate)));
        // A song row has no progress bar, while the null item's row is the loading layout that has
        // one.
        assertNull(row.findViewById(R.id.progressBar));
        assertNotNull(row(list, 2).findViewById(R.id.progressBar));

        // Upper-case "PIER" still matches "Lights on the Pier", so matching ignores case.
        filter(list, adapter.getFilter(), "PIER", 1);
        // A tap on a filtered row reports the song's place in the whole list.
        View pier = row(list, 0);
        pier.performClick();
        // A tap while the list waits to be laid out again has no row to report.
        adapter.notifyDataSetChanged();
        pier.performClick();
        assertEquals(Arrays.asList("click 1"), events);
        // An empty query brings back all three items, the loading row included.
        filter(list, adapter.getFilter(), "", 3);
    }

    @Test
    public void albumGridAndHomeStripShowTheirAlbums() {
        Album sea = new Album("1", "Nights by the Sea", "http://127.0.0.1:8085/images/album-1.png", "");
        sea.setArtist("Harbour Choir");
        // The null at the end again becomes a loading row at position 2.
        ArrayList<Album> albums = new ArrayList<>(Arrays.asList(sea, new Album("2", "Away Days", IMAGE, ""), null));
        AlbumListAdapter adapter = new AlbumListAdapter(context, albums, true);
        RecyclerView list = show(adapter);
        View row = row(list, 0);
        assertEquals(Arrays.asList("Nights by the Sea", "Harbour Choir", View.VISIBLE),
                Arrays.asList(text(row, R.id.tv_album_name), text(row, R.id.tv_album_artist), row.findViewById(R.id.tv_album_artist).getVisibility()));
        // The cover width comes from UiHelper's two-column width with a gap of 5, so each grid
        // cell sizes its own image.
        assertEquals(new UiHelper(context).getColumnWidth(2, 5), row.findViewById(R.id.iv_albums).getLayoutParams().width);
        assertNotNull(row(list, 2).findViewById(R.id.progressBar));
        assertEquals(View.GONE, row(show(new AlbumListAdapter(context, albums, false)), 0).findViewById(R.id.tv_album_artist).getVisibility());
        // Lower-case "away" matches "Away Days", leaving one row.
        filter(list, adapter.getFilter(), "away", 1);
        assertEquals("Away Days", text(row(list, 0), R.id.tv_album_name));
        // The loading row is removed before the home strip is built, so the strip shows only the
        // two albums.
        albums.remove(2);

        list = show(new HomeAlbumAdapter(context, albums));
        assertEquals("Away Days", text(row(list, 1), R.id.tv_album_name));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void artistRowAndRoundCategoryTiles() {
        ArrayList<Artist> artists = new ArrayList<>(Arrays.asList(new Artist("1", "Harbour Choir", IMAGE, ""), new Artist("2", "The Red Drums", IMAGE, "")));
        assertEquals("The Red Drums", text(row(show(new ArtistAdapter(context, artists)), 1), R.id.tv_home_artist));

        // At xhdpi, 360 dp is 720 px, so the tile side is (720 - 160) / 3 = 186 px.
        int side = new UiHelper(context).getColumnWidth(3, 20);
        // Three columns across 720 px, with 20 dp (40 px) gaps.
        assertEquals((720 - 4 * 40) / 3, side);
        // Appended as a loading row after the two artists; only the first tile is checked.
        artists.add(null);
        CategoryAdapter tiles = new CategoryAdapter(context, artists, true);
        RecyclerView list = show(tiles);
        CardView card = row(list, 0).findViewById(R.id.cv_cat);
        // The card is a square of the column width, with a corner radius of half that side (93
        // px), which makes it a circle; its iv image is hidden.
        assertEquals(Arrays.asList(side, side / 2f, View.GONE), Arrays.asList(card.getLayoutParams().width, card.getRadius(),
                row(list, 0).findViewById(R.id.iv).getVisibility()));
        // "red" matches only "The Red Drums"; "Harbour Choir" is filtered out.
        filter(list, tiles.getFilter(), "red", 1);
        assertEquals("The Red Drums", text(row(list, 0), R.id.tv_cat));

        ArrayList<Category> categories = new ArrayList<>(Arrays.asList(new Category("Chants", IMAGE), null));
        CategoryAdapter2 adapter2 = new CategoryAdapter2(context, categories);
        list = show(adapter2);
        assertEquals("Chants", text(row(list, 0), R.id.tv_cat));
        // The second item is null, so its row is a loading row with a visible spinner.
        View spinner = row(list, 1).findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // hideProgress acts on the spinner already bound, without a new layout pass.
        adapter2.hideProgress();
        assertEquals(View.GONE, spinner.getVisibility());
        // The filter drops the loading row: only "Chants" is left, so the count is 1.
        filter(list, adapter2.getFilter(), "chants", 1);
        // A list of only the loading row has nothing left to load.
        list = show(new CategoryAdapter2(context, new ArrayList<>(Arrays.asList((Category) null))));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void newsListsShowAndSearchThePosts() {
        // The first post carries the literal string "null" for its image fields, and its row must
        // still bind.
        ArrayList<BlogPost> posts = new ArrayList<>(Arrays.asList(
                new BlogPost("1", "New songs", "null", "null", "c", "2026-11-02 18:30:00"),
                new BlogPost("2", "Rate your favourites", "http://127.0.0.1:8085/images/post-2.png", "", "c", "2026-12-05 12:00:00")));
        NewsAdapter adapter = new NewsAdapter(context, posts);
        RecyclerView list = show(adapter);
        assertEquals(Arrays.asList("Rate your favourites", "2026-12-05 12:00:00"),
                Arrays.asList(text(row(list, 1), R.id.tv_news_title), text(row(list, 1), R.id.tv_news_date)));
        // "favour" matches the second post's title only.
        filter(list, adapter.getFilter(), "favour", 1);
        assertEquals("Rate your favourites", text(row(list, 0), R.id.tv_news_title));
        // A home adapter over the same list still shows "New songs" first, so filtering did not
        // trim the list it was given.
        assertEquals("New songs", text(row(show(new HomeNewsAdapter(context, posts)), 0), R.id.tv_news_title));
    }

    @Test
    public void playlistsShowFourCoversOpenAndAreRemovedUntilEmpty() {
        PlaylistDatabase database = new PlaylistDatabase(context);
        // true marks a playlist of server songs; the false list at the end of this test holds
        // saved songs.
        database.addPlaylist("Matchday", true);
        database.addPlaylist("Quiet Songs", true);
        ArrayList<Playlist> playlists = database.getPlaylists(true);
        database.addSong(song("4", "We Are the Stand"), playlists.get(0).getId(), true);
        // Covers are read with the playlists, so the list is fetched again after the song is
        // added.
        playlists = database.getPlaylists(true);
        // Each playlist reports four cover slots: the first holds the added song's image and the
        // empty slots are null.
        assertEquals(Arrays.asList(song("4", "").getImage(), null, null, null), playlists.get(0).getCovers());

        PlaylistAdapter adapter = new PlaylistAdapter(context, playlists, callback, true);
        RecyclerView list = show(adapter);
        assertEquals("Quiet Songs", text(row(list, 1), R.id.tv_myplaylist));
        // The tap goes to the rl_myplaylist area and reports the row's position, 1.
        row(list, 1).findViewById(R.id.rl_myplaylist).performClick();
        assertEquals(Arrays.asList("click 1"), events);

        // One removed from a search's results is gone from the whole list; another is left.
        filter(list, adapter.getFilter(), "quiet", 1);
        // Position 0 here means the first filtered row, "Quiet Songs"; the popup option removes
        // that playlist and shows the remove_playlist toast.
        new PlaylistMenuListener(adapter, 0).onMenuItemClick(new RoboMenuItem(R.id.popup_option_playlist));
        assertEquals(context.getString(R.string.remove_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, database.getPlaylists(true).size());
        // After the query is cleared only "Matchday" remains, so the removal reached the whole
        // list and not just the filtered copy.
        filter(list, adapter.getFilter(), "", 1);
        // One playlist is left, so onListEmpty has not fired yet.
        assertEquals(Arrays.asList("click 1"), events);
        new PlaylistMenuListener(adapter, 0).onMenuItemClick(new RoboMenuItem(R.id.popup_option_playlist));
        // Removing the last playlist fires onListEmpty exactly once.
        assertEquals(Arrays.asList("click 1", "empty"), events);
        assertEquals(0, database.getPlaylists(true).size());

        // Saved songs' playlists carry album ids.
        database.addPlaylist("Saved", false);
        database.addSong(song("1", "Evening Tide"), database.getPlaylists(false).get(0).getId(), false);
        // Built over saved-song playlists (false) read straight from the database.
        list = show(new PlaylistAdapter(context, database.getPlaylists(false), callback, false));
        assertEquals("Saved", text(row(list, 0), R.id.tv_myplaylist));
        assertEquals(Arrays.asList("1", "0", "0", "0"), database.getPlaylists(false).get(0).getCovers());
    }
}
