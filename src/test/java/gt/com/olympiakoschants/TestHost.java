package gt.com.olympiakoschants;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: what the device does for the app (content providers from
 * the manifest, media decoding, running started services), and waiting for its threads.
 */
public class TestHost {

    /**
     * Kept so that the next setUp can destroy the players of an earlier test.
     */
    private static final List<ServiceController<PlayerService>> services = new ArrayList<>();

    public static void setUp() {
        // The player of an earlier test stops.
        for (ServiceController<PlayerService> service : services)
            service.destroy();
        services.clear();
        Robolectric.setupContentProvider(PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
        // The device's decoder: any source plays, for a minute, once prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The device's media store, as far as ringtones need it: "media". */
    public static class MediaStore extends ContentProvider {
        private int rows;

        public boolean onCreate() { return true; }
        /**
         * Ids start at 1 and rise by one per insert on this provider.
         */
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
        public String getType(Uri uri) { return "audio/mpeg"; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    /** Runs the main looper, and starts the services asked for, until done is true or 10 s pass. */
    public static boolean waitFor(Application app, BooleanSupplier done) {
        // Wall-clock time: a wait never lasts much more than 10000 ms, however the looper's clock
        // moves.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            // Each turn takes at least 20 ms, so there are at most about 500 turns, or about 25 s
            // of looper time, which is less than a 60 s song.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drains every started service, each built fresh and started with flags 0 and startId
            // 1.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
                services.add(Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return true;
    }
}
