package app.media.callbacks;

/**
 * Row events of the song and playlist lists.
 */
public interface SongCallback {
    void onItemClick(int position);

    /**
     * Called when the list holds no rows, so the screen can show its empty notice.
     */
    void onListEmpty();
}
