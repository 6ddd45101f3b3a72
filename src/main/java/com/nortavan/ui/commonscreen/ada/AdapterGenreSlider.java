/*
 * Declares an empty public class in the adapter package, with no members.
 */
package com.nortavan.ui.commonscreen.ada;

public class AdapterGenreSlider {
}
