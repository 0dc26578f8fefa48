/*
 * Tests the main song screen through Robolectric: the first page and paging, tapping a row to
 * play, the queue playing on as songs end, and the permission answers. Each test gets a fresh
 * activity with a bound list. TestHost advances the main thread and starts PlayerService when
 * asked, and results are read from the rows and from the static AppState that activity and service
 * share.
 */
package gt.com.olympiakoschants;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import gt.com.utils.AppState;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestHost.setUp();
        // setup() takes the activity through create, start and resume; the controller is kept so
        // that a test can pause and resume it later.
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_songs);
        // Every test relies on a bound first page; if none arrives within 10 s, the test fails
        // here.
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> list.getChildCount() > 0));
    }

    /**
     * Only works for positions laid out on screen; other positions have no view holder, and this
     * throws.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startShowsTheServersSongsAndScrollingLoadsTheNextPage() {
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Evening Tide", ((TextView) row(0).findViewById(R.id.tv_songlist_name)).getText().toString());
        assertEquals("Nights by the Sea", ((TextView) row(0).findViewById(R.id.tv_songlist_cat)).getText().toString());
        assertEquals("2.4M", ((TextView) row(3).findViewById(R.id.tv_songlist_views)).getText().toString());

        // Bringing the last of the 20 rows into view loads the next page, which here adds 8 songs.
        list.scrollToPosition(19);
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> list.getAdapter().getItemCount() == 28));
    }

    @Test
    public void aTapPlaysTheSongAndItsRowShowsTheEqualizer() {
        row(2).performClick();
        assertTrue(TestHost.waitFor(activity.getApplication(), PlayerService::isPlaying));
        TestHost.waitFor(activity.getApplication(), () -> row(2).findViewById(R.id.equalizer_view).getVisibility() == View.VISIBLE);
        // The tapped row's position becomes the queue position; as asserted, the song at position
        // 2 has id "3".
        assertEquals(2, AppState.playPosition);
        assertEquals("3", AppState.songQueue.get(AppState.playPosition).getId());
        assertFalse(AppState.playingDownloads);
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.equalizer_view).getVisibility());
        // Only the playing row swaps its icon for the equalizer.
        assertEquals(View.GONE, row(2).findViewById(R.id.iv_songlist).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.equalizer_view).getVisibility());
    }

    @Test
    public void whenASongEndsTheQueuePlaysOnToTheQueuedSongAndThenStops() {
        row(2).performClick();
        assertTrue(TestHost.waitFor(activity.getApplication(), PlayerService::isPlaying));
        row(0).findViewById(R.id.iv_songlist_option).performClick();
        // The menu's second item: "Add to queue".
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        // The queue holds the 20 listed songs plus row 0's song, appended at index 20.
        assertEquals(21, AppState.songQueue.size());

        // Each 60 s idle outlasts the one-minute length TestHost gives every source, so one song
        // ends and the queue moves on by one: from 2 to 3, and on to 20, the appended song.
        for (int position = 3; position <= 20; position++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(position, AppState.playPosition);
            assertTrue(PlayerService.isPlaying());
        }
        assertEquals("1", AppState.songQueue.get(20).getId());
        assertTrue(TestHost.waitFor(activity.getApplication(), () -> row(0).findViewById(R.id.equalizer_view).getVisibility() == View.VISIBLE));
        // After the last queued song ends, play stops with the position left at 20 rather than
        // wrapping.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(20, AppState.playPosition);
        assertFalse(PlayerService.isPlaying());
    }

    @Test
    public void permissionsFollowTheAnswers() {
        activity.requestPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The test answers for the system, grant then deny, and permissionGranted follows the
        // latest answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppState.permissionGranted);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(AppState.permissionGranted);

        activity.requestSettingsPermission();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        boolean canWrite = Settings.System.canWrite(activity);
        // Set opposite to the real answer, so the check after pause and resume shows that resuming
        // re-reads Settings.System.canWrite.
        AppState.canWriteSettings = !canWrite;
        controller.pause().resume();
        assertEquals(canWrite, AppState.canWriteSettings);
    }
}
