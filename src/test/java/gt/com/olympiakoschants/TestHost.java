package gt.com.olympiakoschants;

import android.app.Application;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: what the device does for the app (content providers from
 * the manifest, media decoding, running started services), and waiting for its threads.
 */
public class TestHost {

    public static void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class, "gt.com.olympiakoschants.com.squareup.picasso");
        // The device's decoder: any source plays, for a minute, once prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs the main looper, and starts the services asked for, until done is true or 10 s pass. */
    public static boolean waitFor(Application app, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
                Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
