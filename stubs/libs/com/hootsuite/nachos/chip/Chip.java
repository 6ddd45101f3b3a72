package com.hootsuite.nachos.chip;

/**
 * Stand-in for the nachos library's Chip: one token of a NachoTextView, with its text and the data
 * it was created with.
 */
public interface Chip {
    CharSequence getText();

    Object getData();
}
