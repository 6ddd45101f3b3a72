/*
 * Extends LinearLayoutManager so the RecyclerView lays out items beyond the visible area and
 * prepares views before they scroll into sight. LinearLayoutManager asks getExtraLayoutSpace for
 * that distance when it lays out. The distance is extraLayoutSpace when it is positive and a fixed
 * 600 otherwise. The value can be set through the two-argument constructor or the setter at any
 * time.
 */
package com.nortavan.utils.loaderclass;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreloadLinearLayoutManager extends LinearLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 600;
    /**
     * -1 marks the value as unset, and zero or negative values also fall back to the default.
     */
    private int extraLayoutSpace = -1;
    private Context context;

    public PreloadLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreloadLinearLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public PreloadLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    // Falls back to the default when no positive extra space was set
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
