package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Bold text; the default typeface stands in, as the app ships no font files.
 */
public class CustomTextBold extends AppCompatTextView {

    public CustomTextBold(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor; nothing here sets a typeface, so the layout's
     * attributes decide the weight.
     */
    public CustomTextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
