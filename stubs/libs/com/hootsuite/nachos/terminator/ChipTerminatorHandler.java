package com.hootsuite.nachos.terminator;

/**
 * Stand-in for the nachos library's ChipTerminatorHandler: the behaviours a chip terminator
 * character can have in {@link com.hootsuite.nachos.NachoTextView#addChipTerminator}.
 */
public interface ChipTerminatorHandler {
    /** Typing the terminator turns all text that is not yet a chip into chips. */
    int BEHAVIOR_CHIPIFY_ALL = 0;
}
