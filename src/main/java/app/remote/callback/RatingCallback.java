/*
 * Reports when a rating request starts, then its outcome, message and rating.
 */
package app.remote.callback;

public interface RatingCallback {
    void onStart();

    void onEnd(String success, String message, int rating);
}
