package com.azoft.carousellayoutmanager;

import android.view.View;

/**
 * Stand-in for the carousellayoutmanager library's CarouselZoomPostLayoutListener: the centre item
 * is shown at full size and each item further away smaller (by a fifth per item, down to half).
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = Math.max(0.5f, 1f - 0.2f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
