package com.hootsuite.nachos.tokenizer;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.chip.ChipCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the nachos library's SpanChipTokenizer: a chip is its own text in the field with a
 * span of the chip class over it; the creator makes and styles each chip.
 */
public class SpanChipTokenizer<C extends Chip> {
    private final Context context;
    private final ChipCreator<C> chipCreator;
    private final Class<C> chipClass;

    public SpanChipTokenizer(Context context, ChipCreator<C> chipCreator, Class<C> chipClass) {
        this.context = context;
        this.chipCreator = chipCreator;
        this.chipClass = chipClass;
    }

    /** The token's text with a new, configured chip spanning it. */
    public CharSequence terminateToken(CharSequence text, Object data, ChipConfiguration configuration) {
        C chip = chipCreator.createChip(context, text, data);
        chipCreator.configureChip(chip, configuration);
        // Only the chip's own text is spanned; the real tokenizer also wraps it in separator
        // characters.
        SpannableString chipText = new SpannableString(chip.getText());
        chipText.setSpan(chip, 0, chipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return chipText;
    }

    /** All chips in the text, in the order they appear. */
    public List<Chip> findAllChips(Spanned text) {
        List<C> chips = new ArrayList<>(Arrays.asList(text.getSpans(0, text.length(), chipClass)));
        Collections.sort(chips, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return new ArrayList<>(chips);
    }
}
