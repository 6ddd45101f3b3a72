package com.vimalcvs.switchdn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the DayNightSwitch library's view: a toggle drawn as a sky track (light blue by
 * day, dark blue by night) with a sun or moon knob. A click flips the state: the listener gets the
 * new state, then the knob moves over the set duration with the animation listener following.
 */
public class DayNightSwitch extends View {
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isNight;
    private float position; // 0 = day, 1 = night
    private int duration = 300;
    private ValueAnimator animator;
    private DayNightSwitchListener listener;
    private DayNightSwitchAnimListener animListener;

    public DayNightSwitch(Context context) {
        super(context);
        setClickable(true);
    }

    public DayNightSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public DayNightSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isNight() {
        return isNight;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setListener(DayNightSwitchListener listener) {
        this.listener = listener;
    }

    public void setAnimListener(DayNightSwitchAnimListener animListener) {
        this.animListener = animListener;
    }

    /** Sets the state, tells the listener and animates the knob to it. */
    public void setIsNight(boolean night) {
        isNight = night;
        if (listener != null) {
            listener.onSwitch(night);
        }
        if (animator != null) {
            // A change in mid-animation replaces the running animation without ending it.
            animator.removeAllListeners();
            animator.cancel();
        }
        // The animation reports to the listener set when it started, so restoring the state
        // before a listener is set reports to nobody.
        final DayNightSwitchAnimListener animListener = this.animListener;
        animator = ValueAnimator.ofFloat(position, night ? 1f : 0f).setDuration(duration);
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            if (animListener != null) {
                animListener.onAnimValueChanged(position);
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean performClick() {
        setIsNight(!isNight);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(64 * density), widthMeasureSpec),
                resolveSize(Math.round(32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor((int) ARGB.evaluate(position, 0xFF87CEEB, 0xFF1E2A4A));
        canvas.drawRoundRect(track, r, r, paint);
        float cx = r + position * (w - h), knob = r * 0.75f;
        paint.setColor((int) ARGB.evaluate(position, 0xFFFFD54F, 0xFFECEFF1));
        canvas.drawCircle(cx, r, knob, paint);
        if (position > 0) {
            // The moon's shadow: a track-coloured circle sliding over the knob.
            paint.setColor((int) ARGB.evaluate(position, 0xFF87CEEB, 0xFF1E2A4A));
            canvas.drawCircle(cx + knob * (1.4f - 0.8f * position), r - knob * 0.3f, knob * 0.8f, paint);
        }
    }
}
