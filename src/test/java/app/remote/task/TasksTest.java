/*
 * Robolectric tests that run each server AsyncTask against the address in the app's resources and
 * check what its callback receives. run executes a task, blocks for its background result, then
 * drains the main looper. This lets onStart and onEnd run and write into the shared started flag
 * and ended list. Requests are built as form bodies from name/value pairs. The last test shows
 * that an unknown path or an unreachable server still ends with status "0".
 */
package app.remote.task;

import android.os.AsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.models.Album;
import app.media.models.Artist;
import app.media.models.BlogPost;
import app.media.models.Song;
import app.remote.callback.PlaylistsCallback;
import app.remote.callback.PostsCallback;
import app.remote.callback.RatingCallback;
import app.remote.callback.SearchCallback;
import app.remote.callback.SongsCallback;
import app.remote.callback.StatusCallback;
import app.remote.model.Playlist2;
import gt.com.olympiakoschants.R;
import gt.com.utils.AppState;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each task against the server stand-in, which the test command starts. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Callback arguments of the latest run in order; run clears it, so a returned list is
     * overwritten by the next run.
     */
    private final List<Object> ended = new ArrayList<>();
    /**
     * Set by every callback's onStart; run fails unless a task called it.
     */
    private boolean started;

    @Before
    public void setUp() {
        // The last test points these static URLs elsewhere, so each test reads them back from
        // resources.
        AppState.serverUrl = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        AppState.postsUrl = RuntimeEnvironment.getApplication().getString(R.string.posts_url);
    }

    /**
     * Takes alternating names and values; an odd count throws ArrayIndexOutOfBoundsException on
     * the missing value.
     */
    private static FormBody form(String... pairs) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2)
            form.add(pairs[i], pairs[i + 1]);
        return form.build();
    }

    private List<Object> run(AsyncTask<String, String, ?> task) throws Exception {
        ended.clear();
        started = false;
        task.execute();
        // get waits for doInBackground, but the callbacks are posted to the main thread, so the
        // looper must then be idled before reading ended.
        task.get();
        shadowOf(getMainLooper()).idle();
        assertTrue(started);
        return ended;
    }

    private final SongsCallback songs = new SongsCallback() {
        public void onStart() { started = true; }
        public void onEnd(String success, ArrayList<Song> list) { ended.addAll(Arrays.asList(success, list)); }
    };

    private final StatusCallback status = new StatusCallback() {
        public void onStart() { started = true; }
        public void onEnd(String success, String status, String message) { ended.addAll(Arrays.asList(success, status, message)); }
    };

    @Test
    public void songsTaskReadsPagesAndPlaylistSongs() throws Exception {
        // Page 2 of the song list has 8 songs, the first with id "21".
        List<Object> result = run(new SongsTask(songs, form("action", "songs", "page", "2")));
        assertEquals("1", result.get(0));
        List<Song> page = (List<Song>) result.get(1);
        assertEquals(8, page.size());
        Song first = page.get(0);
        assertEquals("21", first.getId());
        assertEquals("Sea Wall Anthem", first.getTitle());
        assertEquals("Nights by the Sea", first.getCategoryName());
        assertTrue(first.getImage().endsWith("/images/song%2021.png"));
        assertTrue(first.getUrl().endsWith("/media/21.mp3"));

        // The playlist's songs come wrapped in songs_list.
        page = (List<Song>) run(new SongsTask(songs, form("action", "playlist_songs", "pid", "1"))).get(1);
        // Song ids in the playlist's order: 4, 6, 18, 26.
        assertEquals(Arrays.asList("4", "6", "18", "26"), Arrays.asList(page.stream().map(Song::getId).toArray()));
    }

    @Test
    public void searchTaskMatchesTitlesAlbumsAndArtists() throws Exception {
        List<Object> result = run(new SearchTask(new SearchCallback() {
            public void onStart() { started = true; }
            public void onEnd(String success, ArrayList<Song> s, ArrayList<Artist> artists, ArrayList<Album> albums) {
                ended.addAll(Arrays.asList(success, s, artists, albums));
            }
        }, form("action", "search", "search_text", "RED")));
        assertEquals("1", result.get(0));
        assertEquals("Red Smoke", ((List<Song>) result.get(1)).get(0).getTitle());
        assertEquals("The Red Drums", ((List<Artist>) result.get(2)).get(0).getName());
        assertEquals(0, ((List<Album>) result.get(3)).size());
    }

    @Test
    public void playlistsAndPostsTasksReadTheirLists() throws Exception {
        List<Object> result = run(new PlaylistsTask(new PlaylistsCallback() {
            public void onStart() { started = true; }
            public void onEnd(String success, ArrayList<Playlist2> list) { ended.addAll(Arrays.asList(success, list)); }
        }, form("action", "playlists")));
        List<Playlist2> playlists = (List<Playlist2>) result.get(1);
        // Status "1", two playlists, the second named "Quiet Songs".
        assertEquals(Arrays.asList("1", 2, "Quiet Songs"), Arrays.asList(result.get(0), playlists.size(), playlists.get(1).getName()));

        LoadPostsTask posts = new LoadPostsTask(RuntimeEnvironment.getApplication(), new PostsCallback() {
            public void onStart() { started = true; }
            public void onEnd(String success, ArrayList<BlogPost> list) { ended.addAll(Arrays.asList(success, list)); }
        });
        result = run(posts);
        // The third post from the posts address; its image address ends in "-s.png".
        BlogPost post = ((List<BlogPost>) result.get(1)).get(2);
        assertEquals("1", result.get(0));
        assertEquals("Rate your favourites", post.getTitle());
        assertEquals("2026-12-05 12:00:00", post.getDate());
        assertTrue(post.getImage().endsWith("/images/post-3-s.png"));
    }

    @Test
    public void registeredUserLogsInAndStatusTasksReportTheAnswer() throws Exception {
        // A new address per run, since the server keeps the accounts from earlier runs.
        String email = "fan" + System.nanoTime() + "@example.com";
        assertEquals(Arrays.asList("1", "1", "Registered"), run(new SimpleStatusTask(status,
                form("action", "register", "name", "Fan", "email", email, "password", "pw", "phone", "123"))));
        // The same address again is refused with status "0".
        assertEquals("0", run(new PostStatusTask(status,
                form("action", "register", "name", "Fan", "email", email, "password", "pw"))).get(1));

        // A login stores the user in AppState.currentUser and reports an empty message.
        assertEquals(Arrays.asList("1", "1", ""), run(new LoadUserTask(status, form("action", "login", "email", email, "password", "pw"))));
        assertEquals(email, AppState.currentUser.getEmail());
        assertEquals("Fan", AppState.currentUser.getName());
        // A wrong password has no user in the answer: status "0".
        assertEquals(Arrays.asList("0", "0"), run(new LoadUserTask(status,
                form("action", "login", "email", email, "password", "wrong"))).subList(0, 2));

        assertEquals(Arrays.asList("1", "1"), run(new ReportStatusTask(status,
                form("action", "report", "song_id", "3", "report", "Wrong title"))).subList(0, 2));
        // Reporting an unknown song id 999 still succeeds as a request ("1") but gives status "0".
        assertEquals(Arrays.asList("1", "0"), run(new MessageStatusTask(status,
                form("action", "report", "song_id", "999", "report", "?"))).subList(0, 2));
    }

    @Test
    public void rateTaskGivesTheNewAverageOnceAUser() throws Exception {
        RatingCallback rating = new RatingCallback() {
            public void onStart() { started = true; }
            public void onEnd(String success, String message, int rate) { ended.addAll(Arrays.asList(success, message, rate)); }
        };
        // A fresh user id per run, so the first rating counts.
        String user = "u" + System.nanoTime();
        // Song 7 has no ratings in the catalogue, so the first rating is the average.
        List<Object> result = run(new RateTask(rating, form("action", "rate", "song_id", "7", "user_id", user, "rate", "3")));
        assertEquals(Arrays.asList("true", 3), Arrays.asList(result.get(0), result.get(2)));
        // A second user's 4 makes the average 3.5: four stars.
        assertEquals(4, run(new RateTask(rating, form("action", "rate", "song_id", "7", "user_id", user + "b", "rate", "4"))).get(2));
        // The same user rating song 7 again gets a refusal message and a rate of 0.
        result = run(new RateTask(rating, form("action", "rate", "song_id", "7", "user_id", user, "rate", "5")));
        assertTrue(((String) result.get(1)).contains("Το έχετε ήδη αξιολογήσει!"));
        assertEquals(0, result.get(2));
    }

    @Test
    public void aServerThatAnswersOtherwiseOrNotAtAllGivesStatusZero() throws Exception {
        // An unknown path under the same server gives status "0" for list and status tasks alike.
        AppState.serverUrl = AppState.serverUrl.replace("/api", "/missing");
        assertEquals("0", run(new SongsTask(songs, form("action", "songs"))).get(0));
        assertEquals(Arrays.asList("0", "0", ""), run(new SimpleStatusTask(status, form("action", "report"))));

        // Port 1 on the loopback address, where no answer is expected; the songs task ends with
        // "0" and an empty list.
        AppState.serverUrl = "http://127.0.0.1:1/api";
        assertEquals(Arrays.asList("0", 0), run(new SongsTask(songs, form("action", "songs"))).stream()
                .map(o -> o instanceof List ? ((List<?>) o).size() : o).collect(java.util.stream.Collectors.toList()));
        AppState.postsUrl = "http://127.0.0.1:1/posts";
        assertEquals("0", run(new LoadPostsTask(RuntimeEnvironment.getApplication(), new PostsCallback() {
            public void onStart() { started = true; }
            public void onEnd(String success, ArrayList<BlogPost> list) { ended.add(success); }
        })).get(0));
    }
}
