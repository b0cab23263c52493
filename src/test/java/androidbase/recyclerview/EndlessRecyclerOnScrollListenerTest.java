/*
 * Drives EndlessRecyclerOnScrollListener against a real RecyclerView with fixed 100-pixel rows in
 * a 1000-pixel viewport. It checks three things: a page is requested only near the end, it is
 * requested once until more items arrive, and reset restarts the page count.
 */
package androidbase.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerOnScrollListenerTest {

    /**
     * Read by the adapter's getItemCount, so assigning it and calling notifyDataSetChanged grows
     * the list as a loaded page would.
     */
    private int items = 20;

    /**
     * Robolectric does not lay views out on its own. A 1000-pixel height over 100-pixel rows gives
     * exactly 10 visible rows after each scroll.
     */
    private static void relayout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
    }

    @Test
    public void loadsTheNextPageOnceUntilItArrivesOrIsReset() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new SafeLinearLayoutManager(app));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return items; }
        });
        relayout(list);

        final List<Integer> pages = new ArrayList<>();
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener() {
            @Override public void onLoadMore(int currentPage) { pages.add(currentPage); }
        };
        // 10 of 20 rows visible: within 5 of the end only after scrolling
        listener.onScrolled(list, 0, 0);
        assertEquals(0, pages.size());
        // The scroll only takes effect on the next layout, hence relayout before the listener is
        // called.
        list.scrollToPosition(19);
        relayout(list);
        listener.onScrolled(list, 0, 10);
        // A second scroll with the same item count must not request again, because the first
        // request is still pending.
        listener.onScrolled(list, 0, 10);
        // The first request asks for page 2.
        assertEquals(List.of(2), pages);

        items = 40; // the page arrived
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(39);
        relayout(list);
        // Growing the list to 40 releases the pending state, so scrolling to the new end asks for
        // page 3.
        listener.onScrolled(list, 0, 10);
        assertEquals(List.of(2, 3), pages);

        // After reset, the numbering starts over: the next request is page 2 again, even though 40
        // items are already loaded.
        listener.reset();
        listener.onScrolled(list, 0, 10);
        assertEquals(List.of(2, 3, 2), pages);
    }
}
