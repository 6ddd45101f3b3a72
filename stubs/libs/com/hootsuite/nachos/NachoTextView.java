package com.hootsuite.nachos;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.chip.ChipSpan;
import com.hootsuite.nachos.chip.ChipSpanChipCreator;
import com.hootsuite.nachos.tokenizer.SpanChipTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the nachos library's NachoTextView: a text field whose tokens become chips. Picking
 * a drop-down suggestion turns the token being typed into a chip; typing a chip terminator
 * (see {@link #addChipTerminator}) turns all text that is not a chip yet into chips, split at the
 * terminators. Deleting part of a chip removes the whole chip.
 */
public class NachoTextView extends AppCompatMultiAutoCompleteTextView {
    private final Map<Character, Integer> chipTerminators = new HashMap<>();
    private SpanChipTokenizer<?> chipTokenizer;
    private ChipConfiguration chipConfiguration;
    private boolean editing;

    public NachoTextView(Context context) {
        super(context);
        init();
    }

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NachoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The chip look is fixed here: a light grey background, the field's own text colour and a
        // negative radius, which ChipSpan draws as fully rounded ends. Chip attributes in the
        // layout XML are not read, unlike nachos, which styles chips from the view's AttributeSet.
        chipConfiguration = new ChipConfiguration(0xFFE0E0E0, getCurrentTextColor(), -1);
        chipTokenizer = new SpanChipTokenizer<>(getContext(), new ChipSpanChipCreator(), ChipSpan.class);
        setTokenizer(new PendingTextTokenizer());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    return;
                }
                editing = true;
                try {
                    removeBrokenChips(s);
                    chipifyAtTerminators(s);
                } finally {
                    editing = false;
                }
            }
        });
    }

    public void setChipTokenizer(SpanChipTokenizer<?> chipTokenizer) {
        this.chipTokenizer = chipTokenizer;
    }

    /**
     * The behavior value is stored but never read. In nachos it decides whether a terminator
     * chipifies all pending text, only the current token, or text up to the terminator.
     */
    public void addChipTerminator(char terminator, int behavior) {
        chipTerminators.put(terminator, behavior);
    }

    /** The chips in the field, in the order they appear. */
    public List<Chip> getAllChips() {
        return chipTokenizer.findAllChips(getText());
    }

    private void removeBrokenChips(Editable s) {
        for (Chip chip : getAllChips()) {
            int start = s.getSpanStart(chip), end = s.getSpanEnd(chip);
            if (start >= 0 && !s.subSequence(start, end).toString().equals(chip.getText().toString())) {
                s.removeSpan(chip);
                s.delete(start, end);
            }
        }
    }

    /** Chipifies every gap between chips that holds a terminator (all behaviours chipify all). */
    private void chipifyAtTerminators(Editable s) {
        List<int[]> gaps = pendingRanges(s);
        for (int g = gaps.size() - 1; g >= 0; g--) {
            int start = gaps.get(g)[0], end = gaps.get(g)[1];
            if (!hasTerminator(s, start, end)) {
                continue;
            }
            Editable chips = Editable.Factory.getInstance().newEditable("");
            StringBuilder token = new StringBuilder();
            for (int i = start; i <= end; i++) {
                if (i == end || chipTerminators.containsKey(s.charAt(i))) {
                    String text = token.toString().trim();
                    if (!text.isEmpty()) {
                        chips.append(chipTokenizer.terminateToken(text, text, chipConfiguration));
                    }
                    token.setLength(0);
                } else {
                    token.append(s.charAt(i));
                }
            }
            s.replace(start, end, chips);
        }
    }

    private boolean hasTerminator(CharSequence s, int start, int end) {
        for (int i = start; i < end; i++) {
            if (chipTerminators.containsKey(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The [start, end) ranges of text that is not covered by a chip. */
    private List<int[]> pendingRanges(Spanned s) {
        List<int[]> ranges = new ArrayList<>();
        int from = 0;
        for (Chip chip : chipTokenizer.findAllChips(s)) {
            int start = s.getSpanStart(chip);
            if (start > from) {
                ranges.add(new int[]{from, start});
            }
            from = Math.max(from, s.getSpanEnd(chip));
        }
        if (from < s.length()) {
            ranges.add(new int[]{from, s.length()});
        }
        return ranges;
    }

    /**
     * The token being typed is the text after the last chip or terminator before the cursor; a
     * completion picked from the drop-down replaces it with a chip.
     */
    private class PendingTextTokenizer implements Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            for (int[] range : pendingRanges((Spanned) text)) {
                if (range[0] <= cursor && cursor <= range[1]) {
                    int start = cursor;
                    while (start > range[0] && !chipTerminators.containsKey(text.charAt(start - 1))) {
                        start--;
                    }
                    return start;
                }
            }
            return cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            for (int[] range : pendingRanges((Spanned) text)) {
                if (range[0] <= cursor && cursor <= range[1]) {
                    int end = cursor;
                    while (end < range[1] && !chipTerminators.containsKey(text.charAt(end))) {
                        end++;
                    }
                    return end;
                }
            }
            return cursor;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return chipTokenizer.terminateToken(text.toString(), text.toString(), chipConfiguration);
        }
    }
}
