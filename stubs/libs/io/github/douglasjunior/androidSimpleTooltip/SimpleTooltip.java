package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the android-simple-tooltip library's SimpleTooltip: a PopupWindow with the text
 * shown beside the anchor (on the side given by the gravity), over a dimmed overlay unless the
 * overlay is transparent, gently bouncing when animated. It is shown once the anchor is laid out
 * and stays until dismissed (or touched outside/inside, if so configured).
 */
public class SimpleTooltip {
    private final Builder builder;
    private final PopupWindow popup;
    private View overlay;
    private ObjectAnimator animator;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        TextView textView = builder.contentView == null ? new TextView(builder.context)
                : builder.contentView.findViewById(builder.textViewId);
        textView.setText(builder.text);
        View content = builder.contentView == null ? textView : builder.contentView;
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popup.setOnDismissListener(this::dismiss);
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(v -> dismiss());
        }
    }

    public void show() {
        View anchor = builder.anchorView;
        anchor.post(() -> {
            if (dismissed || anchor.getWindowToken() == null) {
                return;
            }
            if (!builder.transparentOverlay && anchor.getRootView() instanceof ViewGroup) {
                overlay = new View(builder.context);
                // The dim covers the whole root view with no cut-out, unlike the library's
                // overlay, which leaves a highlighted hole around the anchor.
                overlay.setBackgroundColor(0x99000000);
                ((ViewGroup) anchor.getRootView()).addView(overlay,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
            int aw = anchor.getWidth(), ah = anchor.getHeight();
            // Offsets from the anchor's bottom-left corner, where showAsDropDown places the popup.
            int x = (aw - w) / 2, y = 0;
            switch (Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection())) {
                case Gravity.TOP: y = -ah - h; break;
                case Gravity.LEFT: x = -w; y = -(ah + h) / 2; break;
                case Gravity.RIGHT: x = aw; y = -(ah + h) / 2; break;
                default: break;
            }
            // Only the content is shown, with no arrow pointing at the anchor, unlike the library,
            // which draws one by default.
            popup.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
            if (builder.animated) {
                boolean vertical = builder.gravity == Gravity.TOP || builder.gravity == Gravity.BOTTOM;
                float distance = 6 * anchor.getResources().getDisplayMetrics().density;
                animator = ObjectAnimator.ofFloat(content, vertical ? View.TRANSLATION_Y : View.TRANSLATION_X, -distance, distance);
                animator.setDuration(800);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }
        });
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (animator != null) {
            animator.cancel();
        }
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private CharSequence text = "";
        private View contentView;
        private int textViewId = View.NO_ID;
        private boolean transparentOverlay = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The tooltip's view and the id of the TextView in it that shows the text. */
        public Builder contentView(View contentView, int textViewId) {
            this.contentView = contentView;
            this.textViewId = textViewId;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        /**
         * No arguments are checked here, unlike the library, whose build throws
         * IllegalArgumentException when the context or anchor view is missing; in this stub a
         * missing anchor fails only later, in show.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
