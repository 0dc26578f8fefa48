package gt.com.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once per threshold crossing. loading stays true until the item count grows,
 * which blocks repeat calls. Example: with 50 items and a threshold of 10, a load fires once
 * lastVisibleItemPosition reaches 40.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 10;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;
    private LinearLayoutManager layoutManager;
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // If the total item count has dropped, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotal) {
                this.currentPage = this.startingPageIndex;
                this.previousTotal = totalItemCount;
                // After a drop to zero, loading waits for the next non-empty count. A drop to a
                // non-zero count keeps the current loading flag.
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }
            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the
            // total item count.
            if (loading && (totalItemCount > previousTotal)) {
                loading = false;
                previousTotal = totalItemCount;
            }
            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            if (!loading && (totalItemCount <= (lastVisibleItemPosition + visibleThreshold))) {
                // The increment comes first, so the first page passed is startingPageIndex + 1.
                currentPage++;
                onLoadMore(currentPage, totalItemCount);
                loading = true;
            }
       }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);
}
