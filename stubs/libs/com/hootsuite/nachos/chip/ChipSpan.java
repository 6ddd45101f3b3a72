package com.hootsuite.nachos.chip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Stand-in for the nachos library's ChipSpan: draws the text it covers as a rounded chip, with an
 * optional icon on its left or right.
 */
public class ChipSpan extends ReplacementSpan implements Chip {
    private final CharSequence text;
    private final Drawable icon;
    private final Object data;
    private boolean showIconOnLeft;
    private int backgroundColor = 0xFFE0E0E0;
    private int textColor = 0xDE000000;
    private float cornerRadius = -1;

    /**
     * The context is ignored. Colours, padding and height come from the fields below and the
     * paint's text size, not from the library's resources as in nachos.
     */
    public ChipSpan(Context context, CharSequence text, Drawable icon, Object data) {
        this.text = text;
        this.icon = icon;
        this.data = data;
    }

    public void setShowIconOnLeft(boolean showIconOnLeft) {
        this.showIconOnLeft = showIconOnLeft;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getSize(Paint paint, CharSequence t, int start, int end, Paint.FontMetricsInt fm) {
        float pad = paint.getTextSize() * 0.6f;
        float iconSize = icon == null ? 0 : paint.getTextSize() * 1.2f + pad / 2;
        // A margin of half the padding on each side keeps neighbouring chips apart.
        return Math.round(pad * 3 + paint.measureText(text, 0, text.length()) + iconSize);
    }

    @Override
    public void draw(Canvas canvas, CharSequence t, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float pad = paint.getTextSize() * 0.6f;
        RectF chip = new RectF(x + pad / 2, top + 2, x + getSize(paint, t, start, end, null) - pad / 2, bottom - 2);
        float radius = cornerRadius < 0 ? chip.height() / 2 : cornerRadius;
        int oldColor = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(chip, radius, radius, paint);
        float textX = chip.left + pad;
        if (icon != null) {
            int size = Math.round(chip.height() - 4);
            int left = Math.round(showIconOnLeft ? chip.left + 2 : chip.right - 2 - size);
            icon.setBounds(left, Math.round(chip.top + 2), left + size, Math.round(chip.top + 2) + size);
            icon.draw(canvas);
            if (showIconOnLeft) {
                textX = left + size + pad / 2;
            }
        }
        paint.setColor(textColor);
        canvas.drawText(text, 0, text.length(), textX, y, paint);
        paint.setColor(oldColor);
    }
}
