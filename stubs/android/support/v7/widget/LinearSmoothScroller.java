/**
 * Stand-in for the support library's LinearSmoothScroller: a scroll request with a target
 * position and a vertical snap preference, carried out by LinearLayoutManager.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;

    public LinearSmoothScroller(Context context) {
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    /**
     * Where the target should end up vertically: one of the SNAP_TO_ constants.
     */
    protected int d() {
        return SNAP_TO_ANY;
    }
}
