/*
 * Vertical linear layout manager whose smoothScrollToPosition runs its own LinearSmoothScroller.
 * That scroller asks the outer manager for the scroll direction and overrides d to return
 * SNAP_TO_START, the LinearSmoothScroller constant for aligning the target with the start of the
 * list.
 */
package me.zalrador.molniya.feeds;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

	/**
	 * Defaults to vertical and not reversed.
	 */
	public LinearLayoutManagerWithSmoothScroller(Context context) {
		super(context, VERTICAL, false);
	}

	public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		SmoothScroller smoothScroller = new SmoothScroller(recyclerView.getContext());
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}

	private class SmoothScroller extends LinearSmoothScroller {

		public SmoothScroller(Context context) {
			super(context);
		}

		@Override
		public PointF computeScrollVectorForPosition(int targetPosition) {
			return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
		}

		@Override
		protected int d() {
			return LinearSmoothScroller.SNAP_TO_START;
		}

	}
}
