/*
 * Presenter for the web home screen; createPlayList has an empty body.
 */
package com.nortavan.ui.homeweb;

public class PresenterHomeWeb {
    public void createPlayList() {
    }
}
