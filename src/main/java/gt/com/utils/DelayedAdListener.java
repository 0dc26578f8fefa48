package gt.com.utils;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;

class DelayedAdListener extends AdListener {

    final UiHelper owner;
    final int index;
    final String songId;

    DelayedAdListener(UiHelper owner, int index, String songId) {
        this.owner = owner;
        this.index = index;
        this.songId = songId;
    }

    // Hands the song over to the player half a second later
    @Override
    public void onAdClosed() {
        // new Handler() binds to the calling thread's Looper, so this callback must run on a
        // thread that has one.
        new Handler().postDelayed(new DelayedAddRunnable(this), 500);
        super.onAdClosed();
    }
}
