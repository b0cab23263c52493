/*
 * Pages a list by watching scroll offsets. loading stays true from a request until the adapter's
 * item count rises above the count last seen, and only while it is false can a scroll near the end
 * ask for the next page. Subclasses load data in onLoadMore and add it to the adapter, and that
 * growth is what re-arms the listener.
 */
package androidbase.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore(page) once when the list is scrolled to within VISIBLE_THRESHOLD items of its
 * end. It fires again after the item count has grown (the page arrived) or after reset(). The
 * RecyclerView must use a LinearLayoutManager.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Growth past previousTotal means the requested page has arrived. With no growth, loading
        // stays true and no second request goes out.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, with 20 items, 8 children on screen and the first visible at 7: 12 <= 12,
        // so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    /**
     * Starts the counting over (page 1, no items seen), so the next scroll near the end fires
     * again.
     */
    public void reset() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }

    public abstract void onLoadMore(int currentPage);
}
