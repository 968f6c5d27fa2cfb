/*
 * Drives list widgets inside an activity: the tag adapter with its spacing decoration and tap
 * colouring, and the swipe callback under ItemTouchHelper with synthetic touches. list() builds a
 * RecyclerView over the shared tags list, so the swipe callback edits the very list that the test
 * asserts on. gesture() replays a down, ten moves and an up, idling the looper between them so the
 * helper's timers and settle animations run as on a device.
 */
package ads.sdk.core.internal.common.module.view.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jr.ysqy.mi.R;

import gov.nordatec.gov.gov.gov.widget.swipe.SwipeCallback;
import gov.nordatec.gov.gov.gov.widget.swipe.SwipeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Mutable copy, because the adapter's data and the swipe callback change it in place.
     */
    private final List<String> tags = new ArrayList<>(List.of("a", "b", "c"));

    private RecyclerView list(RecyclerView.ItemDecoration decoration) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TagAdapter(activity, tags, false));
        recyclerView.addItemDecoration(decoration);
        activity.setContentView(recyclerView);
        // Lets the first layout run so that the rows exist as children.
        idle(100);
        return recyclerView;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tagListShowsOneTagPerSpacedRowAndColoursATappedTag() {
        RecyclerView recyclerView = list(new ItemSpacingDecoration(false));
        assertEquals(3, recyclerView.getChildCount());
        TextView first = (TextView) recyclerView.getChildAt(0);
        TextView second = (TextView) recyclerView.getChildAt(1);
        assertEquals("a", first.getText().toString());
        // With the non-swipe spacing, the gap between one row's bottom and the next row's top is 7
        // px.
        assertEquals(7, second.getTop() - first.getBottom());
        int plain = second.getCurrentTextColor();
        first.performClick();
        // Only the tapped tag turns deep orange, and its neighbour keeps the plain colour.
        assertEquals(activity.getColor(R.color.deep_orange), first.getCurrentTextColor());
        assertEquals(plain, second.getCurrentTextColor());

        // The tapped tag's holder, bound again to another tag, shows it plain.
        tags.remove(0);
        recyclerView.getAdapter().notifyDataSetChanged();
        idle(100);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            assertEquals(plain, ((TextView) recyclerView.getChildAt(i)).getCurrentTextColor());
        }
    }

    /**
     * Moves go in tenths of dx and dy every 20 ms. A hold before moving lets a long press start a
     * drag, while no hold makes the move a swipe.
     */
    private static void gesture(RecyclerView recyclerView, float x, float y, float dx, float dy, long holdMs) {
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        for (int i = 1; i <= 10; i++) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            idle(20);
        }
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Two seconds let any settle or recovery animation run to its end.
        idle(2000);
        // A drawn frame lets the helper drop its finished animations, as on a device.
        recyclerView.draw(new Canvas());
    }

    @Test
    public void itemsMoveAndGoByTheConfiguredDirectionsAndEachTouchIsReported() {
        RecyclerView recyclerView = list(new ItemSpacingDecoration(true));
        // Swiped rows span the list; a tag is only as wide as its text.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Rows are widened so that a swipe from either edge starts and stays on the row.
            recyclerView.getChildAt(i).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        recyclerView.requestLayout();
        idle(100);
        SwipeCallback<String> callback = new SwipeCallback<>(recyclerView.getAdapter(), tags, new SwipeConfig());
        AtomicInteger completed = new AtomicInteger();
        callback.setListener(completed::incrementAndGet);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        View first = recyclerView.getChildAt(0);
        // Vertical centre of the first row, used as the start point of every gesture.
        float y = first.getTop() + first.getHeight() / 2f;

        // A 400 px rightward swipe leaves both the list and the completion count unchanged under
        // the default SwipeConfig.
        gesture(recyclerView, 5, y, 400, 0, 0);
        assertEquals(List.of("a", "b", "c"), tags);
        assertEquals(0, completed.get());

        // A 600 ms hold then a drag of 1.5 row heights moves "a" below "b", which counts as one
        // completion.
        gesture(recyclerView, 5, y, 0, first.getHeight() * 1.5f, 600);
        assertEquals(List.of("b", "a", "c"), tags);
        assertEquals(1, completed.get());

        // The first row now holds "b"; a 400 px leftward swipe from its right edge removes it,
        // leaving "a" and "c" and a second completion.
        gesture(recyclerView, first.getWidth() - 5, y, -400, 0, 0);
        assertEquals(List.of("a", "c"), tags);
        assertEquals(2, recyclerView.getChildCount());
        assertEquals(2, completed.get());
    }
}
