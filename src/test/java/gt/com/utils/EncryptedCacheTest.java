/*
 * Tests the shared EncryptedCache on a song download and on its helpers. download() takes the path
 * from PlaylistDatabase, passes a fixed audio body to cacheEncryptedDownload and returns the file
 * holding the cipher text. That file reads back only through openDecryptedStream, under the entity
 * it was written with.
 */
package gt.com.utils;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.models.Song;
import gt.com.olympiakoschants.R;
import gt.com.olympiakoschants.TestHost;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EncryptedCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The cache is one shared instance, so setUp re-inits it with the download entity before each
     * test.
     */
    private final EncryptedCache cache = EncryptedCache.getInstance();
    private final byte[] audio = "ID3 some mp3 bytes, long enough to need a few blocks of cipher text".getBytes();

    @Before
    public void setUp() {
        cache.init(app, "mp3download");
    }

    private File download(Song song) {
        File file = new PlaylistDatabase(app).downloadFile(song.getId() + ".mp3");
        cache.cacheEncryptedDownload(file.getPath(), ResponseBody.create(MediaType.parse("audio/mpeg"), audio), song);
        // The cipher text sits at the download path without its extension, e.g. .../5.mp3 becomes
        // .../5.
        return new File(cache.replaceExtension(file, ""));
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void aDownloadIsStoredEncryptedReadsBackAndIsRecordedWithItsCover() throws Exception {
        String server = app.getString(R.string.server_url).replace("/api", "");
        Song song = new Song("5", "2", "Stand Up and Sing", "North Stand Voices", server + "/media/5.mp3",
                server + "/images/song%205.png", "", "Scarves in the Air", "3:02", "", "1", "4", "870", "45");
        File file = download(song);

        assertEquals("5", song.getId());
        byte[] stored = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to one char, so any plain run of the audio text would appear
        // as a substring.
        assertFalse(new String(stored, "ISO-8859-1").contains("some mp3 bytes"));
        assertArrayEquals(audio, read(cache.openDecryptedStream(file.getPath())));

        PlaylistDatabase database = new PlaylistDatabase(app);
        // The database record is not there yet when cacheEncryptedDownload returns, hence the wait
        // while the main looper runs.
        assertTrue(TestHost.waitFor(app, () -> !database.getDownloads().isEmpty()));
        Song saved = database.getDownloads().get(0);
        // The saved url is the encrypted file's local path, not the server url.
        assertEquals(Arrays.asList("5", file.getPath(), "Scarves in the Air", "870"),
                Arrays.asList(saved.getId(), saved.getUrl(), saved.getTitle(), saved.getViews()));
        File cover = new File(new File(app.getExternalCacheDir(), "tempim"), "5");
        assertTrue(cover.length() > 0);
        assertEquals("file://" + cover.getPath(), saved.getImage());
    }

    @Test
    public void aStreamReadsBackOnlyUnderItsEntity() throws Exception {
        File file = download(new Song("6", "", "", "", "", "", "", "t", "", "", "0", "0", "0", "0"));
        cache.init(app, "another entity");
        // Under another entity the same file must fail to read with IOException; the restore below
        // is skipped if fail throws, but setUp re-inits anyway.
        try {
            read(cache.openDecryptedStream(file.getPath()));
            fail("read under another entity");
        } catch (IOException expected) {
        }
        cache.init(app, "mp3download");
    }

    @Test
    public void replaceExtensionAndImageCacheRules() {
        // replaceExtension swaps the last extension for the given one, or appends it when there is
        // none.
        assertEquals("/music/song", cache.replaceExtension(new File("/music/song.mp3"), ""));
        assertEquals("/music/song.enc", cache.replaceExtension(new File("/music/song"), ".enc"));
        // downloadImageToCache answers "0" when it gets no image: an empty url, a port with
        // nothing listening, and a body that does not decode.
        assertEquals("0", cache.downloadImageToCache("", "x"));
        assertEquals("0", cache.downloadImageToCache("http://127.0.0.1:1/none.png", "x"));
        // A body that is no image, such as a song file, decodes to null as on a device.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals("0", cache.downloadImageToCache(app.getString(R.string.server_url).replace("/api", "/media/1.mp3"), "x"));
    }
}
