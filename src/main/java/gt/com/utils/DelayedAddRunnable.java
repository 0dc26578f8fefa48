/*
 * Runnable posted by DelayedAdListener that tells the owner's songPlayer to play the listener's
 * stored index and song id.
 */
package gt.com.utils;

class DelayedAddRunnable implements Runnable {

    final DelayedAdListener task;

    DelayedAddRunnable(DelayedAdListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.songPlayer.play(task.index, task.songId);
    }

}
