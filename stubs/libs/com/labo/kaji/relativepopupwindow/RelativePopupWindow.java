package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for the relativepopupwindow library's RelativePopupWindow: a PopupWindow shown at a
 * vertical and horizontal position relative to an anchor view (constants below).
 */
public class RelativePopupWindow extends PopupWindow {

    public @interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }

    public @interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
    }

    public RelativePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        content.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        int width = content.getMeasuredWidth(), height = content.getMeasuredHeight();
        int anchorWidth = anchor.getWidth(), anchorHeight = anchor.getHeight();
        // Offsets are from the anchor's bottom-left corner, where showAsDropDown puts the popup.
        int y;
        switch (vertPos) {
            case VerticalPosition.ABOVE: y = -anchorHeight - height; break;
            case VerticalPosition.ALIGN_TOP: y = -anchorHeight; break;
            case VerticalPosition.ALIGN_BOTTOM: y = -height; break;
            case VerticalPosition.CENTER: y = -(anchorHeight + height) / 2; break;
            default: y = 0;
        }
        int x;
        switch (horizPos) {
            case HorizontalPosition.LEFT: x = -width; break;
            case HorizontalPosition.RIGHT: x = anchorWidth; break;
            case HorizontalPosition.ALIGN_RIGHT: x = anchorWidth - width; break;
            case HorizontalPosition.CENTER: x = (anchorWidth - width) / 2; break;
            default: x = 0;
        }
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
