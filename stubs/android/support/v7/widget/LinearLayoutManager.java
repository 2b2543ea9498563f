/**
 * Stand-in for the support library's LinearLayoutManager: the list stand-in always lays rows out
 * top to bottom; this manager scrolls it to a scroller's target.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Orientation and reverseLayout are ignored; the library honours both.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    /**
     * Direction from the first visible row toward the target: up (0, -1) or down (0, 1).
     */
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int first = recyclerView == null ? 0 : recyclerView.getFirstVisiblePosition();
        return new PointF(0, targetPosition < first ? -1 : 1);
    }

    /**
     * Scrolls to the scroller's target, putting it at the top when the scroller snaps to start.
     */
    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        int target = smoothScroller.getTargetPosition();
        if (recyclerView == null || target < 0) {
            return;
        }
        int snap = smoothScroller instanceof LinearSmoothScroller
                ? ((LinearSmoothScroller) smoothScroller).d()
                : LinearSmoothScroller.SNAP_TO_ANY;
        if (snap == LinearSmoothScroller.SNAP_TO_START) {
            recyclerView.smoothScrollToPositionFromTop(target, 0);
        } else {
            recyclerView.smoothScrollToPosition(target);
        }
    }
}
