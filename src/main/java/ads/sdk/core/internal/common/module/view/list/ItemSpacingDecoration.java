/*
 * Sets RecyclerView item offsets so that items are separated by a fixed space of 7. Grid layouts
 * split the space between adjacent columns so each column keeps the same width, and pad the outer
 * edges only when includeEdge is true. Linear layouts add the space on one side of each item along
 * the scroll direction. Other layout managers get no offsets.
 */
package ads.sdk.core.internal.common.module.view.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 列表item间距
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public ItemSpacingDecoration(boolean includeEdge) {
        // Fixed at 7; item offsets are in pixels, so the visible gap varies with screen density.
        this.space = 7;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first or
        // grids would take the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            int position = parent.getChildAdapterPosition(view);
            // Deriving the column from the position assumes every item spans exactly one column.
            int column = position % gridLayoutManager.getSpanCount();

            // With spanCount 3, column 0 gets left 7 and right 2, column 1 gets left 5 and right
            // 4, and column 2 gets left 3 and right 7. Adjacent pairs sum to 7 (2+5 and 4+3), and
            // both outer edges get 7.
            if (includeEdge) {
                // 左右间距
                outRect.left = space - column * space / gridLayoutManager.getSpanCount();
                outRect.right = (column + 1) * space / gridLayoutManager.getSpanCount();

                if (position < gridLayoutManager.getSpanCount()) {
                    // 说明在第一行，顶部间距
                    outRect.top = space;
                }
                // 底部间距
                outRect.bottom = space;
            } else {

                // 左右间距
                outRect.left = column * space / gridLayoutManager.getSpanCount();
                // Without edges, spanCount 3 gives column 0 left 0 and right 5, column 1 left 2
                // and right 3, and column 2 left 4 and right 0. The inner gaps are still 7 and the
                // outer edges are 0.
                outRect.right = space - (column + 1) * space / gridLayoutManager.getSpanCount();

                if (position >= gridLayoutManager.getSpanCount()) {
                    // 说明不在第一行，顶部间距
                    outRect.top = space;
                }

            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int position = parent.getChildAdapterPosition(view);
            int left = 0, right = 0, bottom = 0, top = 0;
            if (includeEdge) {
                // Integer division turns 7 into 3, so consecutive items sit 3 apart and the last
                // item also gets 3 after it.
                int halfSpace = (space / 2);
                if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                    // 左右间距
                    left = halfSpace;
                    right = position == (parent.getAdapter().getItemCount() - 1) ? halfSpace : 0;
                }
                if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                    // 顶部间距
                    top = halfSpace;
                    // 底部间距
                    bottom = position == (parent.getAdapter().getItemCount() - 1) ? halfSpace : 0;
                }
            } else {
                // Without edges, every item but the last gets the full space after it, so neither
                // end of the list is padded.
                if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                    // 左右间距
                    right = position == (parent.getAdapter().getItemCount() - 1) ? 0 : space;
                }
                if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                    // 底部间距
                    bottom = position == (parent.getAdapter().getItemCount() - 1) ? 0 : space;
                }

            }
            // Any orientation not matched above leaves all four sides at 0.
            outRect.set(left, top, right, bottom);
        }
    }
}
