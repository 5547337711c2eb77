/*
 * Small helpers with no state. share builds a plain-text send intent from two string resource IDs
 * and appends a URL after a space. debugLog takes a tag and a message and does nothing with them.
 */
package com.obrarel.toughenough.android.io.util;

import android.content.Context;
import android.content.Intent;

public class Utils {

    public static void share(final Context context, final int subject, final int content, final String shareUrl) {
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(subject));
        sendIntent.setType("text/plain");
        // Example: content text Watch now and URL u give Watch now u; a null URL appends the word
        // null.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(content) + " " + shareUrl);
        context.startActivity(sendIntent);
    }

    public static void debugLog(String TAG, String message) {
    }

}
