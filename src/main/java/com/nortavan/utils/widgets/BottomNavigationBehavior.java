/*
 * A CoordinatorLayout behavior that moves the attached view by the nested scroll distance.
 * Scrolling content down pushes the view down out of sight, and scrolling up brings it back, never
 * beyond fully shown or fully hidden.
 */
package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides the bottom bar out of sight while content scrolls down and back in while it scrolls up,
 * following the scrolled distance.
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls are accepted, so onNestedPreScroll is never called for
        // horizontal ones.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // dy is positive while content scrolls down, and the translation is clamped to 0..height:
        // a 56 px bar at 50 with dy 20 stops at 56. Nothing is written to consumed, so the
        // scrolling view still moves the whole distance.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }
}
