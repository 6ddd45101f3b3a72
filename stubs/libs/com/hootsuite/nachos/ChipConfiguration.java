package com.hootsuite.nachos;

/**
 * Stand-in for the nachos library's ChipConfiguration: the look that a NachoTextView hands to its
 * chip creator for every new chip.
 */
public class ChipConfiguration {
    private final int chipBackground;
    private final int chipTextColor;
    private final float chipCornerRadius;

    public ChipConfiguration(int chipBackground, int chipTextColor, float chipCornerRadius) {
        this.chipBackground = chipBackground;
        this.chipTextColor = chipTextColor;
        this.chipCornerRadius = chipCornerRadius;
    }

    public int getChipBackground() {
        return chipBackground;
    }

    public int getChipTextColor() {
        return chipTextColor;
    }

    public float getChipCornerRadius() {
        return chipCornerRadius;
    }
}
