/*
 * Reports when a request starts, then its outcome, status and message.
 */
package app.remote.callback;

public interface StatusCallback {
    void onStart();

    void onEnd(String success, String status, String message);
}
