package gt.com.utils;

import com.android.billingclient.api.SkuDetails;

import app.media.models.Song;
import app.remote.model.UserProfile;

import java.util.ArrayList;

/**
 * The app's static settings and state, shared by the screens, the adapters and the tasks.
 */
public class AppState {
    /** Set at start from the string resources server_url and posts_url. */
    public static String serverUrl, postsUrl;
    public static UserProfile currentUser;
    public static SkuDetails skuDetails;
    public static boolean isSubscribed = false;

    /** The songs that the player plays, and the index of the one playing. */
    public static ArrayList<Song> songQueue = new ArrayList<>();
    /**
     * Must index into songQueue, because PlayerService reads that entry.
     */
    public static int playPosition = 0;
    /** True when the queue holds saved (encrypted) downloads. */
    public static boolean playingDownloads = false;

    public static boolean downloadEnabled = true;
    public static boolean queueEnabled = true;
    /**
     * Set by BaseActivity from the storage permission result, and false until then.
     */
    public static boolean permissionGranted = false;
    /**
     * Refreshed by BaseActivity on each resume.
     */
    public static boolean canWriteSettings = false;
}
