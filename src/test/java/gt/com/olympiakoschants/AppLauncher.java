/*
 * Runs the main screen once as a scripted session, with TestHost doing the host's part: setUp
 * before the activity exists, and waitFor to advance the main looper and start any PlayerService
 * the app asks for. Every wait gives up silently after 10 s, so the printout and screenshot come
 * out even when a step never completes.
 */
package gt.com.olympiakoschants;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's launcher (see README): starts BaseActivity as a device would, lets it load,
 * optionally taps row -Dtap=N or scrolls to the end with -Dscroll=true, then prints the rows on
 * screen and saves the window as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Must run before the activity starts, so that players left by an earlier run are
        // destroyed and the image provider and one-minute media info are in place.
        TestHost.setUp();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // Either an attached row or the visible empty view ends the wait, so an empty list still
        // gets printed.
        TestHost.waitFor(activity.getApplication(), () -> list.getChildCount() > 0
                || activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        if (Boolean.getBoolean("scroll")) {
            // Captured before scrolling, so the wait below ends only once another page has been
            // appended, e.g. 20 rows growing to 28.
            int count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
            TestHost.waitFor(activity.getApplication(), () -> list.getAdapter().getItemCount() > count);
            System.out.println("Scrolled to row " + count + ": the list now has " + list.getAdapter().getItemCount() + " songs");
        }
        if (System.getProperty("tap") != null) {
            // The index counts the rows currently attached, not adapter positions; an index past
            // them gives null and the cast on the next line throws.
            View row = list.getChildAt(Integer.getInteger("tap"));
            System.out.println("Tapping " + ((TextView) row.findViewById(R.id.tv_songlist_name)).getText());
            row.performClick();
            TestHost.waitFor(activity.getApplication(), PlayerService::isPlaying);
        }
        // Never true, so this always idles the full 10 s to let images and late work settle.
        TestHost.waitFor(activity.getApplication(), () -> false);

        System.out.println(activity.getTitle() + (PlayerService.isPlaying() ? " (playing)" : ""));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(String.format("%-2s %-22s %-40s %5s  %s/5  %s views",
                    row.findViewById(R.id.equalizer_view).getVisibility() == View.VISIBLE ? ">" : "",
                    text(row, R.id.tv_songlist_name), text(row, R.id.tv_songlist_cat), text(row, R.id.tv_songlist_duration),
                    text(row, R.id.tv_songlist_avg_rate), text(row, R.id.tv_songlist_views)));
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
