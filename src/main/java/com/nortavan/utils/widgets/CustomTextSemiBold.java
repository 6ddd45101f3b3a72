package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the semi-bold weight; the default typeface stands in, as the app ships no font files.
 */
public class CustomTextSemiBold extends AppCompatTextView {

    public CustomTextSemiBold(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor; nothing here sets a typeface, so the layout's own
     * attributes decide the weight.
     */
    public CustomTextSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
