/*
 * Replaces only LinearSnapHelper's fling target, so a fling moves to the neighbouring item in its
 * direction.
 */
package com.nortavan.utils.widgets;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A snap helper that moves at most one item per fling, whatever the fling's speed.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Without a scroll vector provider the direction cannot be known, so NO_POSITION leaves
        // the fling to the default handling.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        View current = findSnapView(layoutManager);
        if (current == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(current);
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = layoutManager.canScrollVertically() ? velocityY : velocityX;
        // signum turns any speed into -1, 0 or 1, so from item 4 a fast forward fling still lands
        // on 5; the clamp keeps the target between 0 and the last item.
        int target = position + Integer.signum(velocity);
        return Math.max(0, Math.min(layoutManager.getItemCount() - 1, target));
    }
}
