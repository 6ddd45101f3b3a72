package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the medium weight; the default typeface stands in, as the app ships no font files.
 */
public class CustomTextMedium extends AppCompatTextView {

    public CustomTextMedium(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor; nothing here sets a typeface, so the layout's
     * attributes decide the weight.
     */
    public CustomTextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
