/*
 * Formats the current UTC time as an HTTP date for request signing.
 */
package com.zallavik.internal.services;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The current time in HTTP date form (RFC 1123, GMT).
 */
public class NowDateProvider implements DateProvider {

    /**
     * The English locale keeps day and month names English whatever the default locale is.
     */
    private static final DateTimeFormatter HTTP_DATE =
        DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);

    @Override
    public String getFormattedDate() {
        // Formatting in UTC is what makes the literal GMT suffix true.
        return HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC));
    }
}
