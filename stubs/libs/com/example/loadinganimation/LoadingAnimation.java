package com.example.loadinganimation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the LoadingAnimation library's view: an indeterminate (spinning) progress
 * indicator, shown while it is visible.
 */
public class LoadingAnimation extends ProgressBar {
    public LoadingAnimation(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public LoadingAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public LoadingAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
