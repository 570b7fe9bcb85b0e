package com.zallavik.internal.services;

/**
 * Gives the date that a request's signature covers.
 */
public interface DateProvider {

    /**
     * @return the date in HTTP date form, e.g. "Wed, 16 Dec 2026 12:00:00 GMT"
     */
    String getFormattedDate();
}
