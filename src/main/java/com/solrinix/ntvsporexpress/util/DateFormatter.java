/*
 * Formats the current time as the day number, full Turkish month name, four-digit year and 24-hour
 * hours:minutes.
 */
package com.solrinix.ntvsporexpress.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    static Locale locale = new Locale("tr", "TR");

    public static String getFormattedDate() {
        Date now = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy HH:mm", locale);
        return dateFormat.format(now);
    }

}
