package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Texts of the two pages of the live-stream request wizard.
 */
public class ModelRequestLiveStreaming implements Serializable {
    /**
     * Both pages start null; check each before building its screen.
     */
    Page page1;
    Page page2;

    public Page getPage1() { return page1; }

    public Page getPage2() { return page2; }

    /**
     * text holds one line per row of the page; on page 2 each row is a question to answer.
     */
    public static class Page implements Serializable {
        String header = "";
        String title = "";
        String footer = "";
        String footertext = "";
        /**
         * Starts null; a page has as many rows as this list has lines.
         */
        ArrayList<String> text;

        public String getHeader() { return header; }

        public String getTitle() { return title; }

        public String getFooter() { return footer; }

        public String getFootertext() { return footertext; }

        public ArrayList<String> getText() { return text; }
    }
}
