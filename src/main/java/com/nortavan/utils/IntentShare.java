package com.nortavan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the system share sheet for plain text.
 */
public class IntentShare {

    /**
     * Shares text through an ACTION_SEND chooser titled title.
     */
    public static void shareProfile(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is always shown, even when the user has a default app for plain text.
        Intent chooser = Intent.createChooser(send, title);
        // A chooser started from a non-Activity context needs its own task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
