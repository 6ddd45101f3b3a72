package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Extra-bold text; the default typeface stands in, as the app ships no font files.
 */
public class CustomTextExtraBold extends AppCompatTextView {

    public CustomTextExtraBold(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor; nothing here sets a typeface, so the layout's
     * attributes decide the weight.
     */
    public CustomTextExtraBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextExtraBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
