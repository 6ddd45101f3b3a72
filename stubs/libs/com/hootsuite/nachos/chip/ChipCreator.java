package com.hootsuite.nachos.chip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hootsuite.nachos.ChipConfiguration;

/**
 * Stand-in for the nachos library's ChipCreator: makes a chip for a token's text and styles it
 * with the text view's chip configuration.
 */
public interface ChipCreator<C extends Chip> {
    C createChip(@NonNull Context context, @NonNull CharSequence text, @NonNull Object data);

    void configureChip(@NonNull C chip, @NonNull ChipConfiguration chipConfiguration);
}
