package com.hootsuite.nachos.chip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hootsuite.nachos.ChipConfiguration;

/**
 * Stand-in for the nachos library's ChipSpanChipCreator: creates plain {@link ChipSpan}s and
 * applies the configured colours and corner radius to them.
 */
public class ChipSpanChipCreator implements ChipCreator<ChipSpan> {
    @Override
    public ChipSpan createChip(@NonNull Context context, @NonNull CharSequence text, @NonNull Object data) {
        return new ChipSpan(context, text, null, data);
    }

    @Override
    public void configureChip(@NonNull ChipSpan chip, @NonNull ChipConfiguration chipConfiguration) {
        chip.setBackgroundColor(chipConfiguration.getChipBackground());
        chip.setTextColor(chipConfiguration.getChipTextColor());
        chip.setCornerRadius(chipConfiguration.getChipCornerRadius());
    }
}
